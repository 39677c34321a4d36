/*
 * Shows a tracked device on a Google map and replays its stored route one point at a time. A click
 * on the title bar's setting button opens a popup with start and end time fields, which default to
 * the five hours before the device's last GPS time. Confirming fetches the route on a worker
 * thread, parses it into points and hands them to the UI thread. There playbackStep draws one
 * point per call and schedules the next call through a short sleeper thread. routePoints,
 * playbackIndex, playing, trackPoints, the markers and the polyline are the state shared between
 * these steps and the pause, restart, exit and close buttons. onPause stops playback and empties
 * the map, and each later onResume redraws the device marker once the map is ready.
 */
package com.fenlatix.watch.fragment;

import android.annotation.SuppressLint;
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
import android.view.animation.Animation.AnimationListener;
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

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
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

/**
 * 轨迹跟踪
 *
 */
public class GoogleHistoryRouteFragment extends BaseFragment implements GoogleMap.InfoWindowAdapter, GoogleMap.OnMarkerClickListener, OnMapReadyCallback{
	
	/**
	 * Holds the MapView, which is created in code rather than in the layout.
	 */
	private LinearLayout mapContainer;
	/**
	 * Because the MapView is built in code, each fragment lifecycle call (create, resume, pause,
	 * save state, destroy) must be forwarded to it by hand, or the map will not render.
	 */
	MapView mapView;
	
	ImageButton settingButton;
	/**
	 * A new popup is built on each open. onBack and the confirm button dismiss it.
	 */
	PopupWindow settingPopup;
	
	/**
	 * Saved in onCreateView. getInfoWindow, showTimePicker and the setting popup all inflate their
	 * layouts with it.
	 */
	LayoutInflater inflater;
	
	EditText startTimeEdit;
	EditText endTimeEdit;
	
	Button startTimeButton;
	Button endTimeButton ;
	Button confirmButton;
	
	WheelMain timePicker;
	
	ProgressDialog progressDialog;
	
	GoogleMap googleMap;
	ProgressBar progressBar;
	
	LinearLayout trackProgressLayout;
	TextView infoText;
	
	/**
	 * Red start-point marker over the first drawn point. playbackStep creates it lazily, and
	 * clearMap sets it back to null.
	 */
	Marker startMarker;
	/**
	 * Marks either the device's live position (from initDeviceInMap) or the moving replay
	 * position. After clearMap it is null, so the next step recreates it.
	 */
	Marker deviceMarker;
	TextView progressText;
	private ImageButton closeButton;

    /**
     * Acquired in onResume and released in onPause, so the screen stays dimly on while the
     * fragment is in front.
     */
    private PowerManager.WakeLock wakeLock;

    private PowerManager powerManager;
	
	// 开始时间
	protected String startTime;
	
	// 结束时间
	protected String endTime;
	
	/**
	 * The route point drawn by the most recent playback step.
	 */
	LatLng currentPoint;

	LinearLayout playbackPanel;
	
	SeekBar speedSeekBar;
	
	Button pauseButton;
	Button restartButton;
	Button exitButton;
	
	/**
	 * Draws routePoints[playbackIndex] and then schedules its own next run. It is replaced with a
	 * new instance each time a route is loaded.
	 */
	Runnable playbackStep;
	/**
	 * Non-null only while a delay before the next step is pending. The step checks it so that at
	 * most one delay chain is scheduled at a time.
	 */
	Thread playbackThread;
	
	/**
	 * True while the time popup is meant to be shown. It decides which icon the setting button
	 * shows.
	 */
	boolean settingOpen = false;
	
	/**
	 * Parses the zero-padded picker text. longDateFormat writes the text shown in the fields, and
	 * its month name depends on the default locale.
	 */
	private DateFormat shortDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private DateFormat longDateFormat = new SimpleDateFormat("MMM d, yyyy HH:mm");
	
	/**
	 * Created once trackPoints holds two points, and set back to null by clearMap.
	 */
	Polyline routeLine = null;
	/**
	 * The full route from the last successful load. It is only replaced on the UI thread, where
	 * playback steps also read it.
	 */
	protected List<LatLng> routePoints = new ArrayList<LatLng>();
	/**
	 * Follows the camera, so each camera move during playback keeps the zoom the user chose.
	 */
	float zoomLevel = 14.0F;
	
