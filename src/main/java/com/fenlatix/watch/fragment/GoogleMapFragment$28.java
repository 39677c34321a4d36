package com.fenlatix.watch.fragment;

import com.fenlatix.watch.config.Api;
import com.fenlatix.watch.config.ApiAction;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.ReturnValue;
import com.fenlatix.watch.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a device command by API id and reports the result to the user.
 */
class GoogleMapFragment$28 extends ApiAction
{

    @Override
    public Object request(int i)
    {
        return requestApi(i);
    }

    public String requestApi(int i)
    {
        Map map = new HashMap();
        // Reads CurDevice directly, so a null device throws here.
        map.put("Serialnumber", ManbuConfig.CurDevice.getSerialnumber());
        return fragment.apiClient.request(Api.getApi(i), map, String.class, fragment.activity);
    }

    @Override
    public void response(ReturnValue returnvalue)
    {
        if (returnvalue.isSuccess)
        {
            ToastUtil.show(fragment.activity, returnvalue.result.toString());
        }
        // The UI reset is scheduled whether or not the command succeeded.
        fragment.runLater(delay, 3000L, new GoogleMapFragment$28$1(this));
    }

    private final long delay;
    final GoogleMapFragment fragment;

    GoogleMapFragment$28(GoogleMapFragment fragment, long l)
    {
        this.fragment = fragment;
        delay = l;
    }
}
