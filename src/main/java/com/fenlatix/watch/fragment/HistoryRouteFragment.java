/*
 * Shows the selected watch device on a map and replays its recorded route for a time window the
 * user picks. The title bar's right button opens a popup with start and end time fields. These are
 * filled by default from the device's last fix minus five hours and can be changed through a wheel
 * date picker. Confirming fetches the route on a worker thread, parses it into points and swaps
 * them in on the UI thread. Playback is a self-rescheduling step: each step moves the device
 * marker, extends the red polyline and moves the camera, then a short-lived thread sleeps
 * according to the speed bar and posts the next step back to the UI thread. The playing flag,
 * playIndex, points, drawnPoints, the markers and the polyline are shared by these steps, the
 * control buttons and clearMap; the lifecycle callbacks forward to the MapView and hold a screen
 * wake lock while the fragment is resumed.
 */
package com.fenlatix.watch.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.fenlatix.watch.R;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.util.ActivityHolder;
import com.fenlatix.watch.util.ApiClient;
import com.fenlatix.watch.util.DensityUtil;
import com.fenlatix.watch.util.ToastUtil;
import com.fenlatix.watch.view.date.JudgeDate;
import com.fenlatix.watch.view.date.ScreenInfo;
import com.fenlatix.watch.view.date.WheelMain;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

