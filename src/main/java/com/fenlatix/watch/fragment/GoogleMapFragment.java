package com.fenlatix.watch.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlatix.watch.R;
import com.fenlatix.watch.activity.MainActivity;
import com.fenlatix.watch.adapter.DeviceListAdapter;
import com.fenlatix.watch.bluetooth.BluetoothService;
import com.fenlatix.watch.config.Api;
import com.fenlatix.watch.config.ApiAction;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.Device;
import com.fenlatix.watch.entity.MobileDevicAndLocation;
import com.fenlatix.watch.entity.ReturnValue;
import com.fenlatix.watch.view.MapControlView;
import com.fenlatix.watch.view.ProgressTextView;
import com.fenlatix.watch.view.date.JudgeDate;
import com.fenlatix.watch.view.date.ScreenInfo;
import com.fenlatix.watch.view.date.WheelMain;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableListView;
import com.lidroid.xutils.HttpUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The main screen on Google's map, the twin of MapFragment: the current watch on the map, polled
 * for its position, with the tools around it (locate now, record, listen, the four phone numbers,
 * temperature, the step challenge, Bluetooth), the drop-down list of the account's watches and the
 * trace of a time range.
 *
 * Its listeners and tasks are the top-level classes GoogleMapFragment$1 .. $34 and
 * $BluetoothPopupWindow, so this class declares no anonymous class (their binary names would
 * clash) and its accessors by hand.
 */
public class GoogleMapFragment extends BaseFragment implements OnMapReadyCallback {
    /** How often the watch's position is polled (ms). */
    static final long REFRESH_PERIOD = 5000;

    final String tag = "GoogleMapFragment";
    final Handler handler = new Handler(Looper.getMainLooper());

    // background runner of the commands kept in apiActions ($27 -> runApiAction)
    private HandlerThread apiThread;
    GoogleMapFragment$27 apiHandler;
    final SparseArray<ApiAction> apiActions = new SparseArray<ApiAction>();
    final ApiManager apiAction = new ApiManager();

    /** 1: follow the watch (default); 2: follow it and draw its live trace; 3: opened for its trace. */
    int locateMode = 1;
    /** 1 for the SHX520 watch (type 36), whose pushed messages this screen handles. */
    int deviceType;
    Device device;

    // the map
    MapView mapView;
    GoogleMap googleMap;
    float zoomLevel = 14f;
    boolean firstLocate = true;
    LatLng currentLatLng;
    Marker deviceMarker;
    Marker startMarker;
    Circle fenceCircle;
    final List<LatLng> tracePoints = new ArrayList<LatLng>();
    Polyline tracePolyline;
    LinkedList<LatLng> traceQueue;
    Timer traceTimer;
    TimerTask traceTask;
    int traceCount;
    private volatile Timer refreshTimer;
    Thread refreshThread;
    int refreshCount;

    // the title row: the watch list and the "more" popup (trace of a time range)
    TextView deviceNameView;
    ImageView arrowView;
    PopupWindow devicePopup;
    PullableListView deviceListView;
    PullToRefreshLayout refreshLayout;
    DeviceListAdapter deviceAdapter;
    List<MobileDevicAndLocation> devices;
    int pageIndex = 1;
    Boolean loadingMore = false;
    ImageButton moreButton;
    boolean moreMenuShown;
    PopupWindow timeDialog;
    EditText startTimeText;
    EditText endTimeText;
    String startTime;
    String endTime;
    WheelMain wheelMain;
    ProgressDialog progressDialog;

    // the tools
    MapControlView controlLayout;
    View overlayView;
    View locateButton;
    View locatePanel;
    Timer locateTimer;
    boolean firstQuery;
    View temperatureButton;
    View interactionButton;
    View commandButton;
    View bluetoothButton;
    View recordButton;
    AnimationDrawable voiceAnimation;
    View listenMaskView;
    View listenWaveView;
    View listenPulseView;
    View listenIconView;
    ProgressTextView statusView;
    HttpUtils downloader;
    String recordFilePath;
    boolean recordDownloaded;
    private MediaPlayer mediaPlayer;

