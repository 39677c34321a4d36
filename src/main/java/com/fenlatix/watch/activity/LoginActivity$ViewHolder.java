package com.fenlatix.watch.activity;

import android.widget.ImageButton;
import android.widget.TextView;

	class LoginActivity$ViewHolder
	{

	    LoginActivity$ViewHolder(LoginActivity activity1)
	    {
	        super();
	        activity = activity1;
	    }

		 TextView account;
		   ImageButton deleteAccount;
		final LoginActivity activity;

	}
