/*
 * Shared base for the app's screens: each instance adds itself to ManbuApplication.activityList on
 * create and removes itself on destroy, and offers toast and progress-dialog helpers, screen-size
 * queries and a two-level settings store. Settings go to a private SharedPreferences file named by
 * the caller, except curUser, cookies and Token, which are written through ManbuConfig. getCache
 * checks the in-memory ManbuApplication.chache before falling back to the systemSet preferences.
 * Fragments register under an int action key together with a callback, and notifyToFragment looks
 * both up by that key to deliver a message, while key presses and activity results go to
 * currentFragment when one is set.
 */
package com.fenlatix.watch.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.fenlatix.watch.R;
import com.fenlatix.watch.broadcastreceiver.XSKSystemBroadcastReceiver;
import com.fenlatix.watch.callback.FragmentMessenger;
import com.fenlatix.watch.config.ManbuApplication;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.util.ActivityHelper;
import com.fenlatix.watch.util.LoggerProvider;
import com.fenlatix.watch.util.Logger;
import com.fenlatix.watch.util.ApiClient;
import com.fenlatix.watch.entity.User;
import com.fenlatix.watch.fragment.BaseFragment;
import com.fenlatix.watch.fragment.BaseFragment.ActionCallBack;
import com.fenlatix.watch.service.PopMessageService;

import java.util.List;
import java.util.Map;

import org.apache.http.impl.client.BasicCookieStore;

public abstract class BaseActivity extends FragmentActivity implements FragmentMessenger{
	/**Activity类名称*/
	public String className=this.getClass().getSimpleName();
	/**弹出消息的开关*/
	protected static Boolean popEnabled=true;

	/**Activty对象 */
	protected BaseActivity activity = this;

	/**
	 * Null until setCurrentFragment is called; while set, it takes activity results and gets the
	 * first chance at key presses.
	 */
	protected BaseFragment currentFragment;
	/**Activity标题*/
	public String title;
	protected ProgressDialog progressDialog;
	/**activity的辅助工具类 */
	protected ActivityHelper helper;
	/**
	 * Reused by getScreenWidth and getScreenHeight, which refill it from the default display on
	 * each call.
	 */
	private DisplayMetrics metrics=new DisplayMetrics();
	/**程序日志记录器*/
	protected Logger logger=LoggerProvider.getLogger(this);
	/**网络工具类*/
	protected ApiClient utils=ApiClient.getInstance();
	/**
	 * Parallel to fragments below: both arrays use the same action key, registerFragment fills
	 * both and unregisterFragment clears both.
	 */
	protected SparseArray<ActionCallBack> callBacks=new SparseArray<ActionCallBack>();
	protected SparseArray<BaseFragment> fragments=new SparseArray<BaseFragment>();

