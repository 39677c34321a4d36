/*
 * Shows the geofences of the current device in a swipe-to-delete list and opens a map screen to
 * add or edit one. loadPage builds search options into requestParams and then starts a
 * GeographyAction through requester; its fetchGrid reads those options and the server reply, and
 * response puts the returned rows into the adapter. The adapter's notifyDataSetChanged override
 * switches the title add button and the empty-state view on the row count. Both the add button and
 * a row tap replace the content frame with a map fragment, passing the chosen fence through
 * ManbuConfig.CurGeography.
 */
package com.fenlatix.watch.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenlatix.watch.R;
import com.fenlatix.watch.activity.MainActivity;
import com.fenlatix.watch.adapter.BaseListAdapter;
import com.fenlatix.watch.config.Api;
import com.fenlatix.watch.config.ApiAction;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.Device_Geography;
import com.fenlatix.watch.entity.Device_GeographySearchOpt;
import com.fenlatix.watch.entity.EasyUIDataGrid;
import com.fenlatix.watch.entity.ReturnValue;
import com.fenlatix.watch.view.SlideDeleteListView;
import com.fenlatix.watch.view.SwitchView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电子围栏
 */
public class ElectronicfenceFragment extends BaseFragment {
    ImageButton addButton = null;
    FragmentTransaction transaction = null;
    FragmentManager fragmentManager = null;
    /**
     * List whose rows come from the adapter built in onCreateView.
     */
    private SlideDeleteListView listView = null;
    private List<Map<String, Object>> entries;
    private SwitchView switchView = null;
    private TextView titleView;

    TextView emptyView;
    private boolean enabled = true;
    List<Device_Geography> geographies = null;
    HashMap<String, Object> requestParams = null;
    EasyUIDataGrid<Device_Geography> grid = null;
    BaseListAdapter adapter = null;
    private  Boolean pending =null;
    /**
     * Page last asked for by loadPage.
     */
    private  int pageIndex=1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public void initView(View v) {

        // The title view is looked up once, so the click listener is only attached the first time
        // initView runs.
        if (titleView==null) {
            titleView = (TextView) v.findViewById(R.id.txt);
            titleView.setText(activity.getResources().getStringArray(R.array.titlelist)[2]);
            addButton = (ImageButton) activity.findViewById(R.id.titlebtn);
            addButton.setVisibility(View.VISIBLE);
            addButton.setImageResource(R.drawable.icon_title_add);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null current geography tells the map screen that no existing fence is
                    // being edited.
                    ManbuConfig.CurGeography = null;
                    fragmentManager = activity.getSupportFragmentManager();
                    // Picks the map fragment by MainActivity.isAMap, so either map provider gets
                    // the same source class and back-stack entry.
                    BaseFragment electronicfenceMapFragment = MainActivity.isAMap(activity) ? new ElectronicfenceMapFragment() : new GoogleElectronicfenceMapFragment();
                    electronicfenceMapFragment.setSourceClass(ElectronicfenceFragment.class);
                    transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.content_frame, electronicfenceMapFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        prepare();
        rootView = inflater.inflate(R.layout.fragment_electronicfence, null);
        emptyView=(TextView)rootView.findViewById(R.id.info);
        geographies = new ArrayList<Device_Geography>();
        listView = (SlideDeleteListView) rootView.findViewById(R.id.listView);
        entries = new ArrayList<Map<String, Object>>();
        // The adapter works on the geographies list, and response later swaps in the server rows
        // with setData.
        adapter=new BaseListAdapter(geographies,activity){
            @Override
            public void notifyDataSetChanged() {
                // at most three fences: hide the add button once the limit is reached
                if(this.getCount()==3){
                    addButton.setVisibility(View.GONE);
                }else{
                    addButton.setVisibility(View.VISIBLE);
                }
                // No rows: shows the login background and the empty message; otherwise a plain
                // title-colour background with the message hidden.
                if(this.getCount()==0){
                    rootView.setBackgroundResource(R.drawable.fragment_login_bg);
                    emptyView.setVisibility(View.VISIBLE);
                }else{
                    rootView.setBackgroundDrawable(null);
                    rootView.setBackgroundColor(activity.getResources().getColor(R.color.control_title_bg));
                    emptyView.setVisibility(View.GONE);
                }
                // The super call comes last, so the list redraws only after the button and
                // background match the new count.
                super.notifyDataSetChanged();
            }
        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fragmentManager = activity.getSupportFragmentManager();
                BaseFragment electronicfenceMapFragment = MainActivity.isAMap(activity) ? new ElectronicfenceMapFragment() : new GoogleElectronicfenceMapFragment();
                electronicfenceMapFragment.setSourceClass(ElectronicfenceFragment.class);
                transaction = fragmentManager.beginTransaction();
                // position indexes geographies, the same list the adapter was given, so the tapped
                // row and the stored fence match.
                if (geographies != null) {
                    ManbuConfig.CurGeography = geographies.get(position);
                }
                // Being on the back stack lets Back return from the map to this list.
                transaction.addToBackStack(null);
                transaction.replace(R.id.content_frame, electronicfenceMapFragment);
                transaction.commit();
            }
        });
        // First load asks for page 1 with up to 10 fences.
        loadPage(1, 10);

