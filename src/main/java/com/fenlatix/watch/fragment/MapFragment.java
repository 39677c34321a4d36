package com.fenlatix.watch.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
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
 * The main screen on AMap: the current watch on the map, polled for its position, with the tools
 * around it (locate now, record, listen, the four phone numbers, temperature, the step challenge,
 * Bluetooth), the drop-down list of the account's watches and the trace of a time range.
 *
 * Its listeners and tasks are the top-level classes MapFragment$1 .. $35, $BluetoothPopupWindow and
 * $TimeSelectListener, so this class declares no anonymous class (their binary names would clash)
 * and its accessors by hand.
 */
public class MapFragment extends BaseFragment {
    /** How often the watch's position is polled (ms). */
    static final long REFRESH_PERIOD = 5000;

    final String logTag = "MapFragment";
    /**
     * All UI work from the timers, the api thread and the delays goes through this one main-thread
     * handler, so onDestroy can drop every pending post with a single
     * removeCallbacksAndMessages(null).
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /** The tokens the locate check's ($30) and the record's ($32) runnables are posted with: one object each. */
    static final Integer SEEK_TOKEN = R.id.btn_seek, RECORD_TOKEN = R.id.btn_recoding;

    // background runner of the commands kept in apiActions ($28 -> apiAction)
    private HandlerThread apiThread;
    MapFragment$28 apiHandler;
    /**
     * Keyed by the action id sent as msg.what; an id with no entry here is ignored by apiAction.
     */
    final SparseArray<ApiAction> apiActions = new SparseArray<ApiAction>();
    final ApiManager apiManager = new ApiManager();

    /** 1: follow the watch (default); 2: follow it and draw its live trace; 3: opened for its trace. */
    int mapMode = 1;
    /** 1 for the SHX520 watch (type 36), whose pushed messages this screen handles. */
    int deviceType;
    Device deviceDetail;

    // the map
    MapView mapToolbar;
    AMap aMap;
    float zoomLevel = 14f;
    boolean resetZoom = true;
    LatLng currentLatLng;
    Marker deviceMarker;
    Marker startMarker;
    Circle fenceCircle;
    final ArrayList<BitmapDescriptor> arrowIcons = new ArrayList<BitmapDescriptor>();
    final List<LatLng> tracePoints = new ArrayList<LatLng>();
    Polyline tracePolyline;
    LinkedList<LatLng> traceQueue;
    Timer traceTimer;
    TimerTask traceTask;
    int traceTotal;
    /**
     * Volatile because the polling is started and stopped from the UI thread and from timer or
     * worker threads alike.
     */
    private volatile Timer refreshTimer;
    Thread refreshThread;
    int refreshCount;
    TextView addressText;
    private GeocodeSearch geocodeSearch;

    // the title row: the watch list and the "more" popup (trace of a time range)
    TextView deviceNameText;
    ImageView pullDownImage;
    PopupWindow devicePopup;
    PullableListView deviceListView;
    PullToRefreshLayout refreshLayout;
    DeviceListAdapter deviceAdapter;
    List<MobileDevicAndLocation> deviceRows;
    int pageIndex = 1;
    Boolean loadingMore;
    ImageButton moreButton;
    boolean moreExpanded;
    PopupWindow dateDialog;
    EditText startTimeView;
    EditText endTimeView;
    String startTime;
    String endTime;
    WheelMain wheelMain;
    ProgressDialog progressDialog;

    // the tools
    MapControlView controlView;
    View controlIndicator;
    View checkButton;
    View checkLayout;
    Timer checkTimer;
    boolean restartPending;
    View temperatureButton;
    View interactionButton;
    View sosButton;
    View bluetoothView;
    View recordButton;
    AnimationDrawable voiceAnimation;
    View recordingLayout;
    View recordButtonLayout;
    View recordingIndicator;
    ProgressTextView progressText;
    HttpUtils downloadUtils;
    String recordFilePath;
    boolean recordDownloaded;
    private MediaPlayer mediaPlayer;

    // the phone numbers: button 1, button 2, SOS, listen
    final String[] phoneNumbers = new String[4];
    String inputPhone;
    String selectedNumber;
    PopupWindow phoneDialog;
    EditText phoneEditText;
    TextView phoneIndexView;

