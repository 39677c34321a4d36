/*
 * Lets the user draw a fence on a Google map and pass it to a settings screen, or shows an already
 * stored fence without allowing edits. When the map is ready, a stored fence in
 * ManbuConfig.CurGeography is parsed and drawn; otherwise a timer polls the device location, and
 * map taps add points to the points list. lastIndex marks the last point drawn, and
 * refreshOverlays redraws the device marker plus a circle for one or two points or a polygon for
 * three or more. Saving turns the points into "lat,lng;" text inside a Device_Geography. The
 * fragment forwards its lifecycle callbacks to the MapView.
 */
package com.fenlatix.watch.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.fenlatix.watch.R;
import com.fenlatix.watch.config.Api;
import com.fenlatix.watch.config.ApiAction;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.Device_Geography;
import com.fenlatix.watch.entity.MobileDevicAndLocation;
import com.fenlatix.watch.entity.ReturnValue;
import com.fenlatix.watch.entity.User;
import com.fenlatix.watch.util.ApiClient;
import com.fenlatix.watch.util.Logger;
import com.fenlatix.watch.util.LoggerProvider;
import com.fenlatix.watch.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class GoogleElectronicfenceMapFragment extends BaseFragment implements GoogleMap.OnMapClickListener, OnMapReadyCallback {

	/**
	 * Created once in onCreateView; map stays null until onMapReady, so every drawing method must
	 * run after that callback.
	 */
	private com.google.android.gms.maps.MapView mapView;
	private GoogleMap map;
		
	private FrameLayout buttonLayout;
	private View settingView;

	Dialog dialog;

	private TimerTask timerTask;

	private Circle circle;

	private Marker marker;

	private Polygon polygon;
	private LinearLayout mapContainer;

	private Timer timer;
	// 存放图中所有点的坐标
	ArrayList<LatLng> points = new ArrayList<LatLng>();
	
	/**
	 * Copy of the points loaded from the stored fence; onSave compares it with points when the
	 * name is unchanged.
	 */
	private ArrayList<LatLng> savedPoints = new ArrayList<LatLng>();

	// 当前地图缩放比例
	float zoom = 15;

	private int strokeColor = 0xffff0000; // 红色
	private int fillColor = Color.argb(127, 255, 255, 204); // 半透明浅黄色
	private int strokeWidth = 3;

	/**
	 * Index of the last point included in the overlays, with -1 meaning none; onMapClick and
	 * loadGeography keep it at points.size() - 1.
	 */
	private int lastIndex = -1;

	private Boolean isNew = true;
	/**
	 * Name of the loaded fence; onSave compares it with the text in nameEdit.
	 */
	private String name = "";
	private long lastUpdate = 0;

	private ApiClient configHelper = ApiClient.getInstance();

	private Logger logger = LoggerProvider.getLogger(this);

	// 1 弹出设置对话框 2 直接保存
	int mode = 2;

	ImageButton backButton = null;

	EditText nameEdit;
	Spinner spinner;
	
	private Button saveButton = null;
	private Button clearButton = null;

	/**
	 * Fence that the save button hands to ElectronicfenceSettingFragment; onSave replaces it.
	 */
	Device_Geography geography = null;

	User user = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		prepare();
		rootView = inflater.inflate(R.layout.map_google_layout,null);
		// Asks Play services for its status and passes the result code to the library's error
		// dialog helper.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		GooglePlayServicesUtil.showErrorDialogFragment(resultCode, activity, 0);
	
		mapContainer = (LinearLayout) rootView.findViewById(R.id.map_container);

		settingView = inflater.inflate(R.layout.geography_setting_popup_layout,
				null);

		// The back button belongs to the activity's layout, not rootView; it is hidden here and
		// gets its listener in initListeners.
		backButton = (ImageButton) getActivity().findViewById(R.id.btn_back);
		backButton.setVisibility(View.GONE);
		
		clearButton = (Button) rootView.findViewById(R.id.button_clear);
		saveButton = (Button) rootView.findViewById(R.id.button_save);
		buttonLayout = (FrameLayout) rootView.findViewById(R.id.map_buttons);
		// A stored fence is view-only: the buttons are hidden here, and onMapClick also ignores
		// taps in this case.
		if(ManbuConfig.CurGeography != null){
			clearButton.setVisibility(View.GONE);
			saveButton.setVisibility(View.GONE);
			buttonLayout.setVisibility(View.GONE);
		}
		
		geography = new Device_Geography();
		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (points.size() > 0) {
					doClear(view);
				}
			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// Re-reads CurGeography, so saving and navigation only happen while no stored
				// fence is set.
				geography = ManbuConfig.CurGeography;
				if (geography == null) {
					if (points.size() == 0) {
						Toast.makeText(getActivity(), R.string.google_map_tip, Toast.LENGTH_SHORT).show();
						return;
					} else {
						// onSave fills this.geography and clears points; the root view is then
						// hidden, and the fragment swap is posted 100 ms later on the main thread.
						onSave(view);
						rootView.setVisibility(View.INVISIBLE);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								ElectronicfenceSettingFragment settingFragment = new ElectronicfenceSettingFragment();
								FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
								Bundle args = new Bundle();
								args.putSerializable("geography",
										geography);
								args.putSerializable("ComeFrom", GoogleElectronicfenceMapFragment.class);
								settingFragment.setArguments(args);
								ft.replace(R.id.content,
										settingFragment);
								ft.commit();
							}
						},100);
					}

				}
			}
		});		
		
		
		// The MapView is built in code and added to the container only once, so a recreated view
		// reuses the same instance.
		if (mapView == null) {
			mapView = new MapView(activity);		
			LinearLayout.LayoutParams mapViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT); 	
			mapContainer.addView(mapView, mapViewLayoutParams);
		    mapView.setTag(R.id.googleMapView, false);
		}
	
		initInputViews();

		// MapView.onCreate must run before getMapAsync; MapsInitializer prepares factories such as
		// BitmapDescriptorFactory, and onMapReady is called later.
		mapView.onCreate(savedInstanceState);
	    MapsInitializer.initialize(activity);
	    mapView.getMapAsync(this);
	    
		return rootView;
	}

	@Override
	public void onPause() {
		// MapView needs each host lifecycle event forwarded to it, or the map will not render or
		// release resources properly.
		super.onPause();
		mapView.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mapView.onLowMemory();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		if (outState != null) {
	        mapView.onSaveInstanceState(outState);
	    }	
	}

	/**
	 * 初始化输入控件
	 */
	final void initInputViews() {
		// The controls come from settingView, which is inflated but never shown, so nameEdit holds
		// only what loadGeography puts into it.
		nameEdit = (EditText) settingView.findViewById(R.id.edittext0);
		spinner  = (Spinner) settingView.findViewById(R.id.spinner);
	}

	/**
	 * 初始化监听器
	 */
	private void initListeners() {	
		// initMap uses map, so this listener setup is valid only from onMapReady.
		initMap();
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSave(v);	
				backButton.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * With lastIndex at -1, refreshOverlays draws only the device marker.
	 */
	public void doClear(View v) {
		lastIndex = -1;
		points.clear();
		refreshOverlays();
	}

	/**
	 * Draws one more existing point, e.g. size 3 and lastIndex 1 gives lastIndex 2, which switches
	 * to a polygon.
	 */
	public void doNext(View v) {
		if (points.size() > lastIndex + 1)
			lastIndex++;
		refreshOverlays();
	}

	public void loadGeography() {
		// Local variable that shadows the field; only the stored fence is read here.
		Device_Geography geography = ManbuConfig.CurGeography;
		if (geography != null) {
			name = geography.getName();
			nameEdit.setText(geography.getName());

			String data = geography.getGeography();
			
			if (!TextUtils.isEmpty(data)) {
				 // Splitting "22.5,114.0;22.6,114.1;" on ";" drops the trailing empty piece,
				 // giving two items; each raises lastIndex, so it ends at size - 1.
				 String[] _temp = data.split(";");
			        for (int i = 0; i < _temp.length; i++) {
			        	 String[] _item = _temp[i].split(",");               
			             LatLng _poi = new LatLng(Double.parseDouble(_item[0]), Double.parseDouble(_item[1]));               
			             
			             points.add(_poi);
			             lastIndex++;
			        }
			}
		}

		// Snapshot taken after parsing so onSave can tell whether the loaded fence was edited.
		savedPoints.addAll(points);
		int size = points.size();
		showDeviceMarker();
		if (size > 0 && size < 3) {
			drawCircle();
		}
		if (size >= 3) {
			drawPolygon();
		}
		// Runs after showDeviceMarker's own camera move, so the view ends centred on the fence's
		// first point.
		this.map.animateCamera(CameraUpdateFactory.newLatLngZoom(points.get(0), zoom));
	}

	// 初始化默认位置
	final void showDeviceMarker() {

		if (ManbuConfig.CurDevice != null) {
			try{
				LatLng curPosition = new LatLng(ManbuConfig.CurDevice.getOffsetLat(), ManbuConfig.CurDevice.getOffsetLng());
				
				// The anchor (0.5, 0.5) centres the icon on the device position.
				MarkerOptions markerOptions = new MarkerOptions ().position(curPosition).title(ManbuConfig.CurDevice.getDeviecName())
					.icon(BitmapDescriptorFactory.defaultMarker(210)).anchor(0.5f, 0.5f);
				
				// 在地图上标出该点。 
				marker = map.addMarker(markerOptions); 
				
				marker.setPosition(curPosition);
				marker.setTitle(ManbuConfig.CurDevice.getDeviecName());
				this.map.animateCamera(CameraUpdateFactory.newLatLngZoom(curPosition, zoom));

			}
			catch(Exception ex)
			{   
				// Any failure is logged by message only, and the map simply stays without a
				// marker.
				logger.error("initDeviceInMap()", ex.getMessage());
			}
		}
	}

	private void initMap() {
		map.setOnMapClickListener(this);
		// Keeps zoom in step with the user's gestures so later camera moves keep the current zoom
		// level.
		map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
				// 地图状态发生变化时
				zoom = cameraPosition.zoom;
			}
		});
        showDeviceMarker();
	}

	private void stopTimer() {
		// Both references are cancelled and set to null so a later startTimer starts from a fresh
		// state.
		try {
			if (timer != null) {
				timer.cancel();
				timer = null;

			}

			if (timerTask != null) {
				timerTask.cancel();
				timerTask = null;
			}
			logger.info("stopTimer()","*******************stopTimer*********************");
		} catch (Exception e) {           
			logger.error("stopTimer()",e);
		}
	}

	void startTimer() {
		// Daemon timer; the task runs at once and then every 25,000 ms (2500 * 10).
		timer = new Timer(true);
		timerTask = new TimerTask() {
			@Override
			public void run() {
                user = ManbuConfig.curUser;
                Map<String,Object> dataMap = new HashMap<String,Object>();
                dataMap.put("Serialnumber",ManbuConfig.getCurDeviceSerialnumber());
		    	// Blocking request made on the timer thread; only the map work below is posted to
		    	// the UI thread.
		    	MobileDevicAndLocation result = apiClient.request(Api.getApi(Api.GetMobileDevicAndLocation), dataMap, MobileDevicAndLocation.class, activity);
		      
				if (result != null) {
					ManbuConfig.CurDevice = result;
					// getActivity returns null once the fragment is detached, in which case the
					// fetched location is stored but not drawn.
					if (getActivity()!= null)
					{
					    getActivity().runOnUiThread(new Runnable() {
						 @Override
						  public void run() {   
							 // clearMap also stops the timer, so the marker is updated once and
							 // polling then ends.
							 clearMap();
					         showDeviceMarker();
						  }
						});
					}
				}

			}
		};

		timer.schedule(timerTask, 0, 2500 * 10);

	}

	private void refreshOverlays() {
		// map.clear removes the marker too, which is why showDeviceMarker follows; circle and
		// polygon are never reset to null, so once either has been drawn every refresh clears the
		// map.
		if (circle != null || polygon != null) {
			this.map.clear();
		}

		showDeviceMarker();
		
		// lastIndex 0 or 1 gives a circle, and 2 or more gives a polygon.
		if (lastIndex < 2 && lastIndex > -1) {
			drawCircle();
		}
		if (lastIndex >= 2) {
			drawPolygon();
		}

	}

	/**
	 * 用于计算距离
	 */
	public static double calculateDistance(LatLng point1, LatLng point2) {
		// Location.distanceBetween writes the distance in metres into distance[0].
		float[] distance = new float[1];
		android.location.Location.distanceBetween(point1.latitude, point1.longitude,
			point2.latitude, point2.longitude, distance);

		return distance[0];
	}

	private void drawCircle() {
		// One point gives a 100 m circle; with two points, the second tap sets the edge, e.g. a
		// point 250 m from the first gives a 250 m radius.
		double radius = 100;
		if (lastIndex == 1) {
		    radius = calculateDistance(points.get(0),  points.get(1));
		}

		// 画圆形
		CircleOptions circleOptions = new CircleOptions()
			.center(points.get(0)).radius(radius) // 设置半径
		    .strokeColor(strokeColor).fillColor(fillColor).strokeWidth((float) strokeWidth); // 设置边框粗细
		circle = this.map.addCircle(circleOptions);
	}

	private void drawPolygon() {

		PolygonOptions polygonOptions = new PolygonOptions();
		int size = points.size();

		// Adds points 0..lastIndex and then repeats the first to close the ring, e.g. lastIndex 3
		// gives five vertices.
		for (int i = 0; i <= lastIndex; i++)
			polygonOptions.add(points.get(i));
		
		polygonOptions.add(points.get(0));

		// 画多边形
		polygon = this.map.addPolygon(polygonOptions.strokeWidth((float) strokeWidth)
			.strokeColor(strokeColor).fillColor(fillColor));

	}


	void clearMap() {
		// Removes every overlay, drops the marker reference and stops polling.
		this.map.clear();
		marker = null;
		try {
			stopTimer();
		} catch (Exception ex) {
			logger.error("clearMap()", ex.getMessage());
		}
	}

	@Override
	public void onMapClick(LatLng point) {

		if (ManbuConfig.CurGeography == null) {

			if (points == null) {
				points = new ArrayList<LatLng>();
			}

			// Inserts at lastIndex + 1; while lastIndex equals size - 1, this appends the tap to
			// the end.
			lastIndex++;
			points.add(lastIndex, point);

			refreshOverlays();
		}

	}

	public void onSave(View view) {

		if (mode == 2) {

			
			if (points == null || points.size() <= 0) {
				Toast.makeText(getActivity(),  R.string.google_map_tip, Toast.LENGTH_LONG).show();
				return;
			}

			int size = points.size();
			// When the name and point count match the loaded fence, each point is compared with
			// its saved counterpart, and a match shows google_map_tip2 and ends the save.
			if (name.equals(nameEdit.getText().toString()) && savedPoints.size() == points.size() ) {
				for ( int i = 0; i < points.size(); i++ ) {
					LatLng savedLatLng = savedPoints.get(i);
					LatLng newLatLng = points.get(i);

					if ((savedLatLng.latitude == newLatLng.latitude ||
					    savedLatLng.longitude == newLatLng.longitude)) {
						Toast.makeText(getActivity(), R.string.google_map_tip2, Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}

			// Uses the same format that loadGeography parses, e.g. two points give
			// "22.5,114.0;22.6,114.1;".
			String savedGeography = "";
			int pointSize = this.points.size();
			for (int i = 0; i < pointSize; i++) {
				LatLng _latlng = points.get(i);
				savedGeography += _latlng.latitude + ","+ _latlng.longitude + ";";
			}

			// A new fence (no stored one) is built here; the user field, which the polling sets,
			// only serves the serial number when no device is current.
			if (ManbuConfig.CurGeography == null) {

				this.geography = new Device_Geography();
				this.geography.setGeography(savedGeography);
				if (ManbuConfig.CurGeography != null) {
					geography.set_id(ManbuConfig.CurGeography.get_id());
					logger.error("SSSS", ManbuConfig.CurGeography.get_id());
				}
				// The new fence gets a random UUID as its id, and its creation time is set to now.
				this.geography.set_id(UUID.randomUUID().toString());
				this.geography
						.setSerialnumber(ManbuConfig.CurDevice != null ? ManbuConfig.CurDevice
								.getSerialnumber() : user.getLoginName());
				this.geography.setCreateTime(new Date());

				// The points are cleared only after being serialized, so geography holds the only
				// copy of them.
				map.clear();
				points.clear(); // 先清空

			} else {

				// Reuses the stored fence object and its id; its geography text is left as loaded.
				geography = ManbuConfig.CurGeography;
				geography.set_id(ManbuConfig.CurGeography.get_id());
				geography.setSerialnumber(ManbuConfig.CurDevice != null ? ManbuConfig.CurDevice
						.getSerialnumber() : user.getLoginName());
				geography.setCreateTime(new Date());
				map.clear();
				points.clear(); // 先清空
			}

		} else if (mode == 1) {
			// Shows the popup layout as a dialog; OK switches mode to 2 and rebinds nameEdit and
			// spinner to the dialog's controls for the next save.
			dialog = new Dialog(activity, R.style.MyDialogStyle);

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.geography_setting_popup_layout);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			Button btn_ok = (Button) dialog.findViewById(R.id.button0);
			Button btn_cancel = (Button) dialog.findViewById(R.id.button1);

			dialog.show();

			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					initInputViews();
					mode = 2;
					nameEdit = (EditText) dialog.findViewById(R.id.edittext0);
					spinner = (Spinner) dialog.findViewById(R.id.spinner);
					dialog.dismiss();
				}
			});

			// 关闭alert对话框架
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Destroys the map and stops polling so the timer does not outlive the view.
		this.mapView.onDestroy();
		stopTimer();
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// map must be assigned before initListeners, which registers listeners on it.
		this.map = googleMap;
		initListeners();
		// A stored fence is drawn and no polling starts; otherwise polling fetches the device
		// location and places the marker.
		if (ManbuConfig.CurGeography != null) {
			isNew = false;
			loadGeography();
		} else {

			this.startTimer();
		}		
	}

	static class SendCommandAction extends ApiAction {
		/**
		 * Must be set before request or response runs, since both read the fragment's client and
		 * activity.
		 */
		GoogleElectronicfenceMapFragment fragment;

		@Override
		public boolean isSuccessed(Object returnValue) {
			return isSuccessResult((String) returnValue);
		}

		@Override
		public Object request(int i) {
			return sendRequest(i);
		}

		public String sendRequest(int i) {
			HashMap hashMap = new HashMap();
			// Reads CurDevice without a null check, so a device must be current before the request
			// is sent.
			hashMap.put("Serialnumber", ManbuConfig.CurDevice.getSerialnumber());
			return fragment.apiClient.request(Api.getApi(i), hashMap, String.class, fragment.activity);
		}

		@Override
		public void response(ReturnValue returnValue) {
			String str = (String) returnValue.result;
			// Success shows findnotsucDo; a null result shows findNoAddress and then
			// findnotsucEnd, and any other failure shows findnotsucEnd.
			if (returnValue.isSuccess) {
				ToastUtil.show(fragment.activity, R.string.findnotsucDo);
			} else if (str == null) {
				ToastUtil.show(fragment.activity, R.string.findNoAddress);
				ToastUtil.show(fragment.activity, R.string.findnotsucEnd);
			} else {
				ToastUtil.show(fragment.activity, R.string.findnotsucEnd);
			}
		}

		public boolean isSuccessResult(String str) {
			// Counts as success only when the base check passes and the reply text is exactly "0".
			return super.isSuccessed(str) && "0".equals(str);
		}
	}

	static class TaskSave extends AsyncTask {
		@Override
		protected Object doInBackground(Object... objArr) {
			// The raw parameter array is cast to Device_Geography[] before being passed on.
			return saveInBackground((Device_Geography[]) objArr);
		}

		@Override
		protected void onPostExecute(Object obj) {
			onResult((String) obj);
		}

		protected String saveInBackground(Device_Geography... device_Geographys) {
			// Returns null in this class, so onResult receives null.
			return null;
		}

		protected void onResult(String str) {
			super.onPostExecute(str);
		}
	}
}
