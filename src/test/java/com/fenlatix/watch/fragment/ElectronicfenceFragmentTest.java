package com.fenlatix.watch.fragment;

import static com.fenlatix.watch.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlatix.watch.AppTestSupport;
import com.fenlatix.watch.R;
import com.fenlatix.watch.activity.ListItemActivity;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.server.WatchServer;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The geofences, each job from signing in: the fence list as ListItemActivity shows it (position 2,
 * in its layout), the Google fence map (English) or the AMap one (Chinese) that the list opens, and
 * the naming screen that saves a fence.
 */
@RunWith(RobolectricTestRunner.class)
public class ElectronicfenceFragmentTest {

    private WatchServer server;
    private WatchServer.Watch tom;
    private MainScreen screen;
    private ActivityController<ListItemActivity> host;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        tom = server.watches.get(0);
    }

    @After
    public void tearDown() {
        if (host != null)
            host.pause().stop().destroy();
        if (screen != null)
            screen.close();
        server.stop();
    }

    /** Signs in (once), then opens the list once the current watch is known; returns it loaded. */
    private ElectronicfenceFragment openList(int fences) throws Exception {
        // Sign-in happens once per test. The list is opened only after the current watch is known.
        if (screen == null) {
            screen = new MainScreen();
            waitFor(() -> ManbuConfig.CurDevice != null);
        }
        // Any earlier list screen is destroyed, so only one ListItemActivity is live.
        if (host != null)
            host.pause().stop().destroy();
        host = Robolectric.buildActivity(ListItemActivity.class, new Intent().putExtra("position", 2)).setup();
        ElectronicfenceFragment list = (ElectronicfenceFragment) in(R.id.listitem);
        // Waits on both the count and the empty hint, which is visible only when there are no
        // fences.
        waitFor(() -> list.adapter.getCount() == fences
                && list.emptyView.getVisibility() == (fences == 0 ? View.VISIBLE : View.GONE));
        return list;
    }

    private Object in(int container) {
        return host.get().getSupportFragmentManager().findFragmentById(container);
    }

    private View find(int id) {
        return host.get().findViewById(id);
    }

    private static JSONObject fence(String name, String points) throws Exception {
        return new JSONObject().put("_id", name).put("Serialnumber", "860000000000001").put("Name", name)
                .put("Geography", points).put("CreateTime", "2026-12-01 08:00:00");
    }

    private static View mapViewOf(BaseFragment fenceMap) {
        // The map view is the first child of the fragment's map container.
        return ((ViewGroup) fenceMap.getView().findViewById(R.id.map_container)).getChildAt(0);
    }

    private void tap(View map, float dx, float dy) {
        // Taps are placed relative to the map's centre.
        float x = map.getWidth() / 2f + dx;
        float y = map.getHeight() / 2f + dy;
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void waitForToast(int id) throws InterruptedException {
        waitFor(() -> host.get().getString(id).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Saves the drawn fence under a name on the naming screen; back on the list, it is the one row. */
    private void saveAs(String name, ElectronicfenceFragment list) throws Exception {
        find(R.id.button_save).performClick();
        // Lets the naming fragment be added before it is looked up.
        MainScreen.idleFor(100);
        ElectronicfenceSettingFragment setting = (ElectronicfenceSettingFragment) in(R.id.content);
        ((EditText) setting.getView().findViewById(R.id.edittext0)).setText(name);
        setting.getView().findViewById(R.id.button0).performClick();
        waitForToast(R.string.fence_saved);
        waitFor(() -> list.adapter.getCount() == 1);
        // After a save, both the map and the naming screen are removed.
        assertNull(in(R.id.content_frame));
        assertNull(in(R.id.content));
        assertEquals(name, ((TextView) list.adapter.getView(0, null, null)).getText().toString());
    }

    @Test
    public void listsTheWatchsFencesTheHintWithNoneAndNoAddButtonAtThree() throws Exception {
        ElectronicfenceFragment list = openList(0);
        // The query names the current watch's serial inside its opt JSON.
        assertEquals(tom.serial, new JSONObject(server.lastParams.get("SearchDevice_Geography").get("opt")).getString("Serialnumber"));
        assertEquals(View.VISIBLE, find(R.id.titlebtn).getVisibility());

        for (String name : new String[] {"Home", "School", "Park"})
            tom.fences.add(fence(name, "22.5431,114.0579;"));
        // A fence on the other watch must not be listed, so the count stays 3.
        server.watches.get(1).fences.add(fence("Amy's", "22.5,114.0;"));
        list = openList(3);
        assertEquals("School", ((TextView) list.adapter.getView(1, null, null)).getText().toString());
        assertEquals(View.GONE, find(R.id.titlebtn).getVisibility());
    }

    @Test
    public void drawsACircleFromTwoTapsOnGoogleNamesAndSavesIt() throws Exception {
        tom.location.put("OffsetLat", 22.55).put("OffsetLng", 114.06);
        ElectronicfenceFragment list = openList(0);
        find(R.id.titlebtn).performClick();
        waitFor(() -> in(R.id.content_frame) != null);
        GoogleElectronicfenceMapFragment fenceMap = (GoogleElectronicfenceMapFragment) in(R.id.content_frame);
        MapView mapView = (MapView) mapViewOf(fenceMap);
        GoogleMap map = mapView.map;
        // the watch's marker follows its position polled
        waitFor(() -> !map.markers.isEmpty() && new LatLng(22.55, 114.06).equals(map.markers.get(0).position));

        find(R.id.button_save).performClick();
        waitForToast(R.string.google_map_tip);

        // Two taps on Google give a circle. The first tap is its centre and the distance to the
        // second is its radius.
        tap(mapView, -100, -100);
        tap(mapView, 60, 80);
        assertEquals(2, fenceMap.points.size());
        assertEquals(1, map.circles.size());
        assertEquals(fenceMap.points.get(0), map.circles.get(0).center);
        assertEquals(GoogleElectronicfenceMapFragment.calculateDistance(fenceMap.points.get(0), fenceMap.points.get(1)),
                map.circles.get(0).radius, 0.001);
        // Geography is stored as "lat,lng;" for each point, trailing semicolon included, e.g.
        // "22.5,114.0;22.6,114.1;".
        String points = "";
        for (LatLng point : fenceMap.points)
            points += point.latitude + "," + point.longitude + ";";

        saveAs("School", list);
        JSONObject saved = tom.fences.get(0);
        assertEquals(points, saved.getString("Geography"));
        assertEquals("School", saved.getString("Name"));
        assertEquals(tom.serial, saved.getString("Serialnumber"));
    }

    /** Opens a new fence's AMap map from the list, once the watch's marker follows its position polled. */
    private ElectronicfenceMapFragment openNewOnAMap() throws Exception {
        tom.location.put("OffsetLat", 22.55).put("OffsetLng", 114.06);
        find(R.id.titlebtn).performClick();
        waitFor(() -> in(R.id.content_frame) != null);
        ElectronicfenceMapFragment fenceMap = (ElectronicfenceMapFragment) in(R.id.content_frame);
        waitFor(() -> new com.amap.api.maps.model.LatLng(22.55, 114.06).equals(fenceMap.marker.getPosition()));
        return fenceMap;
    }

    @Test
    @Config(qualifiers = "zh")
    public void drawsAPolygonFromFourTapsOnAMapNamesAndSavesIt() throws Exception {
        ElectronicfenceFragment list = openList(0);
        ElectronicfenceMapFragment fenceMap = openNewOnAMap();

        find(R.id.button_save).performClick();
        waitForToast(R.string.google_map_tip);

        View mapView = mapViewOf(fenceMap);
        tap(mapView, -100, -100);
        tap(mapView, 100, -100);
        tap(mapView, 100, 100);
        tap(mapView, -100, 100);
        assertEquals(4, fenceMap.points.size());
        assertTrue(fenceMap.map.getCircles().isEmpty());
        List<com.amap.api.maps.model.LatLng> outline = new ArrayList<>(fenceMap.points);
        // The drawn polygon is closed by repeating its first point.
        outline.add(fenceMap.points.get(0));
        assertEquals(outline, fenceMap.map.getPolygons().get(0).getPoints());
        String points = "";
        for (com.amap.api.maps.model.LatLng point : fenceMap.points)
            points += point.latitude + "," + point.longitude + ";";

        saveAs("Park", list);
        assertEquals(points, tom.fences.get(0).getString("Geography"));
        assertEquals("Park", tom.fences.get(0).getString("Name"));
    }

    /** Taps the list's first fence. */
    private void openFirst(ElectronicfenceFragment list) throws Exception {
        ((android.widget.ListView) list.getView().findViewById(R.id.listView)).performItemClick(null, 0, 0);
        // Opening a saved fence puts its map in content_frame.
        waitFor(() -> in(R.id.content_frame) != null);
    }

    @Test
    public void showsASavedPolygonOnGoogleReadOnlyWithTheWatch() throws Exception {
        tom.fences.add(fence("Home", "22.54,114.05;22.55,114.05;22.55,114.06;"));
        openFirst(openList(1));
        GoogleElectronicfenceMapFragment fenceMap = (GoogleElectronicfenceMapFragment) in(R.id.content_frame);
        MapView mapView = (MapView) mapViewOf(fenceMap);
        GoogleMap map = mapView.map;
        waitFor(() -> !map.polygons.isEmpty());
        // read-only, the watch where it was last seen (only a new fence's map polls)
        assertEquals(View.GONE, find(R.id.map_buttons).getVisibility());
        // The saved polygon is closed by repeating its first point.
        assertEquals(Arrays.asList(new LatLng(22.54, 114.05), new LatLng(22.55, 114.05), new LatLng(22.55, 114.06),
                new LatLng(22.54, 114.05)), map.polygons.get(0).points);
        com.google.android.gms.maps.model.Marker watch = map.markers.get(map.markers.size() - 1);
        assertEquals(new LatLng(22.5431, 114.0579), watch.position);
        assertEquals("Tom", watch.title);

        tap(mapView, -100, -100);
        // The map is read-only, so the tap adds no point.
        assertEquals(3, fenceMap.points.size());
        // the title bar's back button, which the map takes over, saves: an unchanged fence is refused
        find(R.id.btn_back).performClick();
        waitForToast(R.string.google_map_tip2);
        assertEquals(1, tom.fences.size());
    }

    @Test
    @Config(qualifiers = "zh")
    public void showsASavedCircleOnAMapReadOnlyWithTheWatch() throws Exception {
        tom.fences.add(fence("Home", "22.54,114.05;22.545,114.05;"));
        openFirst(openList(1));
        ElectronicfenceMapFragment fenceMap = (ElectronicfenceMapFragment) in(R.id.content_frame);
        assertEquals(View.GONE, find(R.id.map_buttons).getVisibility());
        com.amap.api.maps.model.Circle circle = fenceMap.map.getCircles().get(0);
        assertEquals(new com.amap.api.maps.model.LatLng(22.54, 114.05), circle.getCenter());
        // The centre and edge are 0.005° of latitude apart, about 554 m.
        assertEquals(554, circle.getRadius(), 1);
        assertEquals(new com.amap.api.maps.model.LatLng(22.5431, 114.0579), fenceMap.marker.getPosition());
        assertEquals("Tom", fenceMap.marker.getTitle());

        tap(mapViewOf(fenceMap), -100, -100);
        assertEquals(2, fenceMap.points.size());
        find(R.id.btn_back).performClick();
        waitForToast(R.string.google_map_tip2);
        assertEquals(1, tom.fences.size());
    }

    @Test
    @Config(qualifiers = "zh")
    public void clearedPointsAreGoneARefusedSaveStaysAndCancelSavesNothing() throws Exception {
        openList(0);
        ElectronicfenceMapFragment fenceMap = openNewOnAMap();
        View mapView = mapViewOf(fenceMap);
        tap(mapView, -100, -100);
        tap(mapView, 100, -100);
        tap(mapView, 100, 100);
        find(R.id.button_clear).performClick();
        assertTrue(fenceMap.points.isEmpty());
        assertTrue(fenceMap.map.getPolygons().isEmpty());
        // one point: a circle of 100 m around it
        tap(mapView, 50, 50);
        assertEquals(fenceMap.points.get(0), fenceMap.map.getCircles().get(0).getCenter());
        // A single point gives a circle of exactly 100 m.
        assertEquals(100, fenceMap.map.getCircles().get(0).getRadius(), 0);

        find(R.id.button_save).performClick();
        MainScreen.idleFor(100);
        ElectronicfenceSettingFragment setting = (ElectronicfenceSettingFragment) in(R.id.content);
        // With the watch gone from the server, the save fails and the naming screen stays open.
        server.watches.remove(tom);
        setting.getView().findViewById(R.id.button0).performClick();
        waitForToast(R.string.fence_save_failed);
        assertEquals(setting, in(R.id.content));

        // The watch is restored at index 0. Clearing the log makes the next fence query proof that
        // the list was reloaded after cancel.
        server.watches.add(0, tom);
        server.received.clear();
        // Cancel leaves the server's fence list empty.
        setting.getView().findViewById(R.id.button1).performClick();
        waitFor(() -> server.received.contains("SearchDevice_Geography") && in(R.id.content_frame) == null);
        assertNull(in(R.id.content));
        assertTrue(tom.fences.isEmpty());
    }
}
