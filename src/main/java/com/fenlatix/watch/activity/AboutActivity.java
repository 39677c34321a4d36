package com.fenlatix.watch.activity;

import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenlatix.watch.R;

/**
 * 关于页面: the app's name and version
 */
public class AboutActivity extends BaseActivity {
	private ImageButton backButton=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		((TextView)findViewById(R.id.centerTitleBarText)).setText(getResources().getString(R.string.about));
		TextView versionText=(TextView)findViewById(R.id.version);
		try {
			versionText.setText(getResources().getString(R.string.version)+" "
					+getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		backButton=(ImageButton)findViewById(R.id.leftTitleBarButton);
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
