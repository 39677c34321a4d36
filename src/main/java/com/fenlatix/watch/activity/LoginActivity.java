/*
 * Shows the sign-in screen, fills it from saved accounts, and signs the user in through the
 * server. initViews reads the saved account list from settings, picks a user from the "Code" extra
 * or the most recent entry, and may start attemptLogin at once when auto login is on. The checkbox
 * listeners and rememberUser keep the saved list and the isAutoLogin flag in step with the edit
 * fields. attemptLogin sends the loginName and password fields to the server, then a token and the
 * time zone. On success it stores cookies and the user, records the account in the database helper
 * and opens MainActivity. Login_Adapter fills the account drop-down from the same database helper
 * and lets the user pick or delete an entry.
 */
package com.fenlatix.watch.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlatix.watch.R;
import com.fenlatix.watch.config.Api;
import com.fenlatix.watch.config.ApiAction;
import com.fenlatix.watch.config.ManbuApplication;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.ReturnValue;
import com.fenlatix.watch.entity.User;
import com.fenlatix.watch.util.ApiClient;
import com.fenlatix.watch.util.DatabaseConfig;
import com.fenlatix.watch.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	/**
	 * Account drop-down; rebuilt by showAccountPopup and dismissed from the row click handlers in
	 * Login_Adapter.
	 */
	PopupWindow popup;

	/**
	 * Credentials that attemptLogin sends; each caller copies them from the edit fields or a saved
	 * user before calling it.
	 */
	String loginName = null;
	String password = null;

	EditText loginNameEdit, passwordEdit;
	private TextView loginButton;
	private ImageView springButton;
	CheckBox rememberCheckBox;
	private CheckBox autoLoginCheckBox;
	/**
	 * Saved accounts parsed from the SimpleUserInfoList setting, with the most recently remembered
	 * first.
	 */
	List<User> userList = new ArrayList<User>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The list is emptied before the base class's onCreate runs.
		ManbuApplication.activityList.clear();
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_login);
		initViews();
		bindListeners();
		initData();
	}

	/**
	 * Current user; created on demand by the listeners and the login response, then filled from
	 * the fields.
	 */
	User user;

	boolean autoLogin = false;

	DatabaseHelper dh;
	/**
	 * While true, initViews will not start auto login even if the isAutoLogin setting is on.
	 */
	public static boolean loggingIn = false;
	private List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();

	// 初始化控件
	protected void initViews() {
		// The helper is closed in onStop and created only here.
		dh = new DatabaseHelper(activity, DatabaseConfig.DB_NAME, null,
				DatabaseConfig.TABLE_NAME, 3);
		loginButton = (TextView) findViewById(R.id.loginButton);
		loginNameEdit = (EditText) findViewById(R.id.edit1);
		passwordEdit = (EditText) findViewById(R.id.edit);
		springButton = (ImageView) findViewById(R.id.button);
		loginButton.setText(R.string.signIn);
		rememberCheckBox = (CheckBox) findViewById(R.id.remindCheckbox);
		autoLoginCheckBox = (CheckBox) findViewById(R.id.checkbox);
		// This local shadows the loginName field; the field is set only once a user is chosen
		// below.
		String loginName = (String) getIntent().getCharSequenceExtra("Code");
		if (hasSetting("systemSet", "SimpleUserInfoList")) {
			String json = (String) getSetting("systemSet", "SimpleUserInfoList");
			// A JSON error stops the loop, so users parsed before the bad entry stay in userList.
			try {
				JSONArray jsonArray = new JSONArray(json);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					User newUser = User.parseSimpleUserInfo(jsonObject);
					userList.add(newUser);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A "Code" extra selects the saved user with that login name; with no match, a new
			// user with an empty password is used.
			if (loginName != null) {
				for (User userItem : userList) {
					if (loginName.equals(userItem.getLoginName()))
						user = userItem;

				}
				if (user == null) {
					user = new User();
					user.setLoginName(loginName);
					user.setPassWord("");
				}

			} else {
				// With no "Code" extra, the first entry, the most recent one, is chosen; an empty
				// list leaves user null and the form blank.
				if (!userList.isEmpty()) {
					user = userList.get(0);
				}
			}
			if (user != null) {
				this.loginName = user.getLoginName();
				this.password = user.getPassWord();
				// Moves the chosen user to the front of the saved list and writes it back.
				rememberUser(user);
				loginNameEdit.setText(this.loginName);
				passwordEdit.setText(this.password);

				if (hasSetting("systemSet", "isAutoLogin")) {

					// Auto login runs only if the setting is true and loggingIn is false;
					// otherwise the setting is forced to false.
					if (!loggingIn
							&& (Boolean) getSetting("systemSet", "isAutoLogin")) {
						autoLogin = true;
						autoLoginCheckBox.setChecked(autoLogin);
						attemptLogin();
					} else {
						autoLogin = false;
						saveSetting("systemSet", "isAutoLogin", false);
					}
				}
				// The user came from the saved list, so the remember box starts checked.
				rememberCheckBox.setChecked(true);

			}
		} else {
			// No saved list: prefill the login name, and on the first run of the application also
			// a fixed default password.
			if (loginName != null) {
				user = new User();
				user.setLoginName(loginName);
				Boolean isFirstRun = ManbuConfig.getFromConfig(
						activity, "isFirstRunApplication", Boolean.class);
				if (isFirstRun != null && isFirstRun) {
					user.setPassWord("123456");
					passwordEdit.setText("123456");
				}
				loginNameEdit.setText(loginName);
			}
		}

	}

	/**
	 * Drops entries with the same login name, puts the user first and saves the list as
	 * name/password JSON pairs; for example, saved [b, a] plus remembering a gives [a, b].
	 */
	private void rememberUser(User user) {
		for (int i = 0; i < userList.size(); i++) {
			User userItem = userList.get(i);
			if (userItem.getLoginName().equals(user.getLoginName())) {
				userList.remove(userItem);
			}
		}
		userList.add(0, user);
		JSONArray jsonArray = new JSONArray();
		for (User userItem : userList) {
			jsonArray.put(User.generateSimpleUserInfoWithJson(
					userItem.getLoginName(), userItem.getPassWord()));
		}
		saveSetting("systemSet", "SimpleUserInfoList", jsonArray.toString());
	}

	// 给控件绑定事件
	protected void bindListeners() {
		rememberCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					private final LoginActivity activity = LoginActivity.this;

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Unchecking rewrites the stored list without the current loginName;
						// userList in memory keeps it.
						if (!isChecked) {
							JSONArray jsonArray = new JSONArray();
							for (User userItem : userList) {
								if (!activity.loginName.equals(userItem
										.getLoginName())) {
									jsonArray
											.put(User
													.generateSimpleUserInfoWithJson(
															userItem
																	.getLoginName(),
															userItem
																	.getPassWord()));
								}
							}
							saveSetting("systemSet", "SimpleUserInfoList",
									jsonArray.toString());
						} else {
							// Checking remembers the typed credentials, only when neither field is
							// blank.
							loginName = loginNameEdit.getEditableText()
									.toString();
							password = passwordEdit.getEditableText()
									.toString();
							if (loginName != null && !loginName.trim().isEmpty()
									&& password != null
									&& !password.trim().isEmpty()) {
								if (user == null) {
									user = new User();
								}
								user.setLoginName(loginName);
								user.setPassWord(password);
								rememberUser(user);
							}
						}

					}

				});
		autoLoginCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					private final LoginActivity activity = LoginActivity.this;

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Auto login is turned on only with both fields filled; the credentials
						// are remembered as well, and unchecking always stores false.
						if (isChecked) {
							loginName = loginNameEdit.getEditableText()
									.toString();
							password = passwordEdit.getEditableText()
									.toString();
							if (loginName != null && !loginName.trim().isEmpty()
									&& password != null
									&& !password.trim().isEmpty()) {
								if (user == null) {
									user = new User();
								}
								user.setLoginName(loginName);
								user.setPassWord(password);
								rememberUser(user);
								saveSetting("systemSet", "isAutoLogin", true);
								autoLogin = true;
							}
						} else {
							autoLogin = false;
							saveSetting("systemSet", "isAutoLogin", false);
						}

					}

				});
		loginButton.setOnClickListener(new View.OnClickListener() {
			private final LoginActivity activity = LoginActivity.this;

			@Override
			public void onClick(View v) {
				// The button reads the fields itself, since attemptLogin works only from the
				// loginName and password fields.
				loginName = loginNameEdit.getText().toString();
				password = passwordEdit.getText().toString();
				attemptLogin();
			}

		});
		springButton.setOnClickListener(new View.OnClickListener() {
			private final LoginActivity activity = LoginActivity.this;

			@Override
			public void onClick(View v) {
				// Clearing popup first sends every tap to the else branch, which rebuilds the list
				// from the database.
				activity.popup = null;
				if (popup != null) {
					if (popup.isShowing() == false) {
						popup.showAsDropDown(loginNameEdit);
					} else {
						popup.dismiss();
					}
				} else {
					// The names come from the database helper, not from userList.
					String[] account = activity.dh.getAccountNames();
					int num = account.length;

					if (num <= 0) {
						Toast.makeText(activity, R.string.have_no_remember,
								Toast.LENGTH_SHORT).show();
					} else {
						// showAccountPopup leaves a new popup that is not yet showing, so the
						// check below shows it.
						showAccountPopup(account);

						if (popup.isShowing() == false) {
							popup.showAsDropDown(loginNameEdit);
						} else {
							popup.dismiss();
						}
					}
				}
			}
		});
	}

	/**
	 * Checks both fields, then hands a login request to helper; in response, the server result
	 * decides whether MainActivity opens or an error toast shows.
	 */
	public void attemptLogin() {

		// 每次登陆时请清除旧的活动登陆cookies之后再登陆
		ManbuConfig.putInConfig(activity, "cookies", null);

		if (loginName == null || loginName.trim().isEmpty()) {
			showToast(false, R.string.usernameEmpty);
			return;
		}

		if (password == null || password.trim().isEmpty()) {
			showToast(false, R.string.passwordEmpty);
			return;
		}

		// Request parameters: the credentials plus the fixed application key.
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("LoginName", loginName);
		map.put("PassWord", password);
		map.put("Key", ManbuConfig.KEY);

		// Offline, no request is made and no message is shown, but the remember step at the end
		// still runs.
		if (!isNetworkConnected()) {
			;
		} else {
			showProgress(R.string.login_loading);
			helper.execute(Api.Login, new ApiAction() {
				private final LoginActivity activity = LoginActivity.this;
				private final Map requestParams = map;

				@Override
				public Object request(int actionId) {
					return this.doLoginRequest(actionId);
				}

				@Override
				public void response(ReturnValue value) {
					Boolean loginResult = (Boolean) value.result;
					activity.dismissProgress();
					// value.isSuccess is set through isSuccessed below, so it needs both the base
					// check and a true login reply.
					if (value.isSuccess) {
						if (activity.user == null)
							activity.user = new User();
						activity.user.setLoginName(activity.loginName);
						activity.user.setPassWord(activity.password);
						// The cookies are saved now that they exist, and the login name is stored
						// as Serialnumber.
						ManbuConfig.putInConfig(activity.activity, "cookies",
								ApiClient.cookies);
						ManbuConfig.putInConfig(activity.activity, "Serialnumber",
								activity.loginName);
						activity.putCache("curUser", activity.user);
						activity.saveSetting("systemSet", "curUser",
								activity.user);
						ManbuConfig.curUser = activity.user;
						Intent i = new Intent(activity.activity,
								MainActivity.class);
						i.putExtra("isFirstLogin", true);
						activity.saveSetting("systemSet", "isFirstLogin", true);
						// A checked remember box stores the password with flag 1; otherwise an
						// empty password with flag 0.
						if (activity.rememberCheckBox.isChecked())
							activity.dh.saveAccount(activity.loginName,
									activity.password, 1);
						else
							activity.dh.saveAccount(activity.loginName, "", 0);

						// Starts the main screen and closes this one, so Back will not return to
						// the sign-in screen.
						activity.activity.startWithTransition(i);
						activity.finish();
					} else
						activity.showToast(false, R.string.wronguslogin);
				}

				@Override
				public boolean isSuccessed(Object result) {
					return checkSuccess((Boolean) result);
				}

				// Success needs both the base class check and a reply of true.
				public boolean checkSuccess(Boolean result) {
					return super.isSuccessed(result) && result;
				};

				// Logs in first; only after a true reply does it register the device token and the
				// time zone.
				public Boolean doLoginRequest(int actionId) {
					Boolean result;
					result = activity.utils.request(
							Api.getApi(actionId), requestParams, Boolean.class,
							activity.activity);
					if (result != null && result) {
						// Cleared so the token request carries only the Token parameter.
						requestParams.clear();
						PackageManager pkgManager = activity.activity
								.getPackageManager();
						try {
							PackageInfo packageInfo = pkgManager.getPackageInfo(
									activity.activity.getPackageName(),
									PackageManager.GET_ACTIVITIES);
							// The token joins the device ID, a fixed infix, the app version code
							// and a fixed suffix.
							TelephonyManager telephonyManager = (TelephonyManager) activity.activity
									.getSystemService(Context.TELEPHONY_SERVICE);
							// 用设备号和版本号生成令牌并上报
							String token = telephonyManager.getDeviceId()
									+ "_s520watch_cityeasy_"
									+ packageInfo.versionCode + "_pro";
							activity.activity.saveSetting("systemSet", "Token",
									token);

							requestParams.put("Token", token);
							String logInResult = activity.utils
									.request(Api
											.getApi(Api.SaveAndroidToken),
											requestParams, String.class,
											activity.activity);
							ManbuConfig.putInConfig(activity.activity,
									"hasLogined", logInResult);
							// The login result is replaced by the token reply, which must equal
							// "True" exactly.
							if (logInResult != null
									&& logInResult.equals("True"))
								result = true;
							else
								result = false;
							// Raw offset in minutes; for UTC+8 that is 28800000 / 60000 = 480.
							int offsetTime = TimeZone.getDefault()
									.getRawOffset() / 60000;
							requestParams.clear();
							requestParams.put("offsetTime", offsetTime);
							String timezoneString = activity.utils
									.request("SetTimeZone", requestParams,
											String.class, activity.activity);
							activity.logger.info("SetTimeZone",
									timezoneString);
						} catch (Exception e) {
							// If building the token throws, result keeps the true from the login
							// call.
							e.printStackTrace();
						} finally {
							// The map is left empty whether or not the steps succeed.
							requestParams.clear();
						}

					}
					return result;
				}
			}, null);
		}

		// Runs right after the request is handed to helper, whatever the reply, and also when
		// offline.
		if (rememberCheckBox.isChecked()) {
			if (user == null)
				user = new User();
			user.setLoginName(loginName);
			user.setPassWord(password);

			rememberUser(user);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Releases the database helper opened in initViews.
		dh.close();
	}

	List<HashMap<String, Object>> mylist;
	private HashMap<String, Object> myMap;
	Login_Adapter myAdapter;

	/**
	 * Builds, without showing, a popup of up to five account names, each row with a close icon, as
	 * wide as the password field.
	 */
	void showAccountPopup(String[] account) {
		mylist = new ArrayList<HashMap<String, Object>>();
		// 循环往mylist中添加数据
		for (int i = 0; i < account.length && i < 5; i++) {
			myMap = new HashMap<String, Object>();
			myMap.put("name", account[i]);
			myMap.put("drawable", R.drawable.close);
			mylist.add(myMap);
		}
		// 创建映射的适配器
		myAdapter = new Login_Adapter(LoginActivity.this, LoginActivity.this,
				mylist, R.layout.activity_select,
				new String[] { "name", "drawable" },
				new int[] { R.id.account, R.id.closeAccount });
		// 创新一个ListView对象
		ListView lv = new ListView(LoginActivity.this);
		// 设置lv对象的适配器为myAdapter对象
		lv.setAdapter(myAdapter);
		myAdapter.notifyDataSetChanged();
		// 指定一个popwindow
		popup = new PopupWindow(lv, passwordEdit.getWidth(),

		ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 使其聚集
		popup.setFocusable(true);
		// 设置允许在外点击消失
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.sasd));

	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Clears the password whenever the login name text changes; activity must be set before the
	 * watcher is used.
	 */
	static class LoginNameWatcher
		implements TextWatcher
	{
		LoginActivity activity;

		public void afterTextChanged(Editable s)
		{

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			activity.passwordEdit.setText("");
		}
	}

	/**
	 * Caches a row's name and delete views on its convertView tag, so recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder
	{

	    ViewHolder(LoginActivity activity)
	    {
	        super();
	        this.activity = activity;
	    }

		 TextView account;
		   ImageButton deleteAccount;
		final LoginActivity activity;

	}

	/**
	 * Drop-down adapter; rows select or delete accounts in the activity's database helper.
	 */
	public static class Login_Adapter extends SimpleAdapter
	{

		public int getCount()
		{
			return items.size();
		}

		/**
		 * Returns the position itself, not the row's map.
		 */
		public Object getItem(int position)
		{
			return Integer.valueOf(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(final int index, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			System.out.println(index);
			if (convertView == null)
			{
				holder = new ViewHolder(activity);
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_select, null);
				holder.deleteAccount = (ImageButton)convertView.findViewById(R.id.closeAccount);
				holder.account = (TextView)convertView.findViewById(R.id.account);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			holder.account.setText(items.get(index).get("name").toString());
			holder.account.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View v)
				{
					// The row index is used into a fresh getAccountNames() array, so rows must be
					// in the same order as that array.
					String account[] = adapter.activity.dh.getAccountNames();
					int remember;
					adapter.activity.loginNameEdit.setText(account[index]);
					adapter.activity.passwordEdit.setText(adapter.activity.dh.getPassword(account[index]));
					// Flag 0 unchecks and 1 checks the remember box; any other value leaves it as
					// it is.
					remember = adapter.activity.dh.getRemember(account[index]);
					if (remember == 0)
					{
						adapter.activity.rememberCheckBox.setChecked(false);
					} else
					if (remember == 1)
					{
						adapter.activity.rememberCheckBox.setChecked(true);
					}
					adapter.activity.popup.dismiss();
				}

				final Login_Adapter adapter = Login_Adapter.this;
			});
			holder.deleteAccount.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View v)
				{
					if (adapter.activity.popup != null)
					{
						adapter.activity.popup.dismiss();
					}
					// Deletes the account at this row from the database and from mylist, then
					// rebuilds the popup if any names remain.
					String account[] = adapter.activity.dh.getAccountNames();
					if (account.length > 0)
					{
						adapter.activity.dh.removeAccount(account[index]);
						adapter.activity.mylist.remove(index);
						adapter.activity.myAdapter.notifyDataSetChanged();
					}
					account = adapter.activity.dh.getAccountNames();
					if (account.length > 0)
					{
						adapter.activity.popup = null;
						adapter.activity.showAccountPopup(account);
						adapter.activity.popup.showAsDropDown(adapter.activity.loginNameEdit);
					} else
					{
						adapter.activity.popup.dismiss();
					}
				}

				final Login_Adapter adapter = Login_Adapter.this;
			});
			return convertView;
		}

		final LoginActivity activity;
		private Context context;
		private List<HashMap<String, Object>> items;

		/**
		 * The data list is kept as items, which getCount and getView read.
		 */
		public Login_Adapter(LoginActivity activity, Context context, List data, int resource, String from[], int to[])
		{
			super(context, data, resource, from, to);
			this.activity = activity;
			this.context = context;
			items = data;
		}
	}
}
