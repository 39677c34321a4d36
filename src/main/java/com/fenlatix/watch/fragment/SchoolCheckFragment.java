/*
 * Shows the current device's school attendance history in a pull-to-refresh expandable list, and
 * offers an add button that opens the attendance-time editor. Each time the fragment starts, and
 * on each pull-down, loadCheckData sends a one-page search for the current month. Each returned
 * record becomes an MG_UserMsgM message, which is stored in the local database unless its id is
 * already there. After a successful load the list adapter is refreshed and the firstDraw flag is
 * raised again. The next pre-draw pass then decides between the empty placeholder and expanding
 * the first group.
 */
package com.fenlatix.watch.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.PullToRefreshLayout.OnRefreshListener;
import com.jingchen.pulltorefresh.pullableview.PullableExpandableListView;
import com.fenlatix.watch.R;
import com.fenlatix.watch.adapter.CheckListAdapter;
import com.fenlatix.watch.config.Api;
import com.fenlatix.watch.config.ApiAction;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.MG_UserMsgM;
import com.fenlatix.watch.entity.ReturnValue;
import com.fenlatix.watch.entity.SHX002COWResult.SHX002COW;
import com.fenlatix.watch.entity.SHX520SearchCOW;
import com.fenlatix.watch.util.DatabaseConfig;
import com.fenlatix.watch.util.DatabaseHelper;
import com.fenlatix.watch.util.DateFormatter;
import com.fenlatix.watch.view.ElasticTouchListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
* 校园考勤历史
*/
public class SchoolCheckFragment extends BaseFragment {
	