    // Bluetooth
    BluetoothAdapter bluetoothAdapter;
    MapFragment$BluetoothPopupWindow bluetoothPopup;
    /** True while the Bluetooth popup is not in use; the receiver then reports to progressText. */
    boolean detached = true;
    boolean pairing;
    Messenger serviceMessenger;
    private MapFragment$1 serviceConnection;
    private MapFragment$7 bluetoothReceiver;
    private MapFragment$15 deviceLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mode 1 is kept when the argument is absent.
        if (getArguments() != null)
            mapMode = getArguments().getInt("model", 1);
        // The thread must be started before its looper is taken for apiHandler; onDestroy quits
        // it, dropping commands still queued.
        apiThread = new HandlerThread("MapFragment-api");
        apiThread.start();
        apiHandler = new MapFragment$28(this, apiThread.getLooper());
        // Only these two action ids run through apiManager.
        apiActions.put(Api.SHX520SigleAddressQuery, new MapFragment$31(this));
        apiActions.put(Api.SHX520StartRecord, new MapFragment$33(this));

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        serviceConnection = new MapFragment$1(this);
        // Bound here and unbound in onDestroy; unbinding a connection that is not bound throws, so
        // the pair must stay together.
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
        bluetoothReceiver = new MapFragment$7(this);
        // Unregistered in onDestroy; a second unregister throws, so it must happen exactly once.
        activity.registerReceiver(bluetoothReceiver, filter);