	/**
	 * The points drawn so far, in order. Once it holds two points, a point equal to the last one
	 * is not added again.
	 */
	protected List<LatLng> trackPoints = new ArrayList<LatLng>();

	/**
	 * Index into routePoints of the next point to draw. It can run past the end, which triggers
	 * the finishing branch of playbackStep.
	 */
	int playbackIndex = 0;
	
	/**
	 * Gate checked at the start of every step and by the sleeper thread. Setting it false stops
	 * the chain after the current delay.
	 */
	boolean playing = true;
	
	/**
	 * Set in onCreate and cleared by the first initSettingButton call, so the popup opens
	 * automatically only once per creation.
	 */
	private boolean pendingSetup = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		pendingSetup = true;
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * On the first resume after creation, this simulates a click to open the time popup and then
	 * installs a new listener instance. It relies on initView having already set settingButton.
	 */
	public void initSettingButton() {
		if (pendingSetup) {
			settingButton.performClick();
			settingButton.setOnClickListener(new SettingClickListener(this));
			pendingSetup = false;
		}
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        prepare();
        rootView = inflater.inflate(R.layout.google_trace, null);
        // For any status other than success, this shows the Play services error dialog with
        // request code 0.
        GooglePlayServicesUtil.showErrorDialogFragment(GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity), activity, 0);
		this.inflater = inflater;
		
	    mapContainer = (LinearLayout)rootView.findViewById(R.id.map_container);
	    progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
	    trackProgressLayout = (LinearLayout)rootView.findViewById(R.id.track_progress_layout);
	    infoText = (TextView)rootView.findViewById(R.id.track_info);
	    
