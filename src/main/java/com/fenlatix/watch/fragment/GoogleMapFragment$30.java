package com.fenlatix.watch.fragment;

import com.fenlatix.watch.R;
import com.fenlatix.watch.config.Api;
import com.fenlatix.watch.config.ApiAction;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.ReturnValue;

import java.util.HashMap;
import java.util.Map;

/**
 * Locate request: it succeeds only when the server answers "0".
 */
class GoogleMapFragment$30 extends ApiAction
{

    @Override
    public boolean isSuccessed(Object obj)
    {
        return isZeroCode((String) obj);
    }

    @Override
    public Object request(int i)
    {
        return requestApi(i);
    }

    public String requestApi(int i)
    {
        Map map = new HashMap();
        map.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
        return fragment.apiClient.request(Api.getApi(i), map, String.class, fragment.activity);
    }

    public boolean isZeroCode(String s)
    {
        // Needs both the base success check and the exact string "0".
        return super.isSuccessed(s) && "0".equals(s);
    }

    @Override
    public void response(ReturnValue returnvalue)
    {
        String s = (String) returnvalue.result;
        if (returnvalue.isSuccess)
        {
            // The first reply starts the poll timer whatever the outcome, so the map refreshes
            // even after a failure.
            if (fragment.firstQuery)
            {
                fragment.firstQuery = false;
                fragment.locateButton.setTag(R.id.btn_check, true);
                fragment.startTimer();
            } else
            {
                fragment.locateButton.setTag(R.id.btn_check, true);
            }
        } else
        {
            if (fragment.firstQuery)
            {
                fragment.firstQuery = false;
                fragment.startTimer();
            }
            fragment.locateTimer.cancel();
            fragment.handler.removeCallbacksAndMessages(fragment.locateButton);
            fragment.locateButton.setTag(R.id.btn_check, false);
            // A null result and the answer "1" show different messages; any other failure code
            // shows no message.
            if (returnvalue.result == null)
            {
                fragment.statusView.showTip(R.string.findNoAddress, 0L, null, false);
                fragment.statusView.showTip(R.string.findnotsucEnd, 1000L, null, true);
            } else if ("1".equals(s))
            {
                fragment.statusView.showTip(R.string.deviceofflineFail, 0L, null, false);
                fragment.statusView.showTip(R.string.findnotsucEnd, 1000L, null, true);
            }
        }
    }

    final GoogleMapFragment fragment;

    GoogleMapFragment$30(GoogleMapFragment fragment)
    {
        this.fragment = fragment;
    }
}