        // Kept in a field because onResume also calls it directly.
        deviceLoaded = new MapFragment$15(this);
        activity.registerFragment(MainActivity.DEVICE_LOADED, this, deviceLoaded);
        activity.registerFragment(MainActivity.HIDE_MAP, this, new MapFragment$16(this));
        activity.registerFragment(MainActivity.POP_MESSAGES, this, new MapFragment$17(this));
        activity.registerFragment(ManbuConfig.WORK_MODE_CHANGED, this, new MapFragment$14(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on every call, even when the kept view is returned.
        prepare();
        // The view is built once and kept while the fragment lives, with the map and its marks.
        if (rootView != null)
            return rootView;
        rootView = inflater.inflate(R.layout.fragment_main_map, container, false);
        // AMap's MapView needs its lifecycle forwarded: create here, then resume, pause, save and
        // destroy in the matching callbacks.
        mapToolbar = new MapView(activity);
        ((FrameLayout) rootView.findViewById(R.id.map_container)).addView(mapToolbar, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mapToolbar.onCreate(savedInstanceState);
        // False until initMapMarkers has placed the first marker.
        mapToolbar.setTag(R.id.google_traces_map, false);
        aMap = mapToolbar.getMap();
        aMap.setOnMapClickListener(new MapFragment$20(this));
        aMap.setOnCameraChangeListener(new MapFragment$21(this));
        geocodeSearch = new GeocodeSearch(activity);
        geocodeSearch.setOnGeocodeSearchListener(new MapFragment$3(this));
        addressText = (TextView) rootView.findViewById(R.id.address_text);
        progressText = (ProgressTextView) rootView.findViewById(R.id.progress_text);

        MapFragment$2 tools = new MapFragment$2(this);
        // The four number buttons carry drawable ids as view ids; access$9200 turns those ids into
        // phone slots.
        for (int id : new int[] { R.id.btn_bluetooth, R.id.btn_locate, R.id.btn_temperature, R.id.btn_interaction,
                R.id.btn_monitor, R.id.btn_recoding, R.drawable.btn_one, R.drawable.btn_two, R.drawable.btn_sos,
                R.drawable.btn_listen })
            rootView.findViewById(id).setOnClickListener(tools);
        checkButton = rootView.findViewById(R.id.btn_locate);
        // The tags later read with a Boolean cast (btn_check, btn_bluetooth, btn_recoding,
        // btn_listen_state) get their first value here. Unset, the unboxing in startRefresh,
        // onAddCircleClick, onVoiceClick or onPullUpClick would throw.
        checkButton.setTag(R.id.btn_check, false);
        checkLayout = rootView.findViewById(R.id.check_layout);
        // A daemon timer, so it never keeps the process alive; requestLocation replaces it on each
        // locate.
        checkTimer = new Timer(true);
        temperatureButton = rootView.findViewById(R.id.btn_temperature);
        interactionButton = rootView.findViewById(R.id.btn_interaction);
        sosButton = rootView.findViewById(R.id.btn_monitor);
        bluetoothView = rootView.findViewById(R.id.btn_bluetooth);
        bluetoothView.setTag(R.id.btn_bluetooth, false);
        recordButton = rootView.findViewById(R.id.btn_recoding);
        recordButton.setTag(R.id.btn_recoding, false);
        voiceAnimation = (AnimationDrawable) recordButton.getBackground();
        recordingLayout = rootView.findViewById(R.id.recording_layout);
        recordButtonLayout = rootView.findViewById(R.id.record_button_layout);
        recordButtonLayout.setTag(R.id.btn_listen_state, false);
        recordingIndicator = rootView.findViewById(R.id.recording_indicator);
        controlView = (MapControlView) rootView.findViewById(R.id.control_view);
        controlIndicator = rootView.findViewById(R.id.control_indicator);
        controlView.setTag(false);
        // Sized in a pre-draw listener because the control button's measured size is 0 until
        // layout.
        controlView.getViewTreeObserver().addOnPreDrawListener(new MapFragment$11(this));
        return rootView;
    }

    /** The title row: the watch's name opens the list of watches, the "more" button the trace popup. */
    @Override
    public void initView(View view) {
        // The title row is wired only once; later calls return at once.
        if (moreButton != null)
            return;
        deviceNameText = (TextView) view.findViewById(R.id.device_name);
        pullDownImage = (ImageView) view.findViewById(R.id.pull_down_image);
        view.findViewById(R.id.device_switch).setOnClickListener(
                new MapFragment$10(this, (RelativeLayout) view.findViewById(R.id.map_title_bar)));
        moreButton = (ImageButton) view.findViewById(R.id.btn_more);
        moreButton.setOnClickListener(new MapFragment$8(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        mapToolbar.onResume();
        mapToolbar.setVisibility(View.VISIBLE);
        // Polling runs only while the screen is resumed; onPause stops it.
        startRefresh();
        // The watch may have been loaded before this screen registered for the news.
        if (ManbuConfig.CurDevice != null)
            deviceLoaded.onAction();
    }

    @Override
    public void onPause() {
        stopRefresh();
        mapToolbar.onPause();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapToolbar != null)
            mapToolbar.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // The timers are cancelled before the handler is emptied, so they schedule no further runs
        // that would post to it.
        stopRefresh();
        if (traceTimer != null)
            traceTimer.cancel();
        if (checkTimer != null)
            checkTimer.cancel();
        handler.removeCallbacksAndMessages(null);
        apiThread.quit();
        if (mediaPlayer != null)
            mediaPlayer.release();
        if (mapToolbar != null)
            mapToolbar.onDestroy();
        activity.unregisterReceiver(bluetoothReceiver);
        activity.unbindService(serviceConnection);
        super.onDestroy();
    }

    /** Runs the command kept for an action id on the background handler. */
    final class ApiManager {
        void handle(int actionId) {
            // msg.what carries the action id that apiAction looks up.
            apiHandler.sendEmptyMessage(actionId);
        }
    }

    /** On the background handler: the request of the command kept for msg.what, its answer on the UI. */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    void apiAction(Message msg) {
        final ApiAction action = apiActions.get(msg.what);
        if (action == null)
            return;
        // Stays null when the request throws, and isSuccessed then judges null, so each action
        // must accept a null result.
        Object result = null;
        try {
            result = action.request(msg.what);
        } catch (Exception e) {
            logger.error("apiAction()", e);
        }
        final ReturnValue value = new ReturnValue(result, action.isSuccessed(result));
        // The answer runs on the UI thread and is dropped once the fragment is no longer added, so
        // response may touch views.
        handler.post(() -> {
            if (isAdded())
                action.response(value);
        });
    }

    /** Polls the watch's position now and every REFRESH_PERIOD; ends a finished locate's indicator. */
    void startRefresh() {
        if (!(Boolean) checkButton.getTag(R.id.btn_check))
            checkLayout.setVisibility(View.GONE);
        // At most one polling timer runs, because the old one is cancelled first.
        stopRefresh();
        Timer timer = new Timer(true);
        // With a delay of 0 the first poll runs at once, then one every 5 s.
        timer.schedule(new MapFragment$26(this), 0, REFRESH_PERIOD);
        // Published only after scheduling, so a stopRefresh on another thread cancels either the
        // old timer or this one, never one that is half set up.
        refreshTimer = timer;
    }

    /** Stops the polling; safe from any thread and when none runs. */
    void stopRefresh() {
        // Read and cleared before cancelling. A Timer may be cancelled more than once, so two
        // callers racing here do no harm.
        Timer timer = refreshTimer;
        refreshTimer = null;
        if (timer != null)
            timer.cancel();
    }

    /** Runs r on the UI thread, at least atLeast ms after the time since (ms). */
    void runAfter(long since, long atLeast, Runnable r) {
        // The delay is counted on the wall clock. With since 1000, atLeast 500 and now 1200 it is
        // 300 ms; once now is past 1500 it runs at once.
        handler.postDelayed(r, Math.max(0, since + atLeast - System.currentTimeMillis()));
    }

    /** The views that depend on the current watch: its kind, and its detail (numbers, fence, Bluetooth). */
    void updateDeviceView() {
        // Needs a current watch; a null CurDevice throws here.
        deviceType = ManbuConfig.CurDevice.getDeviceTypeID() == 36 ? 1 : 0;
        refreshConfig();
    }

    /** Reloads the watch's detail and config. */
    void refreshConfig() {
        requester.execute(Api.GetDeviceDetial, new MapFragment$22(this), null);
    }

    /** The watch's first marker, the camera on it and its address. */
    void initMapMarkers() {
        currentLatLng = new LatLng(ManbuConfig.CurDevice.getOffsetLat(), ManbuConfig.CurDevice.getOffsetLng());
        // The marker cycles through arrowIcons, is centred on the position and can be dragged.
        deviceMarker = aMap.addMarker(new MarkerOptions().position(currentLatLng).anchor(0.5f, 0.5f)
                .title(ManbuConfig.CurDevice.getDeviecName()).icons(arrowIcons).draggable(true).period(24));
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, zoomLevel));
        // Marks that the map now holds the watch's marker.
        mapToolbar.setTag(R.id.google_traces_map, true);
        searchAddress();
    }

    /** Asks for the address of the current watch's position (answered in MapFragment$3). */
    void searchAddress() {
        if (ManbuConfig.CurDevice == null)
            return;
        LatLonPoint point = new LatLonPoint(ManbuConfig.CurDevice.getOffsetLat(), ManbuConfig.CurDevice.getOffsetLng());
        // Searches within 200 m, with the position given in AMap's coordinates.
        geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(point, 200, GeocodeSearch.AMAP));
    }