	/**
	 * Title and add button are bound once for each view the fragment creates; later calls for the
	 * same view only adjust margins.
	 */
	private TextView titleView;
	private ImageButton addButton = null;
	String label = null;
	FragmentManager fragmentManager = null;
	FragmentTransaction transaction;
	private boolean enabled = true;
	PullableExpandableListView listView = null;
	private List<SHX002COW> checkItems = null;
	CheckListAdapter adapter = null;
	LinearLayout emptyView;
	private LinearLayout listContainer = null;
	PullToRefreshLayout refreshLayout;
	Map<String, Object> requestParams = null;
	List<Map<String, Object>> checkList = null;
	/**
	 * Set to true both at creation and after each successful load, so the pre-draw check runs
	 * again once per reload instead of on every frame.
	 */
	boolean firstDraw = true;
	String title, message;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initView(View view) {
		// A cached title that differs from the one in this view means the view is new, so text,
		// button and click handler are bound again.
		if(titleView != view.findViewById(R.id.title))
		{
            titleView = (TextView) view.findViewById(R.id.title);
            // Takes the second entry of the afterNovice string array, so that array needs at least
            // two items.
            titleView.setText(activity.getResources().getStringArray(R.array.afterNovice)[1]);
            addButton = (ImageButton) view.findViewById(R.id.editButton);
    		addButton.setVisibility(View.VISIBLE);
    		addButton.setImageResource(R.drawable.add_button);
    		addButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showCheckTimeEdit();
				}
			});
            
		}
		// When shown inside a map screen, the left margin is zeroed, so the root view's layout
		// params must be a LinearLayout.LayoutParams or this cast throws.
		if( MapFragment.class.equals(fragmentClass) || GoogleMapFragment.class.equals(fragmentClass) )
		{
			
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
			params.leftMargin = 0;
		}
	}
	
	/**
	 * Replaces the main container with the attendance-time editor and puts this step on the back
	 * stack, so Back returns here. The source class set here is what SchoolCheckFragment2 reads
	 * back through getSourceClass.
	 */
	void showCheckTimeEdit()
	{
		SchoolCheckTimeFragment fragment = new SchoolCheckTimeFragment();
		SchoolCheckFragment.this.fragmentManager = SchoolCheckFragment.this.activity.getSupportFragmentManager();
		SchoolCheckFragment.this.transaction = SchoolCheckFragment.this.fragmentManager.beginTransaction();
		fragment.setSourceClass(SchoolCheckFragment.class);
		transaction.replace(R.id.fragment_container, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		prepare();
		// prepare() runs before inflation. The layout is inflated with no parent, so its root gets
		// layout params only once it is attached.
		rootView = inflater.inflate(R.layout.check_history_layout, null);
		refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
		listView = (PullableExpandableListView) rootView.findViewById(R.id.list_view);
		listContainer = (LinearLayout) rootView.findViewById(R.id.listContainer);
		listView.setDivider(null);
		
		rootView.setOnTouchListener(new ElasticTouchListener());
		adapter = new CheckListAdapter(activity);
		emptyView = (LinearLayout) rootView.findViewById(R.id.emptyView);
		
		listView.setAdapter(adapter);
		
		rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Runs before every frame, but the flag limits the work to the first frame after
				// creation or after a reload. Returning true lets that frame draw.
				if(firstDraw)
				{
					if(adapter.getGroupCount() == 0)
					{
						emptyView.setVisibility(View.VISIBLE);
					}
					else {
						emptyView.setVisibility(View.GONE);
						// Only group 0 is opened automatically; any other groups stay collapsed.
						listView.expandGroup(0);
					}
					firstDraw = false;
				}
				return true;
			}
		});
		
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// 下拉刷新操作
				loadCheckData();
			}
			
			// There is no paging here, so a pull-up is reported as finished at once.
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// 加载操作
				SchoolCheckFragment.this.refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		});
		
		return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Reloads every time the fragment becomes visible, not only on first creation.
		loadCheckData();
	}
	
	public void loadCheckData()
	{
		requestParams = new HashMap<String, Object>();
		String serialnumber = ManbuConfig.getCurDeviceSerialnumber();
		SHX520SearchCOW opt = new SHX520SearchCOW();
		opt.setSerialnumber(serialnumber);
		// Always asks for page 1 with up to 10 entries; later pages are never requested.
		opt.setPageSize(10);
		opt.setPageIndex(1);
		// These Date getters are zero-based and 1900-based. For example, March gives month 2, and
		// a year of 1900+N gives N, which is passed as the dept id.
		int month = Calendar.getInstance().getTime().getMonth();
		int year = Calendar.getInstance().getTime().getYear();
		opt.setMonth(month);
		opt.setDeptId(year);
		requestParams.put("opt", opt);
		// The action splits the work: request() fetches a list of SHX002COW for the "opt"
		// parameter, isSuccessed() checks it through the base class, and response() handles the
		// ReturnValue.
		requester.execute(Api.SHX520SearchCOW, new ApiAction() {
			
			@Override
			public boolean isSuccessed(Object o) {
				return checkSuccess((List<SHX002COW>) o);
			}
			
			@Override
			public Object request(int apiId) {
				return fetchList(apiId);
			}
			
			public boolean checkSuccess(List<SHX002COW> list) {
				return super.isSuccessed(list);
			}
			
			public List<SHX002COW> fetchList(int apiId) {
				return (List<SHX002COW>) apiClient.request(Api.getApi(apiId), "opt", requestParams.get("opt"), SHX002COW.class, activity);
			}
			
			@Override
			public void response(ReturnValue rv) {
				if (rv.isSuccess) {
					DatabaseHelper helper =new DatabaseHelper(activity, DatabaseConfig.DB_NAME, null, DatabaseConfig.TABLE_NAME, 1);
					checkList = new ArrayList<Map<String, Object>>();
					List<SHX002COW> cowResult = (List<SHX002COW>) rv.result;
					MG_UserMsgM msg;
					for(SHX002COW item : cowResult)
					{
						msg = new MG_UserMsgM();
						String type = item.getType();
						String state = item.getState();
						String ty = item.getTy();
						
						// Only the time of day is kept. For example, 07:45 becomes "07时45分", with
						// no date part.
						String time = DateFormatter.format("HH时mm分", item.getTime());
						String from = ManbuConfig.CurDevice.getSerialnumber();
						String userName = ManbuConfig.CurDevice.getDeviecName();
						title = state + ty;
						// For example, a device named A with state S and ty T at 07:45 gives title
						// "ST" and message "A在07时45分ST学校".
						message = userName+ "在" + time + state+ty + "学校";
						
						msg.set_id(item.get_id());
						msg.setCreateTime(item.getTime());
						msg.setIIsSender(true);
						msg.setContext(message);
						try {
							msg.setContextData(new JSONObject().put("Type", item.getType()).put("State", item.getState()).toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						msg.setMsgType(3);
						msg.setDesc("[SHX520_0084_Cow]");
						
						msg.setFrom(from);
						msg.setUserId(ManbuConfig.CurDevice.getSerialnumber());
						msg.setTo(from);
						msg.setTitle(title);
						// Records are keyed by their server _id, so running the same refresh again
						// adds no duplicate rows.
						if(!helper.exists(MG_UserMsgM.class, msg.get_id()))
							helper.insert(msg);
					}
					try
					{
						adapter.notifyDataSetChanged();
						refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						// Re-arms the pre-draw check so the empty view and group expansion follow
						// the updated adapter.
						firstDraw = true;
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
				else
				{
					// A failed load ends a pull-down refresh too, or its indicator keeps spinning.
					refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
				}
			}
		},null);
		
	}
}