	    mapView = new MapView(activity);
	    mapContainer.addView(mapView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	    
		// The MapView needs onCreate before getMapAsync. Until onMapReady runs, googleMap is null,
		// which is why onResume and clearMap check it.
		mapView.onCreate(savedInstanceState);
	    MapsInitializer.initialize(activity);
	    mapView.getMapAsync(this);
	    
	    powerManager = (PowerManager)activity.getSystemService(Context.POWER_SERVICE);
		// Only created here. The lock is taken in onResume.
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag"); 
	    
		// Registers a callback with the host activity under this code. If the callback runs while
		// the fragment is visible, it hides the map and reports the action as handled.
		activity.registerFragment(0xEEEEFF01, this, new BaseFragment.ActionCallBack() {
            @Override
            public boolean onAction() {
                if (!isHidden()) {
                	mapView.setVisibility(View.INVISIBLE);
                }
                return true;
            }
        });

	    speedSeekBar = (SeekBar)rootView.findViewById(R.id.speed);
	    playbackPanel = (LinearLayout)rootView.findViewById(R.id.playback_panel);
	    // The playback controls stay hidden until a route has been loaded.
	    playbackPanel.setVisibility(Button.GONE);
	    pauseButton = (Button) rootView.findViewById(R.id.pause);
	    restartButton = (Button) rootView.findViewById(R.id.restart);
	    exitButton = (Button) rootView.findViewById(R.id.quit);
	    progressText = (TextView)rootView.findViewById(R.id.progressText);
	    
	    closeButton = (ImageButton) rootView.findViewById(R.id.close_button);
	    // Clearing playing makes any pending step return without drawing. clearMap removes the
	    // markers and the line.
	    closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关闭播放
				playing = false;
				clearMap();
				playbackPanel.setVisibility(Button.GONE);
				trackProgressLayout.setVisibility(LinearLayout.GONE);
			}
		});
	    
	    return rootView;
    }
	
	
	
	
    @Override
	public void initView(View view) {
		// Runs the header setup only once, guarded by settingButton being null. The title is the
		// fourth entry of the activity name array.
		if (this.settingButton == null) {
			// 设置Title
			TextView title = (TextView)view.findViewById(R.id.title_activity_name);
			String[] titleArray = getResources().getStringArray(R.array.activity_names);
			title.setText(titleArray[3]);
			this.settingButton = (ImageButton)view.findViewById(R.id.list_settings);
			this.settingButton.setBackgroundDrawable(null);
			this.settingButton.setImageResource(R.drawable.history_route_close);
			this.settingButton.setVisibility(View.VISIBLE);
			this.settingButton.setOnClickListener(new SettingClickListener(this));
		}
	}
    
    
    /**
     * 关键性的暂停
     */
    @Override
    public void onPause() {
        // Stops playback and empties the map. A sleeper thread that is still pending will fire,
        // but its step sees playing as false and does nothing.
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
        wakeLock.acquire();
    	super.onResume();
    	mapView.onResume();
        // The map was cleared in onPause, so listeners and the device marker are reinstalled on
        // each resume. Before the map is ready, onMapReady does this instead.
        if(googleMap != null){
        	setupMapListeners();
        }
    	initSettingButton();
    }
    
    @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Guarded because the state can be saved before onCreateView has built the MapView.
		if(mapView != null){
			mapView.onSaveInstanceState(outState);
		}
	}
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	mapView.onDestroy();
    }  
    
	@Override
	protected boolean onBack() {
		if (settingPopup != null && settingPopup.isShowing()) {
			settingPopup.dismiss();
		}
		return true;
	}
    
    /**
     * Wires marker clicks and the custom info window to this fragment. A tap on the map hides the
     * device's info window, and camera moves record the zoom. It then draws the device marker.
     */
    private void setupMapListeners(){
    	googleMap.setOnMarkerClickListener(this);
        googleMap.setInfoWindowAdapter(this);
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				if (deviceMarker != null && deviceMarker.isInfoWindowShown()) {
					deviceMarker.hideInfoWindow();
				}
			}
		});
        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition position) {
				zoomLevel = position.zoom;
			}
		});
        initDeviceInMap();
    }
    
    /**
     * 生成一个当前Device
     */
    final void initDeviceInMap() {
    	logger.debug("initDeviceInMap()", "生成地图");
    	if (com.fenlatix.watch.config.ManbuConfig.CurDevice != null) {
			try {
				LatLng pos = new LatLng(ManbuConfig.CurDevice.getOffsetLat(), ManbuConfig.CurDevice.getOffsetLng());
				MarkerOptions options = new MarkerOptions().position(pos).anchor(0.5F, 0.5F)
						.title(ManbuConfig.CurDevice.getDeviecName())
						.icon(BitmapDescriptorFactory.defaultMarker(210.0F)).draggable(true);
				deviceMarker = googleMap.addMarker(options);
				deviceMarker.setPosition(pos);
				deviceMarker.setTitle(ManbuConfig.CurDevice.getDeviecName());
				googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pos, zoomLevel));
				// Tags the MapView to mark that the device has been drawn on it.
				mapView.setTag(R.id.google_traces_map, true);
			} catch (Exception e) {
				logger.error("initDeviceInMap()", e);
			}
		}
	}
    
    /**
     * Removes every overlay and drops the references to them, so the next step recreates the
     * markers and the line. routePoints and playbackIndex are not touched, so restart has to reset
     * the index itself.
     */
    void clearMap() {
    	if (googleMap != null) {
    		googleMap.clear();
    	}
    	deviceMarker = null;
    	startMarker = null;
		routeLine = null;
		trackPoints.clear();
		logger.info("ClearMap()", "**************Clear Map!*****************");
    }
    
    /**
     * Adds a red dot marker titled as the start position. Returns null if the map is not ready
     * yet.
     */
    private Marker addMarker(LatLng pos) {
    	Marker marker = null;
    	if (googleMap != null) {
    		String snippet = getResources().getString(R.string.track_start_position_marker);
        	MarkerOptions options = new MarkerOptions().position(pos)
        			.title(snippet)
        			.anchor(0.5F, 0.5F)
        			.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.red_point))); 
        	marker = googleMap.addMarker(options);
    	}
    	return marker;
    }
    
    @Override
    public View getInfoWindow(Marker marker) {
    	// Builds the window for any marker from the selected device's data, not from the marker.
    	// Battery levels map to icons in bands: 0, 1–10, 11–20, 21–40, 41–60, 61–80 and 81–100.
    	// For example, 35 shows battery_3, and a value outside 0–100 sets no icon.
    	View popup = inflater.inflate(R.layout.google_track_popup, null);
		TextView locationLabel = (TextView) popup.findViewById(R.id.popup_location);
		TextView batteryLabel = (TextView) popup.findViewById(R.id.popup_battery);
		TextView timeLabel = (TextView) popup.findViewById(R.id.popup_time);
		ImageView batteryIcon = (ImageView)popup.findViewById(R.id.popup_battery_icon);
		ImageView typeIcon = (ImageView)popup.findViewById(R.id.popup_device_type_icon);
		
		if (com.fenlatix.watch.config.ManbuConfig.CurDevice != null) {
			locationLabel.setText(ManbuConfig.CurDevice.getAddress());
			// A type of 1 shows the car icon, and any other value shows the person icon.
			if (ManbuConfig.CurDevice.getLty() == 1) {
				typeIcon.setImageResource(R.drawable.history_route_car);
			} else {
				typeIcon.setImageResource(R.drawable.history_route_human);
			}
			timeLabel.setText(ManbuConfig.CurDevice.getGpsTime());
			
			short battery = ManbuConfig.CurDevice.getElectricity();
			batteryLabel.setText(battery + "%");
			if (battery == 0) {
				batteryIcon.setBackgroundResource(R.drawable.battery);
			} else if (battery > 0 && battery <= 10) {
				batteryIcon.setBackgroundResource(R.drawable.battery_1);
			} else if (10 <  battery && battery <= 20) {
				batteryIcon.setBackgroundResource(R.drawable.battery_2);
			} else if (20 <  battery && battery <= 40) {
				batteryIcon.setBackgroundResource(R.drawable.battery_3);
			} else if (40 <  battery && battery <= 60) {
				batteryIcon.setBackgroundResource(R.drawable.battery_4);
			} else if (60 <  battery && battery <= 80) {
				batteryIcon.setBackgroundResource(R.drawable.battery_5);
			} else if (80 <  battery && battery <= 100) {
				batteryIcon.setBackgroundResource(R.drawable.battery_6);
			}
			
		}
		return popup;
    }
    
    @Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false keeps the map's default click behaviour: the camera centres on the
		// marker and its info window opens.
		return false;
	}
    
	@Override
	public View getInfoContents(Marker marker) {
		// Only used when getInfoWindow returns null, which it never does here.
		return null;
	}

	@Override
	public void onMapReady(GoogleMap map) {
		googleMap = map;
		setupMapListeners();
	}

	@Override
	public void onLowMemory() {
		logger.info("onLowMemory()", "释放资源");
		super.onLowMemory();
	}
	
	@SuppressLint("SimpleDateFormat")
	private void showTimePicker(EditText edit) {
		final View timepickerview = inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(activity);
		final WheelMain main = new WheelMain(timepickerview, true);
		main.screenHeight = screenInfo.getHeight();
		String dt = edit.getText().toString();
		Calendar calendar = Calendar.getInstance();
		// Existing field text is accepted in either the long format (as the picker writes it, or
		// with the seconds of the default times, which are ignored) or the short one. Text that
		// matches neither leaves the calendar at the current time.
		if (JudgeDate.isDate(dt, "MMM d, yyyy HH:mm")) {
			try {
				calendar.setTime(longDateFormat.parse(dt));
			} catch (ParseException e) {
				logger.error("TimeSelectListener onClick()", e);
			}
		}
		if (JudgeDate.isDate(dt, "yyyy-MM-dd HH:mm")) {
			try {
				calendar.setTime(shortDateFormat.parse(dt));
			} catch (ParseException e) {
				logger.error("TimeSelectListener onClick()", e);
			}
		}
		// Calendar.MONTH is zero-based and is passed to the picker unchanged.
		main.initDateTimePicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
		new AlertDialog.Builder(activity)
			.setTitle(R.string.time_selector_title)
			.setView(timepickerview)
			.setPositiveButton(R.string.ok_button_label, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String time = main.getTime();
					// Expects the picker text as a date and a time separated by a space. The parts
					// are split on "-" and ":".
					String[] times = time.split(" ");
					String[] date = times[0].split("-");
					String[] hourAndMinute = times[1].split(":");
					
					String timeDate = "";
					String timeHourAndMinute = "";
					
					for (int i = 0; i < date.length; i++) {
						int x = Integer.valueOf(date[i]);
						// Pads single values, so a month of 3 becomes "03" and a minute of 5
						// becomes "05", while 12 stays "12".
						if (x >= 0 && x <= 9) {
							date[i] = "0" + x;
						} else {
							date[i] = String.valueOf(x);
						}
						timeDate = timeDate + date[i] + "-";
					}
					timeDate = timeDate.substring(0, timeDate.length() - 1);
					timeDate += " ";
					
					for (int i = 0; i < hourAndMinute.length; i++) {
						int x = Integer.valueOf(hourAndMinute[i]);
						if (x >= 0 && x <= 9) {
							hourAndMinute[i] = "0" + x;
						} else {
							hourAndMinute[i] = String.valueOf(x);
						}
						timeHourAndMinute = timeHourAndMinute + hourAndMinute[i] + ":";
					}
					timeHourAndMinute = timeHourAndMinute.substring(0, timeHourAndMinute.length() - 1);

					String dt = timeDate + timeHourAndMinute;
					
					// Any parse or format failure leaves the field unchanged. endTime is only
					// borrowed here and set to null, and the confirm button later reads the field
					// text.
					try {
						SimpleDateFormat oldDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						SimpleDateFormat newDateFormat = new SimpleDateFormat("MMM d, yyyy HH:mm");
						Date d = oldDateFormat.parse(dt);
						endTime = newDateFormat.format(d);
						edit.setText(endTime);
						endTime = null;
					} catch (Exception e) {
					}
				}
			})
			.setNegativeButton(R.string.cancel_button_label, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.show();
	}

	/**
	 * 点击设置按钮：弹出时间选择窗口，加载并回放当前设备的历史轨迹
	 */
	public static class SettingClickListener implements OnClickListener {
		
		/**
		 * The fragment whose popup, fields and playback state this listener drives.
		 */
		final GoogleHistoryRouteFragment fragment;
		
		public SettingClickListener(GoogleHistoryRouteFragment fragment) {
			this.fragment = fragment;
		}
		
		@Override
		public void onClick(final View view) {
			// The popup's dismiss listener normally resets the flag, so this branch only flips the
			// icon back.
			if (fragment.settingOpen) {
				fragment.settingButton.setImageResource(R.drawable.history_route_close);
				fragment.settingOpen = false;
				fragment.logger.info("btn_more", "这段代码永远不会执行!");
			} else {
				fragment.settingButton.setImageResource(R.drawable.history_route_open);
				fragment.settingOpen = true;
				// Goes ahead only when the fragment's activity is the current one and a device is
				// selected. Otherwise it logs a message or shows a toast.
				if (fragment.activity != ActivityHolder.getCurrent()) {
					fragment.logger.info("doPlayBack()", "当前Activity不是宿主Activity!");
				} else if (ManbuConfig.CurDevice == null) {
					ToastUtil.show(fragment.activity, R.string.device_list_empty_hint);
				} else {
					final View alertView = fragment.inflater.inflate(R.layout.google_track_setting, null);
					
					TextView deviceName = (TextView)alertView.findViewById(R.id.device_name);
					deviceName.setText(ManbuConfig.CurDevice.getDeviecName());

					// The popup is focusable and touchable outside, with a background drawable
					// set, so a touch outside it dismisses it.
					fragment.settingPopup = new PopupWindow(fragment.rootView);
					fragment.settingPopup.setContentView(alertView);
					fragment.settingPopup.setAnimationStyle(R.style.popup_animation);
					fragment.settingPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
					fragment.settingPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
					fragment.settingPopup.setFocusable(true);
					fragment.settingPopup.setTouchable(true);
					fragment.settingPopup.setOutsideTouchable(true);
					fragment.settingPopup.setBackgroundDrawable(new BitmapDrawable());
					// Resetting the flag and icon on dismiss lets the next click open the popup
					// again.
					fragment.settingPopup.setOnDismissListener(new OnDismissListener() {
						@Override
						public void onDismiss() {
							fragment.settingOpen = false;
							fragment.settingButton.setImageResource(R.drawable.history_route_close);
						}
					});
					
					fragment.startTimeEdit = (EditText)alertView.findViewById(R.id.start_time_edit);
					fragment.endTimeEdit = (EditText)alertView.findViewById(R.id.end_time_edit);
					
					OnClickListener timeFieldClickListener = new OnClickListener() {
						@Override
						public void onClick(View view) {
							if (view instanceof EditText) {
								fragment.showTimePicker((EditText)view);
							} else if (view.getId() == R.id.start_time_button) {
								fragment.showTimePicker(fragment.startTimeEdit);
							} else if (view.getId() == R.id.end_time_button) {
								fragment.showTimePicker(fragment.endTimeEdit);
							}
						}
					};
					fragment.startTimeEdit.setOnClickListener(timeFieldClickListener);
					fragment.endTimeEdit.setOnClickListener(timeFieldClickListener);
					// TYPE_NULL keeps the soft keyboard closed, so times can only be entered
					// through the picker.
					fragment.startTimeEdit.setInputType(InputType.TYPE_NULL);
					fragment.endTimeEdit.setInputType(InputType.TYPE_NULL);
					
					fragment.startTimeButton = (Button)alertView.findViewById(R.id.start_time_button);
					fragment.startTimeButton.setOnClickListener(timeFieldClickListener);
					
					fragment.endTimeButton = (Button)alertView.findViewById(R.id.end_time_button);
					fragment.endTimeButton.setOnClickListener(timeFieldClickListener);
					
					// The default range ends at the device's last GPS time and starts 5*60*60*1000
					// = 18,000,000 ms (five hours) earlier, with seconds shown. If the GPS time
					// does not parse, the fields stay empty and the error is logged.
					try {
						String sds = ManbuConfig.CurDevice.getGpsTime();
						DateFormat dfOld = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						DateFormat dfNew = new SimpleDateFormat("MMM d, yyyy HH:mm:ss");
						Date d1 = dfOld.parse(sds);
						Date d2 = new Date(d1.getTime() - 5 * 60 * 60 * 1000);
						fragment.endTime = dfNew.format(d1);
						fragment.startTime = dfNew.format(d2);
						fragment.endTimeEdit.setText(fragment.endTime);
						fragment.startTimeEdit.setText(fragment.startTime);
					} catch (Exception e) {
						fragment.logger.error("initDefaultDate()", e);
					}
					
					fragment.confirmButton = (Button) alertView.findViewById(R.id.confirm_button);
					fragment.confirmButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(final View v) {
							if (v.getId() == R.id.start_time_button || v.getId() == R.id.end_time_button) {
								fragment.timePicker = new WheelMain(v);
								new AlertDialog.Builder(fragment.activity)
										.setTitle(R.string.time_selector_title)
										.setPositiveButton(
												R.string.ok_button_label,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog,	int which) {
														if (v.getId() == R.id.start_time_button) {
															fragment.startTimeEdit.setText(fragment.timePicker.getTime());
														} else if (v.getId() == R.id.end_time_button) {
															fragment.endTimeEdit.setText(fragment.timePicker.getTime());
														}
													}
												})
										.setNegativeButton(R.string.cancel_button_label, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,	int which) {
											}
										}).show();
							} else {
								// Reads the field text as the query range and shows a cancelable
								// spinner. The network call then runs off the UI thread.
								fragment.settingPopup.dismiss();
								fragment.startTime = fragment.startTimeEdit.getText().toString();
								fragment.endTime = fragment.endTimeEdit.getText().toString();
								String title = fragment.getResources().getString(R.string.loading_title);
								String message = fragment.getResources().getString(R.string.loading_message);
								fragment.progressDialog = ProgressDialog.show(fragment.activity, title,	message, true);
								fragment.progressDialog.setCancelable(true);
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											ApiClient apiClient = ApiClient.getInstance();
											String sn = ManbuConfig.getCurDeviceSerialnumber();
											// A missing or empty serial number only shows the "no
											// device" toast, and no request is sent.
											if (sn == null || "".equals(sn)) {
												fragment.activity.runOnUiThread(new Runnable() {
													@Override
													public void run() {
														String text = fragment.getResources().getString(R.string.device_list_empty_hint);
														ToastUtil.show(fragment.activity, text);
													}
												});
											} else {
												// Sends the field text as the time range. A null or
												// empty reply shows the "no route" toast.
												String routes = apiClient.getHistoryRoute(sn, fragment.startTime, fragment.endTime, fragment.activity);
												if (routes != null && !routes.equals("")) {
													// The points are parsed here; playback state is reset
													// on the UI thread, where a step may be reading it.
													final List<LatLng> newPoints = new ArrayList<LatLng>();
													// Records are separated by ";" and fields by ",",
													// with latitude in field 2 and longitude in field 3.
													// For example, "a,b,22.5,114.1" gives (22.5, 114.1).
													// A short or non-numeric record throws, the error is
													// logged and nothing is replayed.
													String[] pointArray = routes.split(";");
													for (int i = 0; i < pointArray.length; i++) {
														String[] ll = pointArray[i].split(",");
														double lat = Double.parseDouble(ll[2]);
														double lng = Double.parseDouble(ll[3]);
														LatLng latLng = new LatLng(lat, lng);
														newPoints.add(latLng);
													}
													
													fragment.playbackStep = new Runnable() {
														@Override
														public void run() {
															if (fragment.playing) {
																// Past the last point, this hides the progress bar
																// and controls, then slides the info text down by
																// its own height over 500 ms. After 1 s it slides
																// the text back. Resuming after the end runs this
																// branch again.
																if (fragment.playbackIndex > fragment.routePoints.size() - 1) {
																	fragment.trackProgressLayout.setVisibility(LinearLayout.GONE);
																	fragment.playbackPanel.setVisibility(LinearLayout.GONE);
																	final int infoHeight = fragment.infoText.getHeight();
																	TranslateAnimation hideInfoAnimation = new TranslateAnimation(0, 0, 0, infoHeight);
																	hideInfoAnimation.setDuration(500);
																	hideInfoAnimation.setFillAfter(true);
																	hideInfoAnimation.setAnimationListener(new AnimationListener() {
																		@Override
																		public void onAnimationStart(Animation animation) {
																		}
																		@Override
																		public void onAnimationRepeat(Animation animation) {
																		}
																		@Override
																		public void onAnimationEnd(Animation animation) {
																			Handler handler = new Handler();
																			handler.postDelayed(new Runnable() {
																				@Override
																				public void run() {
																					TranslateAnimation moveInInfoAnimation = new TranslateAnimation(0, 0, infoHeight, 0);
																					moveInInfoAnimation.setDuration(500);
																					fragment.infoText.startAnimation(moveInInfoAnimation);
																				}
																			}, 1000);
																		}
																	});
																	fragment.infoText.startAnimation(hideInfoAnimation);
																} else {
																	// Progress counts the point being drawn, using
																	// integer division. With 3 points, index 0 gives 33%
																	// and index 2 gives 100%.
																	int percent = (fragment.playbackIndex + 1) * 100 / fragment.routePoints.size();
																	fragment.progressText.setText(fragment.getString(R.string.track_progress) + percent + "%");
																	fragment.progressBar.setProgress(percent);

																	fragment.currentPoint = fragment.routePoints.get(fragment.playbackIndex);
																	fragment.playbackIndex = fragment.playbackIndex + 1;
																	// trackPoints is empty on the first step after
																	// clearMap, so the start marker appears on the
																	// second step, at the first drawn point.
																	if (fragment.startMarker == null && fragment.trackPoints != null && fragment.trackPoints.size() > 0) {
																		LatLng startPoint = fragment.trackPoints.get(0);
																		fragment.startMarker = fragment.addMarker(startPoint);
																	}
																	if (fragment.deviceMarker == null) {
																		MarkerOptions options = new MarkerOptions().position(fragment.currentPoint).title(ManbuConfig.CurDevice.getDeviecName()).icon(BitmapDescriptorFactory.defaultMarker(210.0F)).draggable(true).anchor(0.5F, 0.5F);
																		fragment.deviceMarker = fragment.googleMap.addMarker(options);
																	} else {
																		fragment.deviceMarker.setPosition(fragment.currentPoint);
																	}

																	// With fewer than two drawn points, every point is
																	// added. After that, a point equal to the last one
																	// is not added again and gets a red marker instead.
																	if (fragment.trackPoints.size() > 1) {
																		LatLng lastPoint = fragment.trackPoints.get(fragment.trackPoints.size() - 1);
																		if (!fragment.currentPoint.equals(lastPoint)) {
																			fragment.trackPoints.add(fragment.currentPoint);
																		} else {
																			fragment.addMarker(lastPoint);
																		}
																	} else {
																		fragment.trackPoints.add(fragment.currentPoint);
																	}

																	// The red line, 20 px wide, is created as soon as
																	// two points exist. From the third point on, its
																	// whole point list is replaced on each step.
																	if (fragment.routeLine == null && fragment.trackPoints.size() > 1) {
																		PolylineOptions options = new PolylineOptions();
																		options.color(Color.RED).width(20.0F).addAll(fragment.trackPoints);
																		fragment.routeLine = fragment.googleMap.addPolyline(options);
																	}
																	if (fragment.trackPoints.size() > 2) {
																		fragment.routeLine.setPoints(fragment.trackPoints);
																	}
																	fragment.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(fragment.currentPoint, fragment.zoomLevel));
																	
																	// 按速度条间隔后播放下一个点
																	if (fragment.playbackThread == null) {
																		fragment.playbackThread = new Thread(new Runnable() {
																			@Override
																			public void run() {
																				try {
																					Thread.sleep(1200 - fragment.speedSeekBar.getProgress() * 10);
																				} catch (InterruptedException e) {
																					e.printStackTrace();
																				}
																				// Cleared before the next step is posted, so that
																				// step can schedule the following delay.
																				fragment.playbackThread = null;
																				fragment.activity.runOnUiThread(new Runnable() {
																					public void run() {
																						if (fragment.playing) {
																							fragment.trackProgressLayout.setVisibility(LinearLayout.VISIBLE);
																						}
																						fragment.playbackStep.run();
																					}
																				});
																			}
																		});
																		fragment.playbackThread.start();
																	}
																}
															}
														}
													};
													
													// Resets playback on the UI thread, where steps read
													// this state. It then wires the controls, clears the
													// map and draws the first point.
													fragment.activity.runOnUiThread(new Runnable() {
														@Override
														public void run() {
															fragment.routePoints.clear();
															fragment.routePoints.addAll(newPoints);
															fragment.playbackIndex = 0;
															fragment.playing = true;
															fragment.playbackPanel.setVisibility(LinearLayout.VISIBLE);
															// Pausing only clears the flag, so the pending step
															// does nothing. Resuming runs a step at once, and
															// the two icons swap.
															fragment.pauseButton.setOnClickListener(new OnClickListener() {
																@Override
																public void onClick(View v) {
																	if (fragment.playing) {
																		fragment.playing = false;
																		fragment.pauseButton.setBackgroundResource(R.drawable.baofive);
																	} else {
																		fragment.playing = true;
																		fragment.playbackStep.run();
																		fragment.pauseButton.setBackgroundResource(R.drawable.paused);
																	}
																}
															});
															// The index must be reset here because clearMap does
															// not touch it.
															fragment.restartButton.setOnClickListener(new OnClickListener() {
																@Override
																public void onClick(View v) {
																	fragment.playing = true;
																	fragment.playbackIndex = 0;
																	fragment.clearMap();
																	fragment.playbackStep.run();
																}
															});
															// Stops playback, hides the controls and puts back
															// the device's live marker.
															fragment.exitButton.setOnClickListener(new OnClickListener() {
																@Override
																public void onClick(View v) {
																	fragment.playbackPanel.setVisibility(LinearLayout.GONE);
																	fragment.trackProgressLayout.setVisibility(LinearLayout.GONE);
																	fragment.playing = false;
																	fragment.clearMap();
																	fragment.initDeviceInMap();
																}
															});
															fragment.clearMap();
															fragment.playbackStep.run();
														}
													});
												} else {
													fragment.activity.runOnUiThread(new Runnable() {
														@Override
														public void run() {
															String text = fragment.getResources().getString(R.string.no_route_hint);
															ToastUtil.show(fragment.activity, text);
														}
													});
												}
											}
										} catch (Exception e) {
											fragment.logger.error(
													"StartTrace()", e);
										} finally {
											// Dismisses the spinner whatever the outcome,
											// including after an error or an empty route.
											fragment.activity.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													if (fragment.progressDialog != null) {
														fragment.progressDialog.dismiss();
													}
												}
											});
										}
									}
								}).start();
							}
						}
					});

					fragment.settingPopup.showAtLocation(view, Gravity.CENTER,
							DensityUtil.dip2px(fragment.activity, 10),
							DensityUtil.dip2px(fragment.activity, 10));
				}
			}
		}
	}
	
}