        return rootView;
    }
    /**
     * 请求电子围栏
     */
    class GeographyAction extends ApiAction {
        @Override
        public Object request(int apiName) {
            // Keeps the fetched grid in the fragment field as well as returning it to the
            // requester.
            return grid = fetchGrid(apiName);
        }

        @Override
        public boolean isSuccessed(Object obj) {
            // Success is judged by the base ApiAction check on the grid.
            if (checkSuccess((EasyUIDataGrid<Device_Geography>) obj))
                return true;
            return false;
        }

        @Override
        public void response(ReturnValue r) {
            // A failed result leaves the list as it was.
            if (r.isSuccess) {
                grid = (EasyUIDataGrid<Device_Geography>) r.result;
                // The rows replace geographies, so later row taps index the newly loaded list.
                geographies = grid.getRows();
                adapter.setData(geographies);
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * 获取电子围栏数据
         */
        public EasyUIDataGrid<Device_Geography> fetchGrid(int api) {
            grid = new EasyUIDataGrid<Device_Geography>();
            // Sends the options that loadPage stored under "opt" to the SearchDevice_Geography
            // endpoint, so requestParams must be set before this runs.
            JSONObject json=apiClient.request(Api.getApi(api), "opt", requestParams.get("opt"), JSONObject.class, activity);
            grid.setValue(json,Device_Geography.class);
            return grid;
        }

        public boolean checkSuccess(EasyUIDataGrid<Device_Geography> grid) {
            return super.isSuccessed((EasyUIDataGrid) grid);
        }
    }

    public void requestGeographies() {
        GeographyAction geographyAction = new GeographyAction();
        // The requester runs request with this API id, then isSuccessed and response on the
        // result.
        requester.execute(Api.SearchDevice_Geography, geographyAction, null);
    }

    /**
     * 请求电子围栏列表
     */
    public void loadPage(int pageIndex, int pageSize) {
        // Example: loadPage(2, 10) asks for the second block of 10 fences for the current device's
        // serial number.
        this.pageIndex=pageIndex;
        Device_GeographySearchOpt opt = new Device_GeographySearchOpt();
        // Without a current device, no serial number is set on the options.
        if(ManbuConfig.CurDevice!=null) {
            opt.setSerialnumber(ManbuConfig.CurDevice.getSerialnumber());
        }
        opt.setPageIndex(pageIndex);
        opt.setPageSize(pageSize);
        // A new map each call, so a request only carries the latest page options.
        requestParams = new HashMap<String, Object>();
        requestParams.put("opt", opt);
        requestGeographies();
    }

}
