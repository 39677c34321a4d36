/*
 * Feedback form screen with a contact field and a content field. Submit checks that both fields
 * hold text: when they do it shows a success toast and clears them, otherwise it shows a failure
 * toast. The title-bar back button closes the screen only when it is not the first entry in
 * ManbuApplication.activityList, while the hardware back key always closes it.
 */
package com.fenlatix.watch.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlatix.watch.R;
import com.fenlatix.watch.config.ManbuApplication;

/**
 * 关于意见反馈的页面
 */
public class FeedBackActivity extends BaseActivity {
	private TextView titleView=null;
	private ImageButton rightButton=null;
	private ImageButton backButton=null;
	private Button submitButton=null;
	EditText contactEdit=null;
	EditText contentEdit;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		titleView=(TextView)findViewById(R.id.centerTitleBarText);
		titleView.setText(getResources().getString(R.string.feed_back));
		rightButton=(ImageButton)findViewById(R.id.rightTitleBarButton);
		rightButton.setVisibility(View.GONE);
		backButton=(ImageButton)findViewById(R.id.leftTitleBarButton);
		submitButton=(Button)findViewById(R.id.feedback_submit);
		contactEdit=(EditText)findViewById(R.id.feedback_edit_contact);
		contentEdit=(EditText)findViewById(R.id.feedback_edit_content);
		submitButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The text is compared with the empty string as is, so input made only of spaces
				// counts as filled in.
				if(!contactEdit.getText().toString().equals("")&&contactEdit.getText().toString()!=null&&!contentEdit.getText().toString().equals("")&&contactEdit.getText().toString()!=null){
					
					Toast.makeText(FeedBackActivity.this, getResources().getString(R.string.dialog_send_successful), Toast.LENGTH_SHORT).show();
					contactEdit.setText("");
					contentEdit.setText("");
				}else{
					Toast.makeText(FeedBackActivity.this, getResources().getString(R.string.dialog_send_failed), Toast.LENGTH_SHORT).show();
				}
			}
			
		});
		backButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finishIfNotFirst();
			}
			
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Nothing is inflated, so the options menu has no items.
		return true;
	}

	@Override
	public void onBackPressed() {
		finish();
	}
	
	protected void finishIfNotFirst(){
		// Closes only when another activity sits before this one in the list; an index of 0, or -1
		// when the screen is missing from the list, keeps it open.
		if(ManbuApplication.activityList.indexOf(this)>0){
			this.finish();
		}
	}

}
