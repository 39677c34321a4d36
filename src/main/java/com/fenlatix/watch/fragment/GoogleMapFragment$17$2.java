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
 * Sends all four numbers together, so slots that were not edited are sent again with their current
 * values.
 */
class GoogleMapFragment$17$2 extends ApiAction
{

	final GoogleMapFragment$17 owner;

	GoogleMapFragment$17$2(GoogleMapFragment$17 owner) {
        this.owner = owner;
    }
	@Override
	public Object request(int type) 
	{
		return sendButtonConfig(type);
	}

	public String sendButtonConfig(int type)
	{
		String url = null;
		int tag = (Integer) owner.fragment.numberSlotView.getTag();
		Map<String,Object> args = new HashMap<String,Object>();
		// The slot tag (0 to 2 on this path) chooses which entry the typed number replaces before
		// all four are sent.
		owner.fragment.phoneNumbers[tag] = owner.fragment.inputNumber;
		args.put("Serialnumber", ManbuConfig.CurDevice.getSerialnumber());
		args.put("ButtonNo1", owner.fragment.phoneNumbers[0]);
		args.put("ButtonNo2", owner.fragment.phoneNumbers[1]);
		args.put("SOSNo", owner.fragment.phoneNumbers[2]);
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