	public BaseFragment getCurrentFragment() {
		return currentFragment;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Finishes directly instead of popping any fragment back stack; subclasses override this.
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 日志
		logger.debug(this.getClass().getSimpleName(),
				this.getClass().getSimpleName() + "启动了");
		// 应用对象
		ManbuApplication.activityList.add(this);
		this.helper = ActivityHelper.getInstance(this);
		// Has to run before any setContentView, which is why subclasses call super.onCreate before
		// setting their layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	/**
	 * A null msg becomes the default success or failure string, an Integer is read as a string
	 * resource id, and anything else is shown through toString; for example showToast(false, null)
	 * shows the DialogFailed text.
	 */
	public void showToast(boolean success,Object msg){
		
		if(success){
			
			if(msg==null)
				msg=getResources().getString(R.string.DialogSuccess);
				
		}else{
			if(msg==null)
				msg=getResources().getString(R.string.DialogFailed);
				
		}
		if(msg instanceof Integer)
			msg=getResources().getString((Integer)msg);
		Toast.makeText(this, msg.toString(), Toast.LENGTH_SHORT).show();
	}	

	@Override
	protected void onDestroy() {
		// 将对象从Activivy堆栈中移除
		if (ManbuApplication.activityList.contains(this))
			ManbuApplication.activityList.remove(this);
		// Closes any progress dialog still shown by this activity before its window goes away.
		dismissProgress();
		logger.debug("onDestroy()",this.className+"被销毁了");
		super.onDestroy();
}

	public int getScreenWidth(){
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}
	
	public int getScreenHeight(){
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}
	
	protected boolean isNetworkConnected() {
		return ApiClient.isNetworkConnected(this);
	}

	protected void initData() {

	}

	/**
	 * 存储缓存到内存
	 * @param key
	 * @param obj
	 */
	public void putCache(String key, Object obj){
		ManbuApplication.chache.put(key, obj);
	}
	/**
	 * 从内存中获取缓存，没有则从硬盘读取
	 * @param key
	 * @return
	 */
	public Object getCache(String key) {
		// A memory miss falls through to getSetting with the systemSet file, so putCache("k", v)
		// is found in memory, while a key only saved to systemSet is found on disk.
		Object obj = ManbuApplication.chache.get(key);
		if (obj == null) {
			obj = getSetting("systemSet", key);
		}
		return obj;
	}
	/**
	 * 存储键值对到硬盘
	 */
	public void saveSetting(String setting, String key, Object value) {
		// These three keys skip the caller's setting file name entirely and are stored by
		// ManbuConfig.
		if ("curUser".equals(key) || "cookies".equals(key)||"Token".equals(key)) {
			ManbuConfig.putInConfig(this, key, value);
			return;
		}
		
		SharedPreferences sp = this.getSharedPreferences(setting,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		// A value of any other type, such as a Double, matches no branch, so nothing is stored for
		// the key although commit still runs.
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof String) {
			editor.putString(key, (String) value);
		}

		editor.commit();
	}

	/**
	 * 从硬盘加载键值对
	 */
	public Object getSetting(String setting, String key) {
		
		Object value = null;

		// curUser and cookies are read only from ManbuConfig as User and BasicCookieStore; Token
		// and Serialnumber are looked up in the preferences file first and fall back to
		// ManbuConfig only when missing there.
		if ("curUser".equals(key))
			value = ManbuConfig
					.getFromConfig(this, key, User.class);
		else if ("cookies".equals(key)) {
			value = ManbuConfig.getFromConfig(this, key,
					BasicCookieStore.class);
		}else{
			SharedPreferences sp = this.getSharedPreferences(setting,
					Context.MODE_PRIVATE);
			value = sp.getAll().get(key);
			
			if (value == null) {
				if("Token".equals(key)){
					value=ManbuConfig.getFromConfig(this, "Token", String.class);
				}
				else if("Serialnumber".equals(key)){
					value=ManbuConfig.getFromConfig(this, "Serialnumber", String.class);
				}
			}
				
		}
			
		return value;
	}
	
	/**
	 * 判断键值对是不是存在，存在则返回true
	 * @param key
	 * @return
	 */
	public boolean hasSetting(String setting, String key) {
		
		// Goes through the same key routing as getSetting, so a key held only in ManbuConfig also
		// counts as present.
		Object value = getSetting(setting, key);
		if (value == null)
			return false;
		else
			return true;
	}

	/** 设置接收推送消息的设置*/
	public void setMessageOption(boolean isEnable) {
		popEnabled = isEnable;
		PopMessageService.popEnabled = popEnabled;

		// The broadcast carries OPTION 1 when enabling and 2 when disabling.
		Intent intent = new Intent(XSKSystemBroadcastReceiver.MESSAGE_OPTION_ACTION);
		if (isEnable)
			intent.putExtra("OPTION", 1);
		else
			intent.putExtra("OPTION", 2);

		this.sendBroadcast(intent);
	}
	
	public Fragment findFragmentByClass(FragmentManager fm,Class<? extends Fragment> clz) {
		
		List<Fragment> fragments = fm.getFragments();
		
		if(fragments==null||fragments.isEmpty())
			return null;
		
		// Walks from the end so the most recently added match wins; the class must match exactly,
		// so subclasses of clz are not found.
		for (int i = fragments.size() - 1; i >= 0; i--) {
			Fragment f = fragments.get(i);
			if(f!=null&&f.getClass().equals(clz))
				return f;
		}
		return null;
	}
	

	
	public void showProgress(Object msg){
		// A new dialog is created on every call and replaces the field; the one it replaces is
		// dismissed first.
		dismissProgress();
		progressDialog=new ProgressDialog(this);
		if(msg!=null)
			if(msg instanceof Integer)
				msg=getResources().getString((Integer)msg);
			else
				msg=msg.toString();
		else
			msg=getResources().getString(R.string.DialogLoading);
		progressDialog.setMessage(msg.toString());
		// Cancelable, so the back key can close the dialog before dismissProgress is called.
		progressDialog.setCancelable(true);
		progressDialog.show();
	}
	
	public void dismissProgress(){
		// The field keeps the dismissed dialog, so calling this again or from onDestroy afterwards
		// is harmless.
		if(progressDialog!=null)
			progressDialog.dismiss();
	}

	public void startWithTransition(Intent intent){
		startActivity(intent);
		// Called straight after startActivity so the new screen slides in from the right over the
		// held current one.
		overridePendingTransition(R.anim.slide_in_right,R.anim.slide_hold);
	}
	@Override
	public boolean handleMessage(int action,Map<String,Object> map){
		// Default answer is that the message was not handled; subclasses override to handle
		// actions.
		return false;
	}
	
	@Override
	public void notifyToFragment(int action,final Map<String,Object> map) {
		
		// Only a fragment registered under this action key and currently added to the activity
		// receives the message; otherwise the call returns quietly.
		BaseFragment targetFragment  = this.fragments.get(action);
		
		if(targetFragment==null)
			return;
		
		if (targetFragment.isDetached()||!targetFragment.isAdded()) 
			return;
		
		final ActionCallBack back = this.callBacks.get(action);
		final String simpleName = targetFragment.getClass().getSimpleName();
		
		// The fragment gets the map first, and then its registered callback reports whether the
		// message was handled.
		targetFragment.receiveMessage(map);
		
		// 消息未被处理时，延时500毫秒再尝试一次
		if (!back.onAction()) {			
			// The Handler is bound to the calling thread's looper; the retry runs once only, with
			// no further attempts after it.
			new Handler().postDelayed(new Runnable() {							
				@Override
				public void run() {					
					if (!back.onAction()) {
						logger.info("notifyToFragment()",simpleName+"第二次处理消息失败!");
					}					
				}
			}, 500);			
			logger.info("notifyToFragment()",simpleName+"尝试第二次处理消息...");
		}else
			logger.info("notifyToFragment()",simpleName+"已经处理消息!");
		
	}

	@Override
	public void registerFragment(int key,BaseFragment fragment,ActionCallBack callback) {
		// SparseArray.append replaces an existing entry with the same key, so registering again
		// under one key swaps both the fragment and its callback.
		this.callBacks.append(key, callback);
		this.fragments.append(key, fragment);
	}

	@Override
	public void unregisterFragment(BaseFragment fragment) {
				
		// Runs backwards, since a deletion shifts the later entries down.
		for (int i=this.fragments.size()-1;i>=0;i--) {
			
			int key = this.fragments.keyAt(i);
			
			// A fragment registered under several keys has every one of its entries removed.
			if(fragment.equals(this.fragments.get(key))){				
				this.callBacks.delete(key);
				this.fragments.delete(key);
			}
		}
		
	}

	public void setCurrentFragment(BaseFragment currentFragment) {
		this.currentFragment = currentFragment;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With a current fragment set, the activity's own super handler is skipped, and a detached
		// fragment drops the result.
		if(currentFragment!=null){
			if(!currentFragment.isDetached())
				currentFragment.onActivityResult(requestCode, resultCode, data);
		}else
			super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void onReady(){
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The fragment is asked only while resumed; returning true consumes the key, otherwise the
		// normal activity handling runs.
		if(currentFragment!=null&&currentFragment.isResumed())
			if(currentFragment.onKeyDown(keyCode,event))
				return true;
		
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
}
