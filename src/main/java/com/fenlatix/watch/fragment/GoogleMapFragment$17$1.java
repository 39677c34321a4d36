package com.fenlatix.watch.fragment;

import com.fenlatix.watch.R;
import com.fenlatix.watch.config.Api;
import com.fenlatix.watch.config.ApiAction;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.ReturnValue;
import com.fenlatix.watch.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Saves the listen number, which lives in slot 3 of phoneNumbers.
 */
class GoogleMapFragment$17$1 extends ApiAction
{

	final GoogleMapFragment$17 owner;

	GoogleMapFragment$17$1(GoogleMapFragment$17 owner) {
        this.owner = owner;
    }
	@Override
	public Object request(int type)
	{
		return sendListenNo(type);
	}

	public String sendListenNo(int type)
	{
		String url = null;
		int tag = (Integer) owner.fragment.numberSlotView.getTag();
		Map<String,Object> args = new HashMap<String,Object>();
		// Writes the typed number into slot 3 before sending, so the local array shows the new
		// value even if the request fails.
		owner.fragment.phoneNumbers[3] = owner.fragment.inputNumber;
		args.put("Serialnumber", ManbuConfig.CurDevice.getSerialnumber());
		args.put("ListenNo", owner.fragment.phoneNumbers[3]);
				
		url = Api.getApi(type);
		return owner.fragment.apiClient.request(url, args, String.class, owner.fragment.activity);
	}

	@Override
	public void response(ReturnValue result) 
	{
		if (result.isSuccess)
		{
			ToastUtil.show(owner.fragment.activity, result.result.toString());
			// Reloads the device config on success so phoneNumbers and the popup show what the
			// server holds.
			owner.fragment.refreshDeviceConfig();
		}
		else
		{
			ToastUtil.show(owner.fragment.activity, R.string.deviceofflineFail);
		}
		//关闭
		owner.fragment.numberPopup.dismiss();
	}
}
