package com.fenlatix.watch.activity;

import android.widget.ImageButton;
import android.widget.TextView;

	class LoginActivity$ViewHolder
	{

	    LoginActivity$ViewHolder(LoginActivity activity)
	    {
	        super();
	        this.activity = activity;
	    }

		 TextView account;
		   ImageButton deleteAccount;
		final LoginActivity activity;

	}
