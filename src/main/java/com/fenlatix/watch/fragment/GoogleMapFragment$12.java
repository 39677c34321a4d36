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
 * API call keyed by the current device serial number; its reply is reported to the user as a
 * toast.
 */
class GoogleMapFragment$12 extends ApiAction
{
	GoogleMapFragment fragment;

	@Override
	public Object request(int type)
	{
		return loadApi(type);
	}
	@Override
	public boolean isSuccessed(Object object)
	{
		return isSuccessResult((String) object);
	}

	public String loadApi(int type)
	{
		String url = null;

		Map<String, Object> args = new HashMap<String, Object>();
		args.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());

		url = Api.getApi(type);
		return fragment.apiClient.request(url, args, String.class, fragment.activity);
	}

	public boolean isSuccessResult(String result)
	{
		// The reply must also pass the base check and be exactly "0"; any other body counts as a
		// failure.
		return super.isSuccessed(result) && ("0".equals(result));
	}
	@Override
	public void response(ReturnValue result)
	{
		String msg = (String) result.result;
		if (result.isSuccess)
		{
			ToastUtil.show(fragment.activity, R.string.findnotsucDo);
		}
		else
		{
			ToastUtil.show(fragment.activity, R.string.findnotsucEnd);
		}
	}

}
