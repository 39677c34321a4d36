package com.fenlatix.watch.activity;

import android.text.Editable;
import android.text.TextWatcher;

	class LoginActivity$1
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