    // the phone numbers: button 1, button 2, SOS, listen
    final String[] phoneNumbers = new String[4];
    String inputNumber;
    PopupWindow numberPopup;
    EditText numberInput;
    TextView numberSlotView;

    // Bluetooth
    BluetoothAdapter bluetoothAdapter;
    GoogleMapFragment$BluetoothPopupWindow bluetoothPopup;
    /** True while the Bluetooth popup is not in use; the receiver then reports to statusView. */
    boolean popupClosed = true;
    boolean unpairRequested;
    Messenger serviceMessenger;
    private GoogleMapFragment$1 serviceConnection;
    private GoogleMapFragment$6 bluetoothReceiver;
    private GoogleMapFragment$14 deviceLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the "model" argument the screen follows the watch (mode 1).
        if (getArguments() != null)
            locateMode = getArguments().getInt("model", 1);
        // The thread is started before its looper is taken; HandlerThread.getLooper waits until
        // the looper exists.
        apiThread = new HandlerThread("GoogleMapFragment-api");
        apiThread.start();
        apiHandler = new GoogleMapFragment$27(this, apiThread.getLooper());
        // Only these two ids have commands; runApiAction ignores any other id.
        apiActions.put(Api.SHX520SigleAddressQuery, new GoogleMapFragment$30(this));
        apiActions.put(Api.SHX520StartRecord, new GoogleMapFragment$32(this));

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        serviceConnection = new GoogleMapFragment$1(this);
        // Bound here and unbound in onDestroy; the two must stay paired.
        activity.bindService(new Intent(activity, BluetoothService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothService.ACTION_CONNECTION_STATE);
        filter.addAction(BluetoothService.ACTION_CONNECTED);
        filter.addAction(BluetoothService.ACTION_DISCONNECTING);
        filter.addAction(BluetoothService.ACTION_DISCONNECTED);
        bluetoothReceiver = new GoogleMapFragment$6(this);
        // Unregistered in onDestroy with the same instance.
        activity.registerReceiver(bluetoothReceiver, filter);

        deviceLoaded = new GoogleMapFragment$14(this);
        activity.registerFragment(MainActivity.DEVICE_LOADED, this, deviceLoaded);
        activity.registerFragment(MainActivity.HIDE_MAP, this, new GoogleMapFragment$15(this));
        activity.registerFragment(MainActivity.POP_MESSAGES, this, new GoogleMapFragment$16(this));
        activity.registerFragment(ManbuConfig.WORK_MODE_CHANGED, this, new GoogleMapFragment$13(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prepare();
        // The view is built once and kept while the fragment lives, with the map and its marks.
        if (rootView != null)
            return rootView;
        rootView = inflater.inflate(R.layout.fragment_main_map, container, false);
        mapView = new MapView(activity);
        ((FrameLayout) rootView.findViewById(R.id.map_container)).addView(mapView, -1, -1);
        mapView.onCreate(savedInstanceState);
        // False until loadMenuView marks the map as set up for the loaded watch.
        mapView.setTag(R.id.google_traces_map, false);
        mapView.getMapAsync(this);
        statusView = (ProgressTextView) rootView.findViewById(R.id.progress_text);

        GoogleMapFragment$2 tools = new GoogleMapFragment$2(this);
        // The number buttons use drawable ids as their view ids; showNumberPopup maps those back
        // to slots.
        for (int id : new int[] { R.id.btn_bluetooth, R.id.btn_locate, R.id.btn_temperature, R.id.btn_interaction,
                R.id.btn_monitor, R.id.btn_recoding, R.drawable.btn_one, R.drawable.btn_two, R.drawable.btn_sos,
                R.drawable.btn_listen })
            rootView.findViewById(id).setOnClickListener(tools);
        locateButton = rootView.findViewById(R.id.btn_locate);
        // The tags read later through (Boolean) casts start as false here, since a missing tag
        // would throw on unboxing.
        locateButton.setTag(R.id.btn_check, false);
        locatePanel = rootView.findViewById(R.id.check_layout);
        // A daemon timer, so it never keeps the process alive.
        locateTimer = new Timer(true);
        temperatureButton = rootView.findViewById(R.id.btn_temperature);
        interactionButton = rootView.findViewById(R.id.btn_interaction);
        commandButton = rootView.findViewById(R.id.btn_monitor);
        bluetoothButton = rootView.findViewById(R.id.btn_bluetooth);
        bluetoothButton.setTag(R.id.btn_bluetooth, false);
        recordButton = rootView.findViewById(R.id.btn_recoding);
        recordButton.setTag(R.id.btn_recoding, false);
        voiceAnimation = (AnimationDrawable) recordButton.getBackground();
        listenIconView = recordButton;
        listenMaskView = rootView.findViewById(R.id.recording_layout);
        listenWaveView = rootView.findViewById(R.id.record_button_layout);
        listenWaveView.setTag(R.id.btn_listen_state, false);
        listenPulseView = rootView.findViewById(R.id.recording_indicator);
        controlLayout = (MapControlView) rootView.findViewById(R.id.control_view);
        overlayView = rootView.findViewById(R.id.control_indicator);
        controlLayout.setTag(false);
        // Measured sizes exist only once layout has run, hence a pre-draw listener for
        // adjustLayout.
        controlLayout.getViewTreeObserver().addOnPreDrawListener(new GoogleMapFragment$10(this));
        return rootView;
    }

    /** The map is there: a tap on it closes the watch's info window, and the zoom is followed. */
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        googleMap.setOnMapClickListener(new GoogleMapFragment$19(this));
        googleMap.setOnCameraChangeListener(new GoogleMapFragment$20(this));
    }

    /** The title row: the watch's name opens the list of watches, the "more" button the trace popup. */
    @Override
    public void initView(View view) {
        // initView may be called again; moreButton marks that the title row is already wired.
        if (moreButton != null)
            return;
        deviceNameView = (TextView) view.findViewById(R.id.device_name);
        arrowView = (ImageView) view.findViewById(R.id.pull_down_image);
        view.findViewById(R.id.device_switch).setOnClickListener(
                new GoogleMapFragment$9(this, (RelativeLayout) view.findViewById(R.id.map_title_bar)));
        moreButton = (ImageButton) view.findViewById(R.id.btn_more);
        moreButton.setOnClickListener(new GoogleMapFragment$7(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs the host's lifecycle calls forwarded to it, here and in the other
        // callbacks.
        mapView.onResume();
        mapView.setVisibility(View.VISIBLE);
        startTimer();
        // The watch may have been loaded before this screen registered for the news.
        if (ManbuConfig.CurDevice != null)
            deviceLoaded.onAction();
    }

    @Override
    public void onPause() {
        // Polling stops before the map pauses, so no poll lands on a paused map.
        stopTimers();
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null)
            mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        stopTimers();
        if (traceTimer != null)
            traceTimer.cancel();
        if (locateTimer != null)
            locateTimer.cancel();
        // Null drops every pending post, the tokened locate checks and record starts included.
        handler.removeCallbacksAndMessages(null);
        // Pending commands not yet run are dropped with the thread's queue.
        apiThread.quit();
        if (mediaPlayer != null)
            mediaPlayer.release();
        if (mapView != null)
            mapView.onDestroy();
        activity.unregisterReceiver(bluetoothReceiver);
        activity.unbindService(serviceConnection);
        super.onDestroy();
    }

    /** Runs the command kept for an action id on the background handler. */
    final class ApiManager {
        void execute(int actionId) {
            // The action id travels as msg.what, the key runApiAction looks up in apiActions.
            apiHandler.sendEmptyMessage(actionId);
        }
    }

    /** Polls the watch's position now and every REFRESH_PERIOD; ends a finished locate's indicator. */
    void startTimer() {
        // Relies on the btn_check tag set in onCreateView; a null tag would fail the unboxing
        // cast.
        if (!(Boolean) locateButton.getTag(R.id.btn_check))
            locatePanel.setVisibility(View.GONE);
        // Any running poll is stopped first, so only one timer ever polls; the first run is
        // immediate (delay 0).
        stopTimers();
        Timer timer = new Timer(true);
        timer.schedule(new GoogleMapFragment$25(this), 0, REFRESH_PERIOD);
        refreshTimer = timer;
    }

    /** Stops the polling; safe from any thread and when none runs. */
    void stopTimers() {
        // Read into a local and cleared before cancelling, so a concurrent call finds null and the
        // timer it took is cancelled by one caller only.
        Timer timer = refreshTimer;
        refreshTimer = null;
        if (timer != null)
            timer.cancel();
    }

    /** Runs r on the UI thread, at least atLeast ms after the time since (ms). */
    void runLater(long since, long atLeast, Runnable r) {
        // The delay counts from since rather than from now, clamped at 0. With since = 10 000,
        // atLeast = 3000 and now = 11 500 it waits 1500 ms; at now = 14 000 it runs at once.
        handler.postDelayed(r, Math.max(0, since + atLeast - System.currentTimeMillis()));
    }

    /** The watch is loaded: its kind and its detail (numbers, fence, Bluetooth); the map is set up. */
    void loadMenuView() {
        refreshDevice();
        mapView.setTag(R.id.google_traces_map, true);
    }

    /** The views that depend on the current watch: its kind, and its detail. */
    void refreshDevice() {
        deviceType = ManbuConfig.CurDevice.getDeviceTypeID() == 36 ? 1 : 0;
        refreshDeviceConfig();
    }

    /** Reloads the watch's detail and config. */
    void refreshDeviceConfig() {
        requester.execute(Api.GetDeviceDetial, new GoogleMapFragment$21(this), null);
    }

    /** After a switch: the new watch's position is polled from now. */
    void refreshMap() {
        startTimer();
    }

    /** Another watch was chosen: the old one's marks go, the camera zooms in again on the next fix. */
    void clearDeviceState() {
        clearMarks();
        currentLatLng = null;
        firstLocate = true;
    }

    /** Takes the watch's marks, its trace and its fence off the map. */
    private void clearMarks() {
        // googleMap must be set (onMapReady has run); clear removes every marker, circle and
        // polyline, so the references below are dropped rather than removed again.
        googleMap.clear();
        deviceMarker = null;
        startMarker = null;
        tracePolyline = null;
        fenceCircle = null;
        tracePoints.clear();
    }

    /** Sizes the locate indicator to the control button it is then centred on ($10). */
    void adjustLayout() {
        RelativeLayout button = controlLayout.getControlButton();
        ViewGroup.LayoutParams params = overlayView.getLayoutParams();
        // Uses measured sizes, so this must run after the control view has been measured.
        params.width = button.getMeasuredWidth();
        params.height = button.getMeasuredHeight();
        overlayView.setLayoutParams(params);
    }

    /**
     * Locate now: the watch is asked for a fix (GoogleMapFragment$30), the polling restarts once it
     * agrees, and a check each second ends the wait when a new fix arrives (or $29 after two minutes).
     */
    void followPerson() {
        // The press time, read by LocateCheck to end the wait after 120000 ms (two minutes).
        locateButton.setTag(R.id.btn_monitor, System.currentTimeMillis());
        locateButton.setTag(R.id.btn_check, false);
        locatePanel.setVisibility(View.VISIBLE);
        stopTimers();
        firstQuery = true;
        apiAction.execute(Api.SHX520SigleAddressQuery);
        // A cancelled Timer refuses new tasks, so a fresh one is made for each locate.
        locateTimer.cancel();
        locateTimer = new Timer(true);
        // The fix time at the press is the baseline; checks start after 1 s and repeat every
        // second.
        locateTimer.schedule(new LocateCheck(ManbuConfig.CurDevice.getGpsTime()), 1000, 1000);
    }

    /** While a locate waits: ends it when the watch's fix time changes, else lets $29 judge the timeout. */
    final class LocateCheck extends TimerTask {
        private final String gpsTime;

        LocateCheck(String gpsTime) {
            this.gpsTime = gpsTime;
        }

        @Override
        public void run() {
            MobileDevicAndLocation device = ManbuConfig.CurDevice;
            if (device != null && Boolean.TRUE.equals(locateButton.getTag(R.id.btn_check))
                    && !String.valueOf(device.getGpsTime()).equals(gpsTime)) {
                // The check runs on the timer's thread; views are touched only through the main
                // handler.
                handler.post(() -> onLocated());
                return;
            }
            // Posted with locateButton as token, so removeCallbacks on that token can drop the
            // pending checks.
            handler.postAtTime(new GoogleMapFragment$29(GoogleMapFragment.this), locateButton, SystemClock.uptimeMillis());
            // 120000 ms after the press the indicator is hidden whether or not a fix came.
            if (System.currentTimeMillis() - (Long) locateButton.getTag(R.id.btn_monitor) >= 120000L)
                handler.post(() -> locatePanel.setVisibility(View.GONE));
        }
    }

    /** A new fix came in: the wait ends, and the next poll reports it. */
    private void onLocated() {
        locatePanel.setVisibility(View.GONE);
        locateButton.clearAnimation();
    }

    /** Record: the watch is asked to record its surroundings, shortly after the button animates. */
    void startRecord() {
        // A second tap while the command is in flight does nothing; the flag is reset elsewhere.
        if ((Boolean) recordButton.getTag(R.id.btn_recoding))
            return;
        recordButton.setTag(R.string.time, System.currentTimeMillis());
        recordButton.setTag(R.id.btn_recoding, true);
        voiceAnimation.start();
        // Tokened by recordButton and due 500 ms from now on the uptime clock, after the animation
        // has started.
        handler.postAtTime(new GoogleMapFragment$31(this), recordButton, SystemClock.uptimeMillis() + 500);
    }

    /** The recording has been saved at recordFilePath. */
    void onRecordReady() {
        logger.info(tag, "录音已下载: " + recordFilePath);
    }

    /** Listen: the watch calls the listen number; the panel animates while the command runs. */
    void startListen() {
        if ((Boolean) listenWaveView.getTag(R.id.btn_listen_state))
            return;
        listenWaveView.setTag(R.id.btn_listen_state, true);
        listenIconView.setVisibility(View.GONE);
        listenMaskView.setVisibility(View.VISIBLE);
        listenWaveView.setVisibility(View.VISIBLE);
        listenPulseView.setVisibility(View.VISIBLE);
        // Grows from 1 to 1.6 times about the view's centre (0.5, 0.5 of itself), over 3000 ms.
        Animation wave = new ScaleAnimation(1f, 1.6f, 1f, 1.6f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        wave.setDuration(3000);
        wave.setAnimationListener(new GoogleMapFragment$11(this));
        listenWaveView.startAnimation(wave);
        commandButton.setBackgroundResource(R.drawable.btn_sos_pressed);
        // The send time travels with the callback.
        requester.execute(Api.SHX520StartListen, new GoogleMapFragment$28(this, System.currentTimeMillis()), null);
    }

    /** Find the watch: a one-shot command the watch answers "0" to. */
    void findDevice() {
        GoogleMapFragment$12 find = new GoogleMapFragment$12();
        find.fragment = this;
        requester.execute(Api.SHX520FindDevice, find, null);
    }

    /** The Bluetooth button: switches the watch's Bluetooth the other way (GoogleMapFragment$34). */
    void locateDevice() {
        boolean on = (Boolean) bluetoothButton.getTag(R.id.btn_bluetooth);
        requester.execute(Api.SHX520BluetoothControl, new GoogleMapFragment$34(this, on), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The support library keeps the fragment's index in the upper bits of the code.
        int code = requestCode & 0xffff;
        if (code == 3822) {
            // Back from the system Bluetooth settings: the popup of devices opens (GoogleMapFragment$33).
            popupClosed = false;
            GoogleMapFragment$33 open = new GoogleMapFragment$33();
            open.fragment = this;
            requester.execute(Api.SHX520BluetoothControl, open, null);
        } else if ((code == 204 || code == 255) && resultCode != Activity.RESULT_CANCELED && serviceMessenger != null) {
            // Now discoverable: the service connects to the device that was tapped.
            try {
                // The request code is also the key under which the popup kept the tapped device,
                // so bluetoothPopup must exist by now.
                serviceMessenger.send(Message.obtain(null, BluetoothService.MSG_CONNECT, bluetoothPopup.pendingDevices.get(code)));
            } catch (RemoteException e) {
                logger.error("onActivityResult()", e);
            }
        }
    }

    /** The "more" popup below the button: a time range to play the trace of, and "find the watch". */
    void showMoreMenu(View anchor) {
        // The popup is built once; later openings keep the times last entered.
        if (timeDialog == null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.popup_map_more, null);
            startTimeText = (EditText) view.findViewById(R.id.start_time_edit);
            endTimeText = (EditText) view.findViewById(R.id.end_time_edit);
            startTimeText.setOnClickListener(v -> showTimePicker(startTimeText));
            endTimeText.setOnClickListener(v -> showTimePicker(endTimeText));
            view.findViewById(R.id.btn_starttime).setOnClickListener(v -> showTimePicker(startTimeText));
            view.findViewById(R.id.btn_endtime).setOnClickListener(v -> showTimePicker(endTimeText));
            view.findViewById(R.id.btn_trace_confirm).setOnClickListener(new GoogleMapFragment$3(this));
            view.findViewById(R.id.btn_find).setOnClickListener(v -> {
                timeDialog.dismiss();
                findDevice();
            });
            timeDialog = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            timeDialog.setOutsideTouchable(true);
            // A background is what lets an outside touch dismiss the popup on older Android.
            timeDialog.setBackgroundDrawable(new BitmapDrawable());
            timeDialog.setOnDismissListener(new GoogleMapFragment$22(this));
            // From the start of today until now.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            Calendar today = Calendar.getInstance();
            endTimeText.setText(format.format(today.getTime()));
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            startTimeText.setText(format.format(today.getTime()));
        }
        timeDialog.showAsDropDown(anchor);
    }

    /** The wheels for a time field, starting at its time (or now); OK writes the time back ($23). */
    void showTimePicker(EditText field) {
        View view = LayoutInflater.from(activity).inflate(R.layout.timepicker, null);
        WheelMain wheels = new WheelMain(view, true);
        wheels.screenHeight = new ScreenInfo(activity).getHeight();
        Calendar c = Calendar.getInstance();
        String text = field.getText().toString();
        // Text that is not a date leaves the wheels at the current time, as does a parse failure.
        if (JudgeDate.isDate(text, "yyyy-MM-dd HH:mm")) {
            try {
                c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(text));
            } catch (ParseException e) {
                logger.error("showTimePicker()", e);
            }
        }
        // Calendar.MONTH is zero-based and is passed on as such.
        wheels.initDateTimePicker(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        new AlertDialog.Builder(activity).setTitle(R.string.time_select_dialog_title).setView(view)
                .setPositiveButton(R.string.confirm_btn, new GoogleMapFragment$23(this, wheels, field))
                .setNegativeButton(R.string.cancel_btn, new GoogleMapFragment$24(this)).show();
    }

    /** Plays the watch's trace between two times ("yyyy-MM-dd HH:mm") in place of the live view. */
    void startTrace(String start, String end) {
        progressDialog = ProgressDialog.show(activity, null, getResources().getString(R.string.loading_trace));
        // Any trace still playing is stopped and the map emptied before the new one loads.
        if (traceTimer != null)
            traceTimer.cancel();
        if (traceQueue != null)
            traceQueue.clear();
        clearMarks();
        traceCount = 0;
        new Thread(new GoogleMapFragment$26(this, start, end)).start();
    }

    /** Loads a page of the account's watches into the drop-down list. */
    static void access$8700(GoogleMapFragment f, int page, int pageSize) {
        // The page is recorded before the loader starts, so the list knows which page it shows.
        f.pageIndex = page;
        new GoogleMapFragment$8(f, pageSize).start();
    }

    /** Locate pressed: the button pulses until the watch's new fix is in. */
    static void pulseLocateButton(GoogleMapFragment f, View locateButton) {
        AlphaAnimation pulse = new AlphaAnimation(1f, 0.3f);
        pulse.setDuration(600);
        pulse.setRepeatMode(Animation.REVERSE);
        // Pulses until onLocated clears the animation.
        pulse.setRepeatCount(Animation.INFINITE);
        locateButton.startAnimation(pulse);
    }

    /** Opens the number popup for the slot of a number button (its id is the button's drawable). */
    static void showNumberPopup(GoogleMapFragment f, int viewId) {
        // btn_one is slot 0, btn_two 1, btn_sos 2 and anything else 3 (listen), the order of
        // phoneNumbers.
        int slot = viewId == R.drawable.btn_one ? 0 : viewId == R.drawable.btn_two ? 1 : viewId == R.drawable.btn_sos ? 2 : 3;
        if (f.numberPopup == null) {
            View view = LayoutInflater.from(f.activity).inflate(R.layout.popup_phone_number, null);
            f.numberSlotView = (TextView) view.findViewById(R.id.phone_title);
            f.numberInput = (EditText) view.findViewById(R.id.phone_edit);
            view.findViewById(R.id.phone_ok).setOnClickListener(new GoogleMapFragment$17(f));
            view.findViewById(R.id.phone_cancel).setOnClickListener(new GoogleMapFragment$18(f));
            // Four fifths of the screen width: 1080 px gives 864 px.
            f.numberPopup = new PopupWindow(view, f.activity.getScreenWidth() * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            f.numberPopup.setBackgroundDrawable(new BitmapDrawable());
        }
        // The button id and the slot ride on the views' tags to the OK handler.
        f.numberInput.setTag(viewId);
        f.numberSlotView.setTag(slot);
        f.numberSlotView.setText(f.getResources().getStringArray(R.array.phone_slot_names)[slot]);
        f.numberInput.setText(f.phoneNumbers[slot]);
        f.numberPopup.showAtLocation(f.rootView, Gravity.CENTER, 0, 0);
    }

    /** A start-point marker, or null before the map exists. */
    static Marker access$9300(GoogleMapFragment f, LatLng point) {
        // Null before onMapReady has run.
        if (f.googleMap == null)
            return null;
        // Anchored at its centre, so the icon sits on the point rather than above it.
        return f.googleMap.addMarker(new MarkerOptions().position(point).anchor(0.5f, 0.5f)
                .title(f.getResources().getString(R.string.playback_startpoint_label))
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(f.getResources(), R.drawable.big_start))));
    }

    /** The watch's geofence: a circle of radius metres, replacing the one before. */
    static void drawFence(GoogleMapFragment f, LatLng center, int radius) {
        // Only one fence is on the map at a time.
        if (f.fenceCircle != null)
            f.fenceCircle.remove();
        // Radius in metres; the fill is the stroke's blue at alpha 0x33 (51/255, about 20%).
        f.fenceCircle = f.googleMap.addCircle(new CircleOptions().center(center).radius(radius)
                .strokeColor(0xFF1E88E5).fillColor(0x331E88E5).strokeWidth(3f));
    }

    /** Plays a downloaded recording. */
    static void access$10100(GoogleMapFragment f, String path) {
        // The player before is released first, so two never play at once.
        if (f.mediaPlayer != null)
            f.mediaPlayer.release();
        f.mediaPlayer = new MediaPlayer();
        f.mediaPlayer.setOnPreparedListener(new GoogleMapFragment$4(f));
        f.mediaPlayer.setOnCompletionListener(new GoogleMapFragment$5(f));
        try {
            f.mediaPlayer.setDataSource(path);
            // prepare blocks until ready, which this path allows since the file is local.
            f.mediaPlayer.prepare();
            f.mediaPlayer.start();
        } catch (IOException | RuntimeException e) {
            f.logger.error("access$10100()", e);
        }
    }

    /** On the background handler: the request of the command kept for msg.what, its answer on the UI. */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    static void runApiAction(GoogleMapFragment f, Message msg) {
        final ApiAction action = f.apiActions.get(msg.what);
        if (action == null)
            return;
        Object result = null;
        try {
            // A failed request leaves result null; it is still judged and delivered.
            result = action.request(msg.what);
        } catch (Exception e) {
            f.logger.error("runApiAction()", e);
        }
        final ReturnValue value = new ReturnValue(result, action.isSuccessed(result));
        f.handler.post(() -> {
            // The answer arrives later; a fragment no longer attached gets no callback.
            if (f.isAdded())
                action.response(value);
        });
    }
}
