package com.fenlatix.watch.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.fenlatix.watch.R;
import com.fenlatix.watch.config.Api;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.Device_Geography;
import com.fenlatix.watch.entity.MobileDevicAndLocation;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * The AMap twin of GoogleElectronicfenceMapFragment: a device fence drawn on AMap, one or two
 * tapped points giving a circle, three or more a polygon; save hands it to
 * ElectronicfenceSettingFragment. When ManbuConfig.CurGeography is set, the saved fence is shown
 * read-only and taps are ignored.
 */
public class ElectronicfenceMapFragment extends BaseFragment implements AMap.OnMapClickListener {

	private MapView mapView;
	AMap map;

	private FrameLayout buttonLayout;
	private View settingView;

	private TimerTask timerTask;

	private Circle circle;

	Marker marker;

	private Polygon polygon;
	private LinearLayout mapContainer;

	private Timer timer;
	// The fence's points, in the order tapped.
	ArrayList<LatLng> points = new ArrayList<LatLng>();

	private ArrayList<LatLng> savedPoints = new ArrayList<LatLng>();

	/**
	 * Kept in step with the camera, so redraws and markers reuse the zoom the user chose.
	 */
	float zoom = 15;

	/**
	 * ARGB values: an opaque red outline, and a fill whose alpha of 127 out of 255 makes it about
	 * half see-through.
	 */
	private int strokeColor = 0xffff0000;
	private int fillColor = Color.argb(127, 255, 255, 204);
	private int strokeWidth = 3;

	/**
	 * Index of the last point in use; -1 means none. It moves with points, so clear both together.
	 */
	private int lastIndex = -1;

	private String name = "";

	ImageButton backButton = null;

	EditText nameEdit;

	private Button saveButton = null;
	private Button clearButton = null;

	Device_Geography geography = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Runs first so fragmentClass is set from "ComeFrom" before anything else.
		prepare();
		rootView = inflater.inflate(R.layout.map_amap_layout, null);
		mapContainer = (LinearLayout) rootView.findViewById(R.id.map_container);

		settingView = inflater.inflate(R.layout.geography_setting_popup_layout, null);

		// The back button lives in the host's layout, not in this view, so it is looked up on the
		// activity.
		backButton = (ImageButton) activity.findViewById(R.id.btn_back);
		backButton.setVisibility(View.GONE);

		clearButton = (Button) rootView.findViewById(R.id.button_clear);
		saveButton = (Button) rootView.findViewById(R.id.button_save);
		buttonLayout = (FrameLayout) rootView.findViewById(R.id.map_buttons);
		// An existing fence is view-only, so clear, save and the button bar are hidden.
		if (ManbuConfig.CurGeography != null) {
			clearButton.setVisibility(View.GONE);
			saveButton.setVisibility(View.GONE);
			buttonLayout.setVisibility(View.GONE);
		}

