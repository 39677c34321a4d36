package com.fenlatix.watch.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fenlatix.watch.R;

import java.util.HashMap;
import java.util.List;

	public class LoginActivity$Login_Adapter extends SimpleAdapter
	{

		public int getCount()
		{
			return items.size();
		}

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
			LoginActivity$ViewHolder holder = null;
			System.out.println(index);
			if (convertView == null)
			{
				holder = new LoginActivity$ViewHolder(activity);
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_select, null);
				holder.deleteAccount = (ImageButton)convertView.findViewById(R.id.closeAccount);
				holder.account = (TextView)convertView.findViewById(R.id.account);
				convertView.setTag(holder);
			} else
			{
				holder = (LoginActivity$ViewHolder)convertView.getTag();
			}
			holder.account.setText(items.get(index).get("name").toString());
			holder.account.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View v)
				{
					String account[] = adapter.activity.dh.getAccountNames();
					int remember;
					adapter.activity.loginNameEdit.setText(account[index]);
					adapter.activity.passwordEdit.setText(adapter.activity.dh.getPassword(account[index]));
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

				final LoginActivity$Login_Adapter adapter = LoginActivity$Login_Adapter.this;
			});
			holder.deleteAccount.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View v)
				{
					if (adapter.activity.popup != null)
					{
						adapter.activity.popup.dismiss();
					}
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

				final LoginActivity$Login_Adapter adapter = LoginActivity$Login_Adapter.this;
			});
			return convertView;
		}

		final LoginActivity activity;
		private Context context;
		private List<HashMap<String, Object>> items;

		public LoginActivity$Login_Adapter(LoginActivity activity, Context context, List data, int resource, String from[], int to[])
		{
			super(context, data, resource, from, to);
			this.activity = activity;
			this.context = context;
			items = data;
		}
	}