//历史轨迹
public class HistoryRouteFragment extends BaseFragment implements AMap.InfoWindowAdapter,
        AMap.OnMarkerClickListener {

    /**
     * Whether the title-bar popup counts as open; it picks the button icon, and the popup's
     * dismiss listener sets it back to false.
     */
    boolean moreOpen = false;

    private LinearLayout mapContainer;
    private ImageButton closeButton;
    MapView mapView;
    ImageButton moreButton;
    LayoutInflater inflater;

    /**
     * Assigned only inside the confirm handler; showTimePicker builds its own local WheelMain and
     * does not touch this field.
     */
    WheelMain wheelPicker;
    AMap aMap;


    /**
     * Marks the first drawn point of a replay. While it is null, the next playback step adds it,
     * and clearMap resets it to null.
     */
    Marker startMarker;
    /**
     * The device marker that follows playback. When it is null, the next step or initDeviceInMap
     * adds a fresh one, and onLowMemory only recycles the icons while it is null.
     */
    Marker deviceMarker;
    // Dialog
    ProgressDialog progressDialog;
    PopupWindow datePopup;
    EditText startTimeEdit;
    EditText endTimeEdit;
    Button startTimeButton;
    Button endTimeButton;
    Button confirmButton;

    /**
     * Created lazily once two points have been drawn. It is set to null by clearMap because
     * aMap.clear has already removed it from the map.
     */
    Polyline routePolyline = null;

    /**
     * The full route from the last successful query, replaced only on the UI thread. drawnPoints
     * holds the part already drawn, skipping a point equal to the previous one once two or more
     * are drawn.
     */
    protected List<LatLng> points = new ArrayList<LatLng>();
    protected List<LatLng> drawnPoints = new ArrayList<LatLng>();


    /**
     * Gates every playback step. When it is false, a step does nothing and schedules nothing, so
     * the chain stops until something calls nextStep.run again.
     */
    boolean playing = true;
    Button playButton;
    Button restartButton;
    Button stopButton;
    /**
     * Point shown by the latest step; used for the marker position, the polyline and the camera.
     */
    LatLng currentPoint;
    SeekBar speedBar;
    LinearLayout controlLayout;
    LinearLayout playbackInfoLayout;
    /**
     * The step is rebuilt for each query. Delay threads look this field up when they fire, so a
     * pending thread runs whichever step is current at that moment.
     */
    Runnable nextStep;
    /**
     * Non-null while a delay thread is pending. A step starts a new thread only when this is null,
     * which keeps the steps themselves from scheduling more than one delay at a time.
     */
    Thread playThread;
    ProgressBar progressBar;
    TextView progressText;
    TextView infoText;
    /**
     * Minute-precision pattern that matches the picker's text; showTimePicker uses it to parse a
     * field's current value back into a Calendar.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Query window sent to the route API. initDefaultDate sets it first, and the confirm handler
     * overwrites it with the text of the two fields.
     */
    protected String startTime;
    protected String endTime;


    /**
     * The lock is created in onCreateView, acquired in each onResume and released in each onPause,
     * so the screen is kept on, dimmed, only while the fragment is resumed.
     */
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;


    /**
     * Four direction frames, in the order 0, 90, 180, 270. They are given to the device marker
     * together with period(24) as an animated icon set.
     */
    ArrayList<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prepare();
        // The inflated root also serves as the anchor view of the date popup built in initView.
        rootView = inflater.inflate(R.layout.fragment_map, null);
        this.inflater = inflater;
        mapContainer = (LinearLayout) rootView.findViewById(R.id.map_container);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        playbackInfoLayout = (LinearLayout) rootView.findViewById(R.id.playbackInfoLayout);
        infoText = (TextView) rootView.findViewById(R.id.infoText);
        // The map view is created in code and added to the container. The two -1 arguments are
        // MATCH_PARENT, so it fills the container in both directions.
        mapView = new MapView(activity);
        mapContainer.addView(mapView, -1, -1);

        // These frames are appended in a fixed order, and the marker animates through them in this
        // order.
        icons.add(BitmapDescriptorFactory.fromResource(R.drawable.osr_direction_0));
        icons.add(BitmapDescriptorFactory.fromResource(R.drawable.osr_direction_90));
        icons.add(BitmapDescriptorFactory.fromResource(R.drawable.osr_direction_180));
        icons.add(BitmapDescriptorFactory.fromResource(R.drawable.osr_direction_270));

        // Forwards the saved state to the map view. This must happen before onResume calls getMap
        // and starts drawing.
        mapView.onCreate(savedInstanceState);

        // 获取PowerManager
        powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // 保持CPU持续运转
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");


        // Registers a callback with the host activity under a numeric key. When it is called while
        // this fragment is visible, it hides the map view and reports the action as handled.
        activity.registerFragment(-1393688831, this, new ActionCallBack() {
            @Override
            public boolean onAction() {
                if (!isHidden()) {
                    mapView.setVisibility(View.INVISIBLE);
                }
                return true;
            }
        });

        speedBar = (SeekBar) rootView.findViewById(R.id.speedBar);
        controlLayout = (LinearLayout) rootView.findViewById(R.id.controlLayout);
        // The playback controls stay hidden until a route has loaded and the UI-thread swap shows
        // them.
        controlLayout.setVisibility(View.GONE);
        playButton = (Button) rootView.findViewById(R.id.playButton);
        restartButton = (Button) rootView.findViewById(R.id.restartButton);
        stopButton = (Button) rootView.findViewById(R.id.stopButton);
        progressText = (TextView) rootView.findViewById(R.id.progressText);
        closeButton = (ImageButton) rootView.findViewById(R.id.closeButton);
        // Close stops playback, wipes every overlay and hides both playback panels. Unlike the
        // stop button, it does not redraw the device marker.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playing = false;
                clearMap();
                controlLayout.setVisibility(View.GONE);
                playbackInfoLayout.setVisibility(View.GONE);
            }
        });

        return rootView;
    }


    @Override
    public void initView(View view) {

        // The null check makes the title-bar setup run only once, even if initView is called again
        // for the same fragment.
        if (moreButton == null) {

            ((TextView) view.findViewById(R.id.titleName)).setText(activity.getResources().getStringArray(R.array.title_bar_name)[4]);

            moreButton = (ImageButton) view.findViewById(R.id.titleRightBtn);
            // The background is removed so that only the state image (open or closed) is shown.
            moreButton.setBackgroundDrawable(null);
            moreButton.setImageResource(R.drawable.btn_more_close);
            moreButton.setVisibility(View.VISIBLE);

            moreButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (moreOpen) {
                        moreButton.setImageResource(R.drawable.btn_more_close);
                        moreOpen = false;
                        logger.debug("btn_more", "这段代码永远不会执行!");
                    } else {
                        moreButton.setImageResource(R.drawable.btn_more_open);
                        moreOpen = true;
                        // Leaves the icon in the open state but shows no popup when the host
                        // activity is not the current one.
                        if (activity != ActivityHolder.getCurrent()) {
                            logger.debug("doPlayBack()", "当前Activity不是宿主Activity!");
                            return;
                        }

                        // A selected device is required: the popup shows its name, and
                        // initDefaultDate reads its GPS time.
                        if (ManbuConfig.CurDevice == null) {
                            ToastUtil.show(activity, R.string.device_is_empty);
                            return;
                        }

                        View popupView = inflater.inflate(R.layout.history_route_popup_layout, null);
                        ((TextView) popupView.findViewById(R.id.deviceNameText)).setText(ManbuConfig.CurDevice
                                .getDeviecName());

                        // The popup is focusable and closes on outside touches. The empty
                        // BitmapDrawable gives it a non-null background, which lets those touches
                        // and Back dismiss it.
                        datePopup = new PopupWindow(rootView);
                        datePopup.setContentView(popupView);
                        datePopup.setAnimationStyle(R.style.title_bar_popup_anim);
                        datePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                        datePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        datePopup.setFocusable(true);
                        datePopup.setTouchable(true);
                        datePopup.setOutsideTouchable(true);
                        datePopup.setBackgroundDrawable(new BitmapDrawable());
                        // Every way of closing the popup, including the confirm handler's dismiss,
                        // resets the flag and the icon.
                        datePopup.setOnDismissListener(new OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                moreOpen = false;
                                moreButton.setImageResource(R.drawable.btn_more_close);
                            }
                        });

                        startTimeEdit = (EditText) popupView.findViewById(R.id.startTime);
                        endTimeEdit = (EditText) popupView.findViewById(R.id.endTime);
                        // One listener serves the two read-only fields and the two buttons. A
                        // field opens the picker for itself, and each button opens it for its
                        // paired field.
                        OnClickListener timeClickListener = new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (view instanceof EditText) {
                                    showTimePicker((EditText) view);
                                } else if (view.getId() == R.id.btn_starttime) {
                                    showTimePicker(startTimeEdit);
                                } else if (view.getId() == R.id.btn_endtime) {
                                    showTimePicker(endTimeEdit);
                                }
                            }

                        };

                        startTimeEdit.setOnClickListener(timeClickListener);
                        endTimeEdit.setOnClickListener(timeClickListener);

                        // 设置两个开始结束时间EditText为只读
                        startTimeEdit.setInputType(InputType.TYPE_NULL);
                        endTimeEdit.setInputType(InputType.TYPE_NULL);

                        startTimeButton = (Button) popupView.findViewById(R.id.btn_starttime);
                        startTimeButton.setOnClickListener(timeClickListener);

                        endTimeButton = (Button) popupView.findViewById(R.id.btn_endtime);
                        endTimeButton.setOnClickListener(timeClickListener);

                        // Must run after both fields have been found, because it writes the
                        // default window into them.
                        initDefaultDate();

                        confirmButton = (Button) popupView.findViewById(R.id.confirmButton);
                        confirmButton.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(final View v) {
                                if (v.getId() == R.id.btn_starttime || v.getId() == R.id.btn_endtime) {
                                    wheelPicker = new WheelMain(v);
                                    new AlertDialog.Builder(activity)
                                            .setTitle(R.string.time_select_dialog_title)
                                            .setPositiveButton(R.string.confirm_btn, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (v.getId() == R.id.btn_starttime) {
                                                        startTimeEdit.setText(wheelPicker.getTime());
                                                    } else if (v.getId() == R.id.btn_endtime) {
                                                        endTimeEdit.setText(wheelPicker.getTime());
                                                    }
                                                }
                                            })
                                            .setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            }).show();
                                    return;
                                }

                                // Dismissing here also fires the dismiss listener, so the title
                                // icon returns to closed before loading starts.
                                datePopup.dismiss();

                                // 显示等待ProgressDialog
                                startTime = startTimeEdit.getText().toString();
                                // The text is copied into the fields on the UI thread before the
                                // worker starts, and the worker reads startTime and endTime from
                                // these fields.
                                endTime = endTimeEdit.getText().toString();
                                String title = activity.getResources().getString(R.string.waiting);
                                String message = activity.getResources().getString(R.string.please_wait_a_monent);
                                // An indeterminate dialog that the user can cancel. The finally
                                // block below dismisses it on every path the worker takes.
                                progressDialog = ProgressDialog.show(activity, title, message, true);
                                progressDialog.setCancelable(true);

                                // 启动轨迹回放线程
                                new Thread(new Runnable() {
                                    public void run() {

                                        try {
                                            ApiClient apiClient = ApiClient.getInstance();
                                            String serialNumber = ManbuConfig.getCurDeviceSerialnumber();
                                            // With no serial number the worker only shows a toast
                                            // and returns. The current route, the map and the
                                            // controls stay as they are.
                                            if (serialNumber == null || "".equals(serialNumber)) {
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        String msg = activity.getResources().getString(R.string.device_is_empty);
                                                        ToastUtil.show(activity, msg);
                                                    }
                                                });
                                                return;
                                            }
                                            // A blocking network call; it runs on this worker
                                            // thread so the UI thread is not blocked.
                                            String result = apiClient.getHistoryRoute(serialNumber, startTime, endTime, activity);

                                            // A null or empty reply shows a toast and leaves
                                            // points, the map and nextStep untouched.
                                            if (result == null || result.equals("")) {
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        String msg = activity.getResources().getString(R.string
                                                                .api_cant_get_geo_location);
                                                        ToastUtil.show(activity, msg);
                                                    }
                                                });
                                                return;
                                            }
                                            // 重置绘制轨迹的点: the new points are parsed here and
                                            // take the place of the old ones on the UI thread, where
                                            // a playback step may be reading them.
                                            final List<LatLng> newPoints = new ArrayList<LatLng>();
                                            // Records are separated by ';' and fields by ','.
                                            // Field 2 is the latitude and field 3 is the
                                            // longitude, so the record "a,b,22.5,113.9" gives
                                            // LatLng(22.5, 113.9). A record with fewer than four
                                            // fields or a non-numeric value throws; the catch
                                            // below logs it and the old points stay.
                                            String[] lines = result.split(";");
                                            for (int i = 0; i < lines.length; i++) {
                                                String[] fields = lines[i].split(",");
                                                double lat = Double.parseDouble(fields[2]);
                                                double lng = Double.parseDouble(fields[3]);
                                                LatLng llPoint = new LatLng(lat, lng);
                                                newPoints.add(llPoint);
                                            }

                                            // Assigned on the worker thread before the UI-thread
                                            // swap below, which is the first place it is run.
                                            nextStep = new Runnable() {
                                                @Override
                                                public void run() {

                                                    // When paused, the step returns at once and starts
                                                    // no delay thread, so the timed chain ends here.
                                                    if (playing) {
                                                        // Playback ends once playIndex has passed the last
                                                        // point. Both panels are hidden, and infoText slides
                                                        // down by its own height, holds there (fillAfter),
                                                        // then after one second slides back.
                                                        if (playIndex > points.size() - 1) {
                                                            // 回放结束
                                                            playbackInfoLayout.setVisibility(View.GONE);
                                                            controlLayout.setVisibility(View.GONE);

                                                            // 显示提示信息
                                                            final int height = infoText.getHeight();
                                                            TranslateAnimation animation;
                                                            //属性：控件移动
                                                            animation = new TranslateAnimation(0, 0, 0, height);
                                                            animation.setDuration(500);
                                                            animation.setFillAfter(true);// True:图片停在动画结束位置
                                                            animation.setAnimationListener(new Animation.AnimationListener() {
                                                                @Override
                                                                public void onAnimationStart(Animation animation) {

                                                                }

                                                                @Override
                                                                public void onAnimationRepeat(Animation animation) {

                                                                }

                                                                @Override
                                                                public void onAnimationEnd(Animation animation) {
                                                                    // The Handler is created inside the animation
                                                                    // callback, which runs on the UI thread, so the
                                                                    // delayed slide-back also runs there.
                                                                    new Handler().postDelayed(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            TranslateAnimation animation = new TranslateAnimation(0, 0, height, 0);
                                                                            animation.setDuration(500);
                                                                            infoText.startAnimation(animation);
                                                                        }
                                                                    }, 1000);

                                                                }
                                                            });
                                                            infoText.startAnimation(animation);

                                                            return;
                                                        }
                                                        // 更新进度条
                                                        int p = (playIndex + 1) * 100 / points.size();
                                                        // The percentage uses the index before it is
                                                        // increased, with integer division. For 8 points,
                                                        // the first step shows (0+1)*100/8 = 12 and the last
                                                        // shows (7+1)*100/8 = 100.
                                                        progressText.setText(getString(R.string.playpack_progress_label) + p + "%");
                                                        progressBar.setProgress(p);

                                                        // The point is read first and the index advanced
                                                        // after, so playIndex always names the next point to
                                                        // show.
                                                        currentPoint = points.get(playIndex);
                                                        playIndex++;

                                                        // 画起点标注物
                                                        if (startMarker == null && drawnPoints != null &&  drawnPoints.size() > 0) {
                                                            // After clearMap, drawnPoints is empty on the first
                                                            // step of a replay. The start marker therefore
                                                            // appears on the second step, at the first drawn
                                                            // point.
                                                            LatLng startPoint = drawnPoints.get(0);
                                                            startMarker = addStartMarker(startPoint);
                                                        }

                                                        // 设备标志物随着位置移动
                                                        if (deviceMarker == null) {
                                                            // Built with the animated direction icons and the
                                                            // device name. Later steps only move this marker
                                                            // instead of adding a new one.
                                                            MarkerOptions oo = new MarkerOptions().position(currentPoint).title(ManbuConfig.CurDevice.getDeviecName()).icons
                                                                    (icons).draggable(true).period(24).anchor(0.5f, 0.5f);
                                                            deviceMarker = aMap.addMarker(oo);
                                                        } else {
                                                            deviceMarker.setPosition(currentPoint);
                                                        }

                                                        // 绘制动态轨迹
                                                        if (drawnPoints.size() > 1) {
                                                            // Once two or more points are drawn, a point equal
                                                            // to the last drawn one is not appended; a
                                                            // start-style marker is dropped there instead. With
                                                            // zero or one drawn point, every point is appended,
                                                            // including a repeat.
                                                            LatLng endPoint = drawnPoints.get(drawnPoints.size() -
                                                                    1);
                                                            if (!currentPoint.equals(endPoint)) {
                                                                drawnPoints.add(currentPoint);
                                                            }else {
                                                                // 位置未变时在该点添加标注
                                                                addStartMarker(endPoint);
                                                            }
                                                        } else {
                                                            drawnPoints.add(currentPoint);
                                                        }

                                                        // 从头开始绘制轨迹时,路径多边线未初始化
                                                        if (routePolyline == null && drawnPoints.size() > 1) {
                                                            // Created once there are two drawn points, and
                                                            // already holding them. Because of that, setPoints
                                                            // below is only needed from the third point on.
                                                            PolylineOptions pp = new PolylineOptions();
                                                            pp.color(Color.RED).width(20).addAll(drawnPoints);
                                                            routePolyline = aMap.addPolyline(pp);
                                                        }
                                                        if (drawnPoints.size() > 2) {
                                                            routePolyline.setPoints(drawnPoints);
                                                        }

                                                        // 地图跟新
                                                        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentPoint,
                                                                zoom));

                                                        //开启下一轮
                                                        if (playThread == null) {
                                                            // The delay is 1200 minus ten times the speed bar
                                                            // value, in milliseconds. A value of 0 waits 1200 ms
                                                            // and a value of 50 waits 700 ms, so a higher
                                                            // setting plays faster.
                                                            playThread = new Thread(new Runnable() {
                                                                public void run() {
                                                                    // 动画后的延时
                                                                    try {
                                                                        Thread.sleep(1200 - speedBar.getProgress() *
                                                                                10);
                                                                    } catch (InterruptedException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                    // Cleared before posting the next step, so that step
                                                                    // finds no pending thread and can schedule the
                                                                    // following delay.
                                                                    playThread = null;
                                                                    activity.runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // The info panel is shown again on each tick while
                                                                            // playing. It stays hidden after close or stop
                                                                            // because those set playing to false.
                                                                            if (playing)
                                                                                playbackInfoLayout.setVisibility
                                                                                        (View
                                                                                        .VISIBLE);
                                                                            nextStep.run();
                                                                        }
                                                                    });
                                                                }
                                                            });
                                                            playThread.start();
                                                        }
                                                    }
                                                }


                                            };

                                            // Swaps the route in on the UI thread, then resets the
                                            // index and flag, clears overlays left by an earlier
                                            // replay, wires the buttons and runs the first step at
                                            // once.
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    points.clear();
                                                    points.addAll(newPoints);
                                                    playIndex = 0;
                                                    playing = true;
                                                    clearMap();
                                                    // 初始化按钮
                                                    controlLayout.setVisibility(View.VISIBLE);
                                                    // Resuming calls nextStep directly because the timed
                                                    // chain ended when a step saw playing set to false.
                                                    playButton.setOnClickListener(new OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            if (playing) {
                                                                playing = false;
                                                                playButton.setBackgroundResource(R.drawable
                                                                        .btn_play);
                                                            } else {
                                                                playing = true;
                                                                nextStep.run();
                                                                playButton.setBackgroundResource(R.drawable
                                                                        .btn_pause);
                                                            }
                                                        }
                                                    });
                                                    // Restart clears every overlay and rewinds to the
                                                    // first point, so the start marker, the device
                                                    // marker and the polyline are rebuilt from scratch.
                                                    restartButton.setOnClickListener(new OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            playing = true;
                                                            playIndex = 0;
                                                            clearMap();
                                                            nextStep.run();
                                                        }
                                                    });
                                                    // Stop ends playback, wipes the replay and puts the
                                                    // device marker back at its last known position from
                                                    // the shared device config.
                                                    stopButton.setOnClickListener(new OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            controlLayout.setVisibility(View.GONE);
                                                            playbackInfoLayout.setVisibility(View.GONE);
                                                            playing = false;
                                                            clearMap();
                                                            initDeviceInMap();
                                                        }
                                                    });
                                                    nextStep.run();
                                                }
                                            });

                                        } catch (Exception e) {
                                            // Logs every failure in the worker, including
                                            // route-parsing errors. The finally block still
                                            // dismisses the progress dialog.
                                            logger.error("StartTrace()", e);
                                        } finally {
                                            // Posted to the UI thread on every path, including the
                                            // early returns above, since the dialog must be
                                            // dismissed there.
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (progressDialog != null)
                                                        progressDialog.dismiss();
                                                }
                                            });
                                        }
                                    }
                                }).start();
                            }
                        });
                        datePopup.showAtLocation(v, Gravity.RIGHT | Gravity.TOP, DensityUtil.dip2px(activity,
                                10), DensityUtil.dip2px(activity, 60));
                    }

                }
            });
        }
    }


    @Override
    public void onPause() {
        // Paired with the acquire in onResume. Pausing also stops playback and wipes the overlays
        // before the map view itself is paused.
        wakeLock.release();
        playing = false;
        clearMap();
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        // Acquired on each resume, so every acquire is matched by the release in the next onPause.
        wakeLock.acquire();
        super.onResume();
        mapView.onResume();

        // Runs on every resume. It fetches the map again, re-registers the listeners and adds the
        // device marker at its stored position.
        initMapListeners();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view's state is saved into the same bundle that onCreateView later passes to
        // mapView.onCreate.
        if (mapView != null) mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map view is destroyed after the fragment's own teardown, which releases its
        // resources.
        mapView.onDestroy();
    }

    @Override
    protected boolean onBack() {
        // Back only closes an open date popup. It always reports the event as handled, so the
        // fragment stays on Back.
        if (datePopup != null && datePopup.isShowing()) {
            datePopup.dismiss();
        }
        return true;
    }


    //********************************Map********************************//
    float zoom = 14;

    /**
     * 初始化地图相关监听
     */
    private void initMapListeners() {

        // 初始化地图
        aMap = mapView.getMap();

        // 设置点marker时的回调
        aMap.setOnMarkerClickListener(this);
        // 自定义InfoWindow视图
        aMap.setInfoWindowAdapter(this);
        // 设置地图点击事件回调
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping the map closes the device info window if it is showing.
                if (deviceMarker != null && deviceMarker.isInfoWindowShown())
                    deviceMarker.hideInfoWindow();
            }
        });

        // 地图比例发生变化时触发
        AMap.OnCameraChangeListener cameraChangeListener = new AMap.OnCameraChangeListener() {
            // Tracks the user's zoom, so the camera moves from playback and initDeviceInMap keep
            // that zoom instead of going back to 14.
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                zoom = cameraPosition.zoom;
            }

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                zoom = cameraPosition.zoom;
            }
        };
        aMap.setOnCameraChangeListener(cameraChangeListener);

        // The device is placed only after the listeners are set, so its marker uses the custom
        // info window.
        initDeviceInMap();
    }


    /**
     * 初始化设备在地图上的位置
     */
    final void initDeviceInMap() {
        logger.info("initDeviceInMap()", "生成地图");
        // With no selected device, nothing is drawn and the camera does not move.
        if (ManbuConfig.CurDevice != null) {
            try {
                // The device's offset coordinates are used here, not its raw ones, as the marker
                // position and camera target.
                LatLng latLng = new LatLng(ManbuConfig.CurDevice.getOffsetLat(), ManbuConfig.CurDevice
                        .getOffsetLng());
                MarkerOptions oo = new MarkerOptions().position(latLng).anchor(0.5f, 0.5f).title(ManbuConfig
                        .CurDevice.getDeviecName()).icons(icons).draggable
                        (true).period(24);

                // Each call adds a new marker and points deviceMarker at it. The setPosition and
                // setTitle calls below repeat the values already set in the options.
                deviceMarker = aMap.addMarker(oo);
                //更新位置
                deviceMarker.setPosition(latLng);
                // 更新标题
                deviceMarker.setTitle(ManbuConfig.CurDevice.getDeviecName());
                // 移动镜头到最近的位置
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
                // 设置已经初始化地图
                mapView.setTag(R.id.google_traces_map, true);

            } catch (Exception e) {
                // A failure here is only logged; the map keeps whatever it showed before.
                logger.error("initDeviceInMap()", e);
            }
        }
    }


    /**
     * aMap.clear removes every marker and polyline, so the references are set to null to make
     * later steps and initDeviceInMap create new ones. points and playIndex are left alone, so a
     * paused replay that resumes continues from its index on a blank map.
     */
    void clearMap() {
        aMap.clear();
        // 需要重新初始化设备点
        deviceMarker = null;
        startMarker = null;
        routePolyline = null;
        drawnPoints.clear();
        logger.debug("ClearMap()", "**************Clear Map!*****************");
    }


    /**
     * Index of the next point to show: 0 starts a replay, and a value equal to points.size() means
     * it has finished.
     */
    int playIndex = 0;


    /**
     * 添加轨迹回放起点图标标注
     */
    private Marker addStartMarker(LatLng point) {
        // Returns null when the map has not been obtained yet, which happens before the first
        // onResume.
        Marker marker = null;
        if (aMap != null) {
            String title = activity.getResources().getString(R.string.playback_startpoint_label);
            // Decodes the start bitmap each time it is called. The marker is centred on the point
            // by the 0.5 anchors.
            marker = aMap.addMarker(new MarkerOptions()
                    .position(point)
                    .title(title)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory.decodeResource(
                                    activity.getResources(), R.drawable.big_start))));
        }
        return marker;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default click handling, which includes showing this
        // adapter's info window.
        return false;
    }

    /**
     * The same content is built for every marker. It comes from the current device config, not
     * from the marker passed in.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        // 初始化infoWindow视图
        View iw = inflater.inflate(R.layout.popup_device_info_window, null);
        TextView deviceLocation = (TextView) iw.findViewById(R.id.deviceLocation);
        TextView batteryText = (TextView) iw.findViewById(R.id.batteryText);
        TextView lastUpdateTime = (TextView) iw.findViewById(R.id.lastUpdateTime);
        ImageView batteryIcon = (ImageView) iw.findViewById(R.id.batteryIcon);
        ImageView deviceSexIcon = (ImageView) iw.findViewById(R.id.deviceSexIcon);

        if (ManbuConfig.CurDevice != null) {

            deviceLocation.setText(ManbuConfig.CurDevice.getAddress());
            // A value of 1 shows the boy icon, and any other value shows the girl icon.
            if (ManbuConfig.CurDevice.getLty() == 1) {
                deviceSexIcon.setImageResource(R.drawable.icon_boy);
            } else {
                deviceSexIcon.setImageResource(R.drawable.icon_girl);
            }

            lastUpdateTime.setText(ManbuConfig.CurDevice.getGpsTime());

            short battery = ManbuConfig.CurDevice.getElectricity();
            batteryText.setText(Short.toString(battery) + "%");
            // Battery level buckets: 0 maps to level 0, 1–10 to 1, 11–20 to 2, 21–40 to 3, 41–60
            // to 4, 61–80 to 5 and 81–100 to 6. For example, 35 gives alarm_battery_3. A value
            // outside 0–100 sets no background.
            if (battery == 0) {
                batteryIcon.setBackgroundResource(R.drawable.alarm_battery_0);
            } else if (0 < battery && battery <= 10) {
                batteryIcon.setBackgroundResource(R.drawable.alarm_battery_1);
            } else if (10 < battery && battery <= 20) {
                batteryIcon.setBackgroundResource(R.drawable.alarm_battery_2);
            } else if (20 < battery && battery <= 40) {
                batteryIcon.setBackgroundResource(R.drawable.alarm_battery_3);
            } else if (40 < battery && battery <= 60) {
                batteryIcon.setBackgroundResource(R.drawable.alarm_battery_4);
            } else if (60 < battery && battery <= 80) {
                batteryIcon.setBackgroundResource(R.drawable.alarm_battery_5);
            } else if (80 < battery && battery <= 100) {
                batteryIcon.setBackgroundResource(R.drawable.alarm_battery_6);
            }

        }
        return iw;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returns null because getInfoWindow already supplies the whole window.
        return null;
    }

    //内存吃紧时回收图标资源
    @Override
    public void onLowMemory() {
        logger.debug("onLowMemory()", "释放资源");
        // After recycling, the list is emptied, so later device markers are built with no icons.
        // A device marker on the map still draws them, so they are kept while one is shown.
        if (deviceMarker == null) {
            for (int i = 0; i < icons.size(); i++) {
                icons.get(i).recycle();
            }
            icons.clear();
        }
        // Icons are recycled before the base handler runs, and only when no device marker is using
        // them.
        super.onLowMemory();
    }


    /**
     * @param timeEditText 显示所选时间的输入框
     */
    private void showTimePicker(final EditText timeEditText) {
        // Opens a dialog with the wheel picker. Confirming writes the picked time, zero-padded,
        // into the given field; cancelling leaves the field as it is.
        View timepickerview = inflater.inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(activity);
        final WheelMain wheelMain = new WheelMain(timepickerview, true);
        wheelMain.screenHeight = screenInfo.getHeight();

        String currentTime = timeEditText.getText().toString();
        final Calendar c = Calendar.getInstance();
        // The picker starts at the field's current value when that value matches the minute
        // pattern; otherwise it starts at the current time. A parse failure is logged and also
        // falls back to the current time.
        if (JudgeDate.isDate(currentTime, "yyyy-MM-dd HH:mm")) {
            try {
                c.setTime(dateFormat.parse(currentTime));
            } catch (ParseException e) {
                logger.error("TimeSelectListener onClick()", e);
            }
        }
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based and is passed to the picker unchanged.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        wheelMain.initDateTimePicker(year, month, day, hour, minute);

        // 如果要按钮的事件
        // 前两步是让wheelmain当做dialog的视图显示出来
        // 第三步是让按钮有事件
        new AlertDialog.Builder(activity)
                .setTitle(R.string.time_select_dialog_title)
                .setView(timepickerview)
                .setPositiveButton(R.string.confirm_btn, new android.content.DialogInterface
                        .OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The picker text is split at the space into date and time, then at '-'
                        // and ':'. Each part is read as an integer and padded to two digits, so
                        // "7" becomes "07" while "12" stays "12". Text without a space or with a
                        // non-numeric part throws from this handler.
                        String time = wheelMain.getTime();
                        String[] dt = time.split(" ");
                        String[] ddd = dt[0].split("-");
                        String[] hhh = dt[1].split(":");
                        String t = "";
                        for (int i = 0; i < ddd.length; i++) {
                            int y = Integer.valueOf(ddd[i]);
                            if (y >= 0 && y <= 9) {
                                ddd[i] = "0" + y;
                            } else {
                                ddd[i] = String.valueOf(y);
                            }
                            t += ddd[i] + "-";
                        }
                        // Removes the trailing '-' and adds the space that separates the date from
                        // the time.
                        t = t.substring(0, t.length() - 1) + " ";
                        for (int i = 0; i < hhh.length; i++) {
                            int y = Integer.valueOf(hhh[i]);
                            if (y >= 0 && y <= 9) {
                                hhh[i] = "0" + y;
                            } else {
                                hhh[i] = String.valueOf(y);
                            }
                            t += hhh[i] + ":";
                        }
                        // Removes the trailing ':', giving the same "yyyy-MM-dd HH:mm" form that
                        // the dateFormat field parses.
                        time = t.substring(0, t.length() - 1);

                        timeEditText.setText(time);
                    }
                })
                .setNegativeButton(R.string.cancel_btn, new android.content.DialogInterface
                        .OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();

    }

    /**
     * 初始输入框时间值,结束时间为设备定位时间,起始时间为其减去五小时的时间
     */
    private void initDefaultDate() {
        // The end time is the device's GPS time string as it is, and the start time is five hours
        // earlier, formatted with seconds. A missing device, a null time or a parse error is
        // logged, and then both fields and the query window keep their previous values.
        try {
            String gpsTime = ManbuConfig.CurDevice.getGpsTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            Date gpsDate = dateFormat.parse(gpsTime);
            // 1000*60*60*5 is 18,000,000 ms, which fits in an int, and it is subtracted from the
            // epoch millis of the parsed fix.
            Date startDate = new Date(gpsDate.getTime() - 1000 * 60 * 60 * 5);
            endTime = gpsTime;
            startTime = dateFormat.format(startDate);
            endTimeEdit.setText(endTime);
            startTimeEdit.setText(startTime);
        } catch (Exception e) {
            logger.error("initDefaultDate()", e);
        }
    }

}
