/*
 * Lists the current device's alarm-clock entries and lets each one be edited in a dialog, with a
 * time picker and an on/off switch. Edits change the in-memory entity list only. The save button
 * sends the whole list back to the server and then replaces this screen with a new
 * SchoolCheckTimeFragment. loadAlarms must succeed before items can be clicked, because the click
 * listener is attached only in its success branch.
 */
package com.fenlatix.watch.fragment;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.fenlatix.watch.R;
import com.fenlatix.watch.adapter.AlarmListAdapter;
import com.fenlatix.watch.config.Api;
import com.fenlatix.watch.config.ApiAction;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.ReturnValue;
import com.fenlatix.watch.entity.SHX520Alarmclock;
import com.fenlatix.watch.entity.SHX520Alarmclock.SHX520AlarmClockEntity;
import com.fenlatix.watch.util.ApiClient;
import com.fenlatix.watch.view.SwitchView;
import com.fenlatix.watch.view.SwitchView.OnSwitchChangeListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchoolCheckFragment2 extends BaseFragment {
	ListView alarmList = null; 
	String deviceSerial = null;
	TextView timeText;
	public int hour,minute;
	SwitchView switchView = null;
	AlarmListAdapter alarmAdapter = null;
	private Button saveButton;
	/**
	 * The zero-based position of the item last opened for editing. It is stored into the entity as
	 * a one-based index.
	 */
	int editIndex = 0;
	/**
	 * 1 when the switch is on and 0 when off. The OK handler recomputes it from the switch, so the
	 * change listener's value is overwritten there.
	 */
	int mode = 0;
	List<SHX520AlarmClockEntity> alarmEntities = null;
	FragmentManager fragmentManager = null;
	FragmentTransaction transaction = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		prepare();
		rootView = inflater.inflate(R.layout.check_history2_layout, null);
		alarmList = (ListView) rootView.findViewById(R.id.alarmList);
		alarmEntities = new ArrayList<SHX520AlarmClockEntity>();
		saveButton = (Button) rootView.findViewById(R.id.saveButton);
		loadAlarms();
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The save request is started here, and the screen switch below does not wait for
				// or check its result.
				saveAlarms();
				SchoolCheckTimeFragment fragment = new SchoolCheckTimeFragment();
		    	SchoolCheckFragment2.this.fragmentManager = SchoolCheckFragment2.this.activity.getSupportFragmentManager();
		    	// Expects the manager to hold the SchoolCheckTimeFragment that led here. Its
		    	// source class is copied to the new instance.
		    	SchoolCheckTimeFragment checkHistoryFragment = (SchoolCheckTimeFragment)activity.findFragmentByClass(SchoolCheckFragment2.this.fragmentManager, SchoolCheckTimeFragment.class);
		    	SchoolCheckFragment2.this.transaction = SchoolCheckFragment2.this.fragmentManager.beginTransaction();
		    	fragment.setSourceClass(checkHistoryFragment.getSourceClass());
				transaction.replace(R.id.fragment_container, fragment);
				// No back-stack entry is added, so Back does not return to this list after saving.
				transaction.commit();
			}
		});
		return rootView;
	}
	
	public void loadAlarms()
	{
		final Map<String, Object>  params = new HashMap<String, Object>();
		params.put("Serialnumber", ManbuConfig.CurDevice.getSerialnumber());
		requester.execute(Api.SHX520Getalarmclock, new ApiAction() {
			
			@Override
			public boolean isSuccessed(Object o) {
				return checkSuccess((SHX520Alarmclock)o);
			}
			
			@Override
			public Object request(int apiId) {
				return fetchAlarms(apiId);
			}
			
			public boolean checkSuccess(SHX520Alarmclock alarms) {
				return super.isSuccessed(alarms);
			}
			
			public SHX520Alarmclock fetchAlarms(int apiId)
			{
				return ApiClient.getInstance().request(Api.getApi(apiId), params, SHX520Alarmclock.class, activity);
			}
			
			@Override
			public void response(ReturnValue rv)
			{
				if(rv.isSuccess)
				{
					SHX520Alarmclock alarms = (SHX520Alarmclock) rv.result;
					// The server's list object becomes the working list, so dialog edits change
					// what saveAlarms later sends.
					alarmEntities = alarms.getSHX520AlarmClockEntity();
					alarmAdapter = new AlarmListAdapter(alarmEntities, activity);
					alarmList.setAdapter(alarmAdapter);
					alarmList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> av, View v, final int position, long id) {
							AlertDialog.Builder builder = new AlertDialog.Builder(activity);
							LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.dialog_editTime, null);
							builder.setView(layout);
							timeText = (TextView) layout.findViewById(R.id.timeText);
							//修改时间格式
							String hourString = alarmEntities.get(position).getH() < 10?"0" + String.valueOf(alarmEntities.get(position).getH()) : String.valueOf(alarmEntities.get(position).getH());
							String minuteString = alarmEntities.get(position).getS() < 10?"0" + String.valueOf(alarmEntities.get(position).getS()) : String.valueOf(alarmEntities.get(position).getS());
							timeText.setText(hourString + ":" + minuteString);
							
							switchView = (SwitchView) layout.findViewById(R.id.switchView);
							if(alarmEntities.get(position).getMode() == 0)
							{
								switchView.setSwitchStatus(false);
							}
							else {
								switchView.setSwitchStatus(true);
							}
							editIndex = position;
							timeText.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The picker opens at the current clock time, not at the
									// item's stored time.
									Calendar calendar = Calendar.getInstance();
									hour = calendar.get(Calendar.HOUR_OF_DAY);
									minute = calendar.get(Calendar.MINUTE);
									// The final true selects a 24-hour picker, which matches the
									// HH:mm text parsed on OK.
									TimePickerDialog timeDialog =  new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
										@Override
										public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
											//修改时间格式
											String hourStr = hourOfDay < 10? String.valueOf("0" + hourOfDay) : String.valueOf(hourOfDay);
											String minuteStr = minuteOfHour < 10? String.valueOf("0" + minuteOfHour) : String.valueOf(minuteOfHour);
											hour = hourOfDay;
											minute = minuteOfHour;
											timeText.setText(hourStr + ":" + minuteStr);
										}
									}, hour, minute, true);
									timeDialog.show();
								}
							});
							
							switchView.setOnSwitchChangeListener(new OnSwitchChangeListener() {
								@Override
								public void onSwitchChanged(View view, boolean enable) {
									// Only mirrors the switch into mode; the saved value comes
									// from the switch status read on OK.
									if(enable)
										mode = 1;
									else
										mode = 0;
								}
							});
							
							// An empty handler, so Cancel just closes the dialog and leaves the
							// entity unchanged.
							builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
								}
							});
							builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Shows hour and minute before the text is parsed, unpadded,
									// for example "7:5".
									Toast.makeText(activity, hour + ":" + minute, Toast.LENGTH_SHORT).show();
									String timeString = timeText.getText().toString();
									// The time comes from the displayed text, not from the picker
									// fields. "07:05" splits into 7 and 5, so an untouched dialog
									// keeps the item's original time.
									String[] str = timeString.split(":");
									hour = Integer.parseInt(str[0]);
									minute = Integer.parseInt(str[1]);
									if(switchView.getSwitchStatus())
									{
										mode = 1;
									}
									else
										mode = 0;
									SHX520AlarmClockEntity entity = alarmEntities.get(position);
									entity.setH(hour);
									entity.setS(minute);
									entity.setMode(mode);
									// Stores a one-based index, so the first row gets 1.
									entity.setIndex(editIndex + 1);
									// The entity was changed in place already. set() and
									// notifyDataSetChanged() make sure the adapter redraws it.
									alarmEntities.set(position, entity);
									alarmAdapter.notifyDataSetChanged();
								}
							});
							builder.show();
						}
					});
				}
			}
		}, null);
	}
	
	/**
	 * Wraps every entity, edited or not, into one SHX520Alarmclock keyed by the device serial
	 * number and sends it under the "SHX520AlarmClock" key.
	 */
	public void saveAlarms()
	{
		final Map<String, Object> params = new HashMap<String, Object>();
		SHX520Alarmclock alarmclock = new SHX520Alarmclock();
		alarmclock.setSHX520AlarmClockEntity(alarmEntities);
		alarmclock.set_id(ManbuConfig.CurDevice.getSerialnumber());
		params.put("SHX520AlarmClock", alarmclock);
		requester.execute(Api.SHX5200SetAlarmclock, new ApiAction() {
			@Override
			public boolean isSuccessed(Object o) {
				return checkSuccess((String)o);
			}
			
			@Override
			public Object request(int apiId) {
				return pushAlarms(apiId);
			}
			
			public String pushAlarms(int apiId) {
				return ApiClient.getInstance().request(Api.getApi(apiId), "SHX520AlarmClock", params.get("SHX520AlarmClock"), String.class, activity);
			}
			
			public boolean checkSuccess(String str) {
				return super.isSuccessed(str);
			}
			
			@Override
			public void response(ReturnValue rv)
			{
				if(rv.isSuccess)
				{
					// The server's string reply is read on success but not used; a failed save
					// produces no message here.
					String str = (String) rv.result;
				}
			}

		}, null);
	}
}
