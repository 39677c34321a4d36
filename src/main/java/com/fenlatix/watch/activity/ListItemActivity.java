/*
 * Hosts one feature fragment chosen by the "position" int extra, which also indexes the moreItems
 * string array to set the title. showFragment replaces the listitem container with the matching
 * fragment and, for some positions, changes or hides the right title-bar button. When a new intent
 * reaches an existing instance, a message with a null map is sent through notifyToFragment on a
 * fixed action key, so only a fragment registered under that key gets it.
 */
package com.fenlatix.watch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenlatix.watch.R;
import com.fenlatix.watch.config.ManbuApplication;
import com.fenlatix.watch.fragment.ElectronicfenceFragment;
import com.fenlatix.watch.fragment.FamilyProtectFragment;
import com.fenlatix.watch.fragment.MapFragment;
import com.fenlatix.watch.fragment.MessageCenterFragment;
import com.fenlatix.watch.fragment.ParentChildrenInteractionFragment;
import com.fenlatix.watch.fragment.SchoolCheckFragment;
import com.fenlatix.watch.fragment.TemperatureFragment;

import java.util.List;

public class ListItemActivity extends BaseActivity{
	private TextView titleView=null;
	/**
	 * Defaults to 0; position 0 and any value without a case commit an empty transaction, but the
	 * title still indexes moreItems, so the value must lie within that array.
	 */
	private int position=0;
	private FragmentManager fragmentManager=null;
	private FragmentTransaction transaction=null;	
	private ImageButton actionButton=null;
	
	public boolean hasLaunched=false;
	private ImageButton backButton = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listitem);
		position=this.getIntent().getIntExtra("position", 0);
		titleView=(TextView)findViewById(R.id.centerTitleBarText);
		actionButton=(ImageButton)findViewById(R.id.rightTitleBarButton);
		titleView.setText(getResources().getStringArray(R.array.moreItems)[position]);
		backButton=(ImageButton)findViewById(R.id.leftTitleBarButton);
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finishIfNotFirst();
			}
		});
		// Fetched before showFragment, which opens its transaction on this manager.
		this.fragmentManager=this.getSupportFragmentManager();
		this.showFragment();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater=this.getMenuInflater();
		inflater.inflate(R.menu.menu_main, menu);
		return true;
	}
	
	protected void showFragment(){
		this.transaction = this.fragmentManager.beginTransaction();
		switch(position){
			case 1:
				SchoolCheckFragment schoolCheckFragment = new SchoolCheckFragment(); 
				transaction.replace(R.id.listitem, schoolCheckFragment);
				break;
			case 2:
				ElectronicfenceFragment electronicFence=new ElectronicfenceFragment(); 
				transaction.replace(R.id.listitem, electronicFence);
				// Only this case changes the icon; cases 3 and 5 hide the button, and the others
				// keep the layout's default.
				actionButton.setImageResource(R.drawable.button_electronic_fence_add_selector);
				break;
			case 3:
				FamilyProtectFragment familyGuard = new FamilyProtectFragment();
				transaction.replace(R.id.listitem,familyGuard);
				actionButton.setVisibility(View.GONE);
				break;
			case 4:				
				Bundle args=new Bundle();
				// MapFragment is given a "model" argument of 3.
				args.putInt("model", 3);
				MapFragment mapFragment= new MapFragment();
				mapFragment.setArguments(args);
				transaction.replace(R.id.listitem, mapFragment);
				break;
			case 5:
				TemperatureFragment temperatureFragment = new TemperatureFragment();
				transaction.replace(R.id.listitem, temperatureFragment);
				actionButton.setVisibility(View.GONE);
				break;
			case 6:
				ParentChildrenInteractionFragment mParentChildrenInteractionFragment = new ParentChildrenInteractionFragment();
				transaction.replace(R.id.listitem, mParentChildrenInteractionFragment);
				break;
			case 7:
				MessageCenterFragment messageCenterFragment= new MessageCenterFragment();
				transaction.replace(R.id.listitem,messageCenterFragment);
				break;
			default:break;
		}
		// Committed even when no case matched, in which case the container is left as it was.
		this.transaction.commit();
		
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	protected void finishIfNotFirst(){
		if(ManbuApplication.activityList.indexOf(this)>0){
			this.finish();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reaches only a fragment registered under exactly this key, and the map is null.
		notifyToFragment(33554433, null);
		Class fragmentClass;
		fragmentClass=(Class)intent.getSerializableExtra("TargetFragment");
		List realTimeUpdatePopMessages=(List)intent.getSerializableExtra("RealTimeUpdatePopMessages");
	}
}