    /** Another watch was chosen: the old one's marks go, the camera zooms in again on the next fix. */
    void onDeviceSwitched() {
        clearMarks();
        currentLatLng = null;
        resetZoom = true;
    }

    /** Takes the watch's marks, its trace and its fence off the map. */
    private void clearMarks() {
        // clear() removes every overlay. The references are nulled so that later code does not
        // remove or update objects that are already gone.
        aMap.clear();
        deviceMarker = null;
        startMarker = null;
        tracePolyline = null;
        fenceCircle = null;
        tracePoints.clear();
    }

    /** After a switch: the new watch's detail, its position polled from now, its address. */
    void refreshData() {
        updateDeviceView();
        startRefresh();
        searchAddress();
    }

    /** The watch's geofence: a circle of radius metres, replacing the one before. */
    void fenceOption(LatLng center, int radius) {
        // Only one fence shows at a time: the old circle is removed before the new one is added.
        if (fenceCircle != null)
            fenceCircle.remove();
        // The fill is the stroke colour at alpha 0x33, 51 of 255, about 20 %.
        fenceCircle = aMap.addCircle(new CircleOptions().center(center).radius(radius)
                .strokeColor(0xFF1E88E5).fillColor(0x331E88E5).strokeWidth(3));
    }

    /** A start-point marker, or null before the map exists. */
    Marker addPointMarker(LatLng point) {
        // Returns null when called before the view exists.
        if (aMap == null)
            return null;
        return aMap.addMarker(new MarkerOptions().position(point).anchor(0.5f, 0.5f)
                .title(getResources().getString(R.string.playback_startpoint_label))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.big_start)));
    }

    /** Sizes the locate indicator to the control button it is then centred on ($11). */
    void adjustLayout() {
        RelativeLayout button = controlView.getControlButton();
        ViewGroup.LayoutParams params = controlIndicator.getLayoutParams();
        // Valid only after measure, which the pre-draw caller ensures.
        params.width = button.getMeasuredWidth();
        params.height = button.getMeasuredHeight();
        controlIndicator.setLayoutParams(params);
    }

    /**
     * Locate now: the watch is asked for a fix (MapFragment$31), the polling restarts once it agrees,
     * and a check each second ends the wait when a new fix arrives (or $30 after two minutes).
     */
    void requestLocation() {
        // The btn_monitor tag holds the locate's start time. LocateCheck casts it to Long for the
        // two-minute limit, so it must be set before the check is scheduled.
        checkButton.setTag(R.id.btn_monitor, System.currentTimeMillis());
        // The btn_check tag starts false again; LocateCheck ends the wait only once it is true.
        checkButton.setTag(R.id.btn_check, false);
        checkLayout.setVisibility(View.VISIBLE);
        // No polling while the watch is being asked; restartPending marks that polling is to
        // resume.
        stopRefresh();
        restartPending = true;
        apiManager.handle(Api.SHX520SigleAddressQuery);
        // A cancelled Timer takes no new tasks, so each locate gets a new one.
        checkTimer.cancel();
        checkTimer = new Timer(true);
        // The fix time from before the request, which later fix times are compared with. The first
        // check runs after 1 s, then one each second; a current watch is needed.
        checkTimer.schedule(new LocateCheck(ManbuConfig.CurDevice.getGpsTime()), 1000, 1000);
    }

    /** While a locate waits: ends it when the watch's fix time changes, else lets $30 judge the timeout. */
    final class LocateCheck extends TimerTask {
        private final String gpsTime;

        LocateCheck(String gpsTime) {
            this.gpsTime = gpsTime;
        }

        @Override
        public void run() {
            // Runs on the timer thread, so view work is posted to handler.
            MobileDevicAndLocation device = ManbuConfig.CurDevice;
            if (device != null && Boolean.TRUE.equals(checkButton.getTag(R.id.btn_check))
                    && !String.valueOf(device.getGpsTime()).equals(gpsTime)) {
                handler.post(() -> onLocated());
                return;
            }
            // Posted each second under SEEK_TOKEN, so it can be removed by that token.
            handler.postAtTime(new MapFragment$30(MapFragment.this), SEEK_TOKEN, SystemClock.uptimeMillis());
            // 120000 ms is the two-minute limit. Only the indicator is hidden; the check keeps
            // running.
            if (System.currentTimeMillis() - (Long) checkButton.getTag(R.id.btn_monitor) >= 120000L)
                handler.post(() -> checkLayout.setVisibility(View.GONE));
        }
    }

    /** A new fix came in: the wait ends (the next poll reports it) and the address follows. */
    private void onLocated() {
        checkLayout.setVisibility(View.GONE);
        checkButton.clearAnimation();
        searchAddress();
    }

    /** Record: the watch is asked to record its surroundings, shortly after the button animates. */
    void onVoiceClick() {
        // Ignored while a recording request is under way.
        if ((Boolean) recordButton.getTag(R.id.btn_recoding))
            return;
        // The press time is kept under the R.string.time key for the recording flow.
        recordButton.setTag(R.string.time, System.currentTimeMillis());
        recordButton.setTag(R.id.btn_recoding, true);
        voiceAnimation.start();
        // Sent 500 ms after the press, under RECORD_TOKEN so it can be removed by that token.
        handler.postAtTime(new MapFragment$32(this), RECORD_TOKEN, SystemClock.uptimeMillis() + 500);
    }

    /** The recording has been saved at recordFilePath. */
    void onRecordDownloaded() {
        logger.info(logTag, "录音已下载: " + recordFilePath);
    }

    /** Listen: the watch calls the listen number; the panel animates while the command runs. */
    void onPullUpClick() {
        // Ignored while a listen is under way.
        if ((Boolean) recordButtonLayout.getTag(R.id.btn_listen_state))
            return;
        recordButtonLayout.setTag(R.id.btn_listen_state, true);
        recordButton.setVisibility(View.GONE);
        recordingLayout.setVisibility(View.VISIBLE);
        recordButtonLayout.setVisibility(View.VISIBLE);
        recordingIndicator.setVisibility(View.VISIBLE);
        // Grows to 1.6 times its size around its centre over 3 s; $12 receives the end of the
        // animation.
        Animation wave = new ScaleAnimation(1f, 1.6f, 1f, 1.6f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        wave.setDuration(3000);
        wave.setAnimationListener(new MapFragment$12(this));
        recordButtonLayout.startAnimation(wave);
        sosButton.setBackgroundResource(R.drawable.btn_sos_pressed);
        // The start time is passed to $29 along with the request.
        requester.execute(Api.SHX520StartListen, new MapFragment$29(this, System.currentTimeMillis()), null);
    }

    /** Find the watch: a one-shot command the watch answers "0" to. */
    void findDevice() {
        MapFragment$13 find = new MapFragment$13();
        find.owner = this;
        requester.execute(Api.SHX520FindDevice, find, null);
    }

    /** The Bluetooth button: switches the watch's Bluetooth the other way (MapFragment$35). */
    void onAddCircleClick() {
        // The current Bluetooth state, which $35 receives so it can switch the other way.
        boolean on = (Boolean) bluetoothView.getTag(R.id.btn_bluetooth);
        requester.execute(Api.SHX520BluetoothControl, new MapFragment$35(this, on), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The support library keeps the fragment's index in the upper bits of the code.
        int code = requestCode & 0xffff;
        // Only the low 16 bits count: 0x10000 | 3822 reads as 3822.
        if (code == 3822) {
            // Back from the system Bluetooth settings: the popup of devices opens (MapFragment$34).
            detached = false;
            MapFragment$34 open = new MapFragment$34();
            open.fragment = this;
            requester.execute(Api.SHX520BluetoothControl, open, null);
        } else if ((code == 204 || code == 255) && resultCode != Activity.RESULT_CANCELED && serviceMessenger != null) {
            // Now discoverable: the service connects to the device that was tapped.
            try {
                // The request code doubles as the key of the tapped device in
                // bluetoothPopup.devicesById, so the popup must exist here.
                serviceMessenger.send(Message.obtain(null, BluetoothService.MSG_CONNECT, bluetoothPopup.devicesById.get(code)));
            } catch (RemoteException e) {
                logger.error("onActivityResult()", e);
            }
        }
    }

    /** The "more" popup below the button: a time range to play the trace of, and "find the watch". */
    void updateMoreIcon(View anchor) {
        // Built once and kept, so the chosen times stay between openings.
        if (dateDialog == null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.popup_map_more, null);
            startTimeView = (EditText) view.findViewById(R.id.start_time_edit);
            endTimeView = (EditText) view.findViewById(R.id.end_time_edit);
            MapFragment$TimeSelectListener timeSelect = new MapFragment$TimeSelectListener(this);
            startTimeView.setOnClickListener(timeSelect);
            endTimeView.setOnClickListener(timeSelect);
            view.findViewById(R.id.btn_starttime).setOnClickListener(timeSelect);
            view.findViewById(R.id.btn_endtime).setOnClickListener(timeSelect);
            view.findViewById(R.id.btn_trace_confirm).setOnClickListener(new MapFragment$4(this));
            view.findViewById(R.id.btn_find).setOnClickListener(v -> {
                dateDialog.dismiss();
                findDevice();
            });
            // Focusable, so it takes touches and the back key. The background lets an outside
            // touch dismiss it on older platforms.
            dateDialog = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            dateDialog.setOutsideTouchable(true);
            dateDialog.setBackgroundDrawable(new BitmapDrawable());
            dateDialog.setOnDismissListener(new MapFragment$23(this));
            // From the start of today until now.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            Calendar today = Calendar.getInstance();
            endTimeView.setText(format.format(today.getTime()));
            // Opened at 14:37, the end shows 14:37 and the start 00:00 of the same day; seconds
            // are not part of the format.
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            startTimeView.setText(format.format(today.getTime()));
        }
        dateDialog.showAsDropDown(anchor);
    }

    /** Plays the watch's trace between two times ("yyyy-MM-dd HH:mm") in place of the live view. */
    void loadByTime(String start, String end) {
        // Shown on the UI thread before the worker starts.
        progressDialog = ProgressDialog.show(activity, null, getResources().getString(R.string.loading_trace));
        // A playing trace is stopped and its queue emptied before the map is cleared, so no old
        // point is drawn on the new trace.
        if (traceTimer != null)
            traceTimer.cancel();
        if (traceQueue != null)
            traceQueue.clear();
        clearMarks();
        traceTotal = 0;
        // The trace is loaded off the UI thread.
        new Thread(new MapFragment$27(this, start, end)).start();
    }

    /** Loads a page of the account's watches into the drop-down list. */
    static void access$8900(MapFragment f, int page, int pageSize) {
        // pageIndex records the page being loaded.
        f.pageIndex = page;
        new MapFragment$9(f, pageSize).start();
    }

    /** Locate pressed: the button pulses until the watch's new fix is in. */
    static void access$9100(MapFragment f, View locateButton) {
        // Fades to 30 % in 600 ms and back, without end, until clearAnimation is called on the
        // button, as onLocated does for checkButton.
        AlphaAnimation pulse = new AlphaAnimation(1f, 0.3f);
        pulse.setDuration(600);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        locateButton.startAnimation(pulse);
    }

    /** Opens the number popup for the slot of a number button (its id is the button's drawable). */
    static void access$9200(MapFragment f, int viewId) {
        // btn_one maps to 0, btn_two to 1 and btn_sos to 2; any other id falls to 3, the listen
        // slot.
        int slot = viewId == R.drawable.btn_one ? 0 : viewId == R.drawable.btn_two ? 1 : viewId == R.drawable.btn_sos ? 2 : 3;
        if (f.phoneDialog == null) {
            View view = LayoutInflater.from(f.activity).inflate(R.layout.popup_phone_number, null);
            f.phoneIndexView = (TextView) view.findViewById(R.id.phone_title);
            f.phoneEditText = (EditText) view.findViewById(R.id.phone_edit);
            view.findViewById(R.id.phone_ok).setOnClickListener(new MapFragment$18(f));
            view.findViewById(R.id.phone_cancel).setOnClickListener(new MapFragment$19(f));
            // Four fifths of the screen width, multiplied first: 1079 gives 863, where dividing
            // first would give 860.
            f.phoneDialog = new PopupWindow(view, f.activity.getScreenWidth() * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            f.phoneDialog.setBackgroundDrawable(new BitmapDrawable());
        }
        // The tags carry the button id and the slot to $18 for the OK press.
        f.phoneEditText.setTag(viewId);
        f.phoneIndexView.setTag(slot);
        f.phoneIndexView.setText(f.getResources().getStringArray(R.array.phone_slot_names)[slot]);
        f.phoneEditText.setText(f.phoneNumbers[slot]);
        f.phoneDialog.showAtLocation(f.rootView, Gravity.CENTER, 0, 0);
    }

    /** The wheels for a time field, starting at its time (or now); OK writes the time back. */
    static void access$9400(MapFragment f, EditText field) {
        View view = LayoutInflater.from(f.activity).inflate(R.layout.timepicker, null);
        WheelMain wheels = new WheelMain(view, true);
        wheels.screenHeight = new ScreenInfo(f.activity).getHeight();
        Calendar c = Calendar.getInstance();
        String text = field.getText().toString();
        // Only text in the exact format is parsed. Anything else starts the wheels at now, as does
        // a failed parse.
        if (JudgeDate.isDate(text, "yyyy-MM-dd HH:mm")) {
            try {
                c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(text));
            } catch (ParseException e) {
                f.logger.error("access$9400()", e);
            }
        }
        // MONTH is 0-based and is passed on unchanged.
        wheels.initDateTimePicker(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        new AlertDialog.Builder(f.activity).setTitle(R.string.time_select_dialog_title).setView(view)
                .setPositiveButton(R.string.confirm_btn, new MapFragment$24(f, wheels, field))
                .setNegativeButton(R.string.cancel_btn, new MapFragment$25(f)).show();
    }

    /** Plays a downloaded recording. */
    static void access$10300(MapFragment f, String path) {
        // Only one player lives at a time; the old one is released first.
        if (f.mediaPlayer != null)
            f.mediaPlayer.release();
        f.mediaPlayer = new MediaPlayer();
        f.mediaPlayer.setOnPreparedListener(new MapFragment$5(f));
        f.mediaPlayer.setOnCompletionListener(new MapFragment$6(f));
        try {
            f.mediaPlayer.setDataSource(path);
            // Prepared synchronously on the calling thread, before start.
            f.mediaPlayer.prepare();
            f.mediaPlayer.start();
        } catch (IOException | RuntimeException e) {
            f.logger.error("access$10300()", e);
        }
    }
}