		geography = new Device_Geography();
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (points.size() > 0) {
					doClear(v);
				}
			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a new fence (CurGeography null) with at least one point is saved and handed
				// on.
				geography = ManbuConfig.CurGeography;
				if (geography == null) {
					if (points.size() == 0) {
						Toast.makeText(getActivity(), R.string.google_map_tip, Toast.LENGTH_SHORT).show();
						return;
					}
					onSave(v);
					// Hides this view, then swaps in the setting fragment 100 ms later, passing
					// the fence and this class as "ComeFrom".
					rootView.setVisibility(View.INVISIBLE);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							ElectronicfenceSettingFragment settingFragment = new ElectronicfenceSettingFragment();
							FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
							Bundle args = new Bundle();
							// onSave has just replaced geography with the fence it built, so that
							// fence is what goes on.
							args.putSerializable("geography", geography);
							args.putSerializable("ComeFrom", ElectronicfenceMapFragment.class);
							settingFragment.setArguments(args);
							ft.replace(R.id.content, settingFragment);
							ft.commit();
						}
					}, 100);
				}
			}
		});

		mapView = new MapView(activity);
		mapContainer.addView(mapView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// settingView is never added to the screen; its EditText only holds the loaded name for
		// onSave to compare.
		nameEdit = (EditText) settingView.findViewById(R.id.edittext0);

		// The MapView gets the fragment's lifecycle calls by hand: onCreate before getMap, then
		// onResume, onPause, onSaveInstanceState and onDestroy below.
		mapView.onCreate(savedInstanceState);
		map = mapView.getMap();
		initListeners();
		// A stored fence is shown and left alone; with none, device polling starts so the marker
		// follows the device.
		if (ManbuConfig.CurGeography != null) {
			loadGeography();
		} else {
			startTimer();
		}
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mapView.onDestroy();
		// Polling ends with the view.
		stopTimer();
	}

	private void initListeners() {
		map.setOnMapClickListener(this);
		map.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
				zoom = cameraPosition.zoom;
			}

			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {
			}
		});
		showDeviceMarker();
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSave(v);
				backButton.setVisibility(View.GONE);
			}
		});
	}

	public void doClear(View v) {
		// lastIndex must stay equal to points.size() - 1, so it is reset together with the list.
		lastIndex = -1;
		points.clear();
		refreshOverlays();
	}

	/** Draws the saved fence from its "lat,lng;lat,lng;" text and keeps its points to compare. */
	public void loadGeography() {
		Device_Geography geography = ManbuConfig.CurGeography;
		name = geography.getName();
		nameEdit.setText(geography.getName());
		String data = geography.getGeography();
		if (!TextUtils.isEmpty(data)) {
			// String.split drops the trailing empty item, so "30.1,120.2;30.3,120.4;" gives two
			// points and lastIndex 1.
			for (String item : data.split(";")) {
				String[] latLng = item.split(",");
				points.add(new LatLng(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1])));
				lastIndex++;
			}
		}
		// Keeps a copy so onSave can tell whether anything changed.
		savedPoints.addAll(points);
		int size = points.size();
		showDeviceMarker();
		if (size > 0 && size < 3) {
			drawCircle();
		}
		if (size >= 3) {
			drawPolygon();
		}
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(points.get(0), zoom));
	}

	/** The watch's marker at its last known position, the camera centred there. */
	final void showDeviceMarker() {
		if (ManbuConfig.CurDevice != null) {
			LatLng curPosition = new LatLng(ManbuConfig.CurDevice.getOffsetLat(), ManbuConfig.CurDevice.getOffsetLng());
			marker = map.addMarker(new MarkerOptions().position(curPosition).title(ManbuConfig.CurDevice.getDeviecName())
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.osr_direction_0)).anchor(0.5f, 0.5f));
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(curPosition, zoom));
		}
	}

	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	void startTimer() {
		// A daemon timer polls the device position every 25 s, starting at once; the first answer
		// moves the marker and ends the polling.
		timer = new Timer(true);
		timerTask = new TimerTask() {
			@Override
			public void run() {
				Map<String, Object> dataMap = new HashMap<String, Object>();
				dataMap.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
				// Runs on the timer thread, so the request stays off the UI thread; the map work
				// is posted back with runOnUiThread.
				MobileDevicAndLocation result = apiClient.request(Api.getApi(Api.GetMobileDevicAndLocation), dataMap,
						MobileDevicAndLocation.class, activity);
				if (result != null) {
					ManbuConfig.CurDevice = result;
					// getActivity() is null once the fragment is detached; the answer is then
					// stored but not drawn.
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								clearMap();
								showDeviceMarker();
							}
						});
					}
				}
			}
		};
		// Timer(true) runs on a daemon thread, so polling never keeps the process alive.
		timer.schedule(timerTask, 0, 25000);
	}

	private void refreshOverlays() {
		if (circle != null || polygon != null) {
			// Wipes everything before redrawing, since the device marker is added again each time.
			map.clear();
		}
		showDeviceMarker();
		// lastIndex 0 or 1 means one or two points, so a circle; 2 or more means a polygon.
		if (lastIndex < 2 && lastIndex > -1) {
			drawCircle();
		}
		if (lastIndex >= 2) {
			drawPolygon();
		}
	}

	/** Distance in metres, on the WGS84 ellipsoid as Location.distanceBetween gives it. */
	public static double calculateDistance(LatLng point1, LatLng point2) {
		float[] distance = new float[1];
		android.location.Location.distanceBetween(point1.latitude, point1.longitude,
				point2.latitude, point2.longitude, distance);
		// distanceBetween fills a float, so the metres carry only float precision.
		return distance[0];
	}

	private void drawCircle() {
		// One point gives a 100 m circle; with two the second sets the radius.
		double radius = 100;
		if (lastIndex == 1) {
			// The centre is the first point; a second point 150 m away gives a 150 m radius.
			radius = calculateDistance(points.get(0), points.get(1));
		}
		circle = map.addCircle(new CircleOptions().center(points.get(0)).radius(radius)
				.strokeColor(strokeColor).fillColor(fillColor).strokeWidth(strokeWidth));
	}

	private void drawPolygon() {
		PolygonOptions polygonOptions = new PolygonOptions();
		// Runs up to lastIndex, which equals points.size() - 1 as long as the two are kept
		// together.
		for (int i = 0; i <= lastIndex; i++)
			polygonOptions.add(points.get(i));
		// Repeats the first point to close the outline.
		polygonOptions.add(points.get(0));
		polygon = map.addPolygon(polygonOptions.strokeWidth(strokeWidth).strokeColor(strokeColor).fillColor(fillColor));
	}

	void clearMap() {
		map.clear();
		marker = null;
		stopTimer();
	}

	@Override
	public void onMapClick(LatLng point) {
		// Taps add points only when drawing a new fence.
		if (ManbuConfig.CurGeography == null) {
			lastIndex++;
			// lastIndex was size - 1 before the increment, so this appends: with 2 points it adds
			// at index 2.
			points.add(lastIndex, point);
			refreshOverlays();
		}
	}

	/** Builds the fence from the points ("lat,lng;" each); an empty or unchanged fence is refused. */
	public void onSave(View view) {
		if (points.size() <= 0) {
			Toast.makeText(getActivity(), R.string.google_map_tip, Toast.LENGTH_LONG).show();
			return;
		}
		// A save is refused when the name and point count match and any point shares its
		// latitude or longitude with the saved one.
		if (name.equals(nameEdit.getText().toString()) && savedPoints.size() == points.size()) {
			for (int i = 0; i < points.size(); i++) {
				LatLng savedLatLng = savedPoints.get(i);
				LatLng newLatLng = points.get(i);
				if (savedLatLng.latitude == newLatLng.latitude || savedLatLng.longitude == newLatLng.longitude) {
					Toast.makeText(getActivity(), R.string.google_map_tip2, Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}
		String savedGeography = "";
		for (LatLng latLng : points) {
			// Each point is written as "lat,lng;", the same text loadGeography splits.
			savedGeography += latLng.latitude + "," + latLng.longitude + ";";
		}
		geography = new Device_Geography();
		geography.setGeography(savedGeography);
		// A new random id on every save, so a saved fence never reuses an earlier id.
		geography.set_id(UUID.randomUUID().toString());
		// With no current device, the login name fills in as the serial number, since User keeps
		// the watch serial number there.
		geography.setSerialnumber(ManbuConfig.CurDevice != null ? ManbuConfig.CurDevice.getSerialnumber()
				: ManbuConfig.curUser.getLoginName());
		geography.setCreateTime(new Date());
		// The map and point list are emptied once the fence is built; its data sits in the text.
		map.clear();
		points.clear();
	}
}
