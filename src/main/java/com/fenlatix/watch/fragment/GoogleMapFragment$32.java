package com.fenlatix.watch.fragment;

import com.fenlatix.watch.R;
import com.fenlatix.watch.config.Api;
import com.fenlatix.watch.config.ApiAction;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.ReturnValue;

import java.util.HashMap;
import java.util.Map;

/**
 * Start-recording request: it succeeds only when the server answers "0".
 */
class GoogleMapFragment$32 extends ApiAction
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
        return super.isSuccessed(s) && "0".equals(s);
    }

    @Override
    public void response(ReturnValue returnvalue)
    {
        if (returnvalue.isSuccess)
        {
            fragment.recordButton.setTag(R.id.btn_recoding, true);
            fragment.statusView.setText(R.string.record_started);
            fragment.statusView.showProgress(true);
        } else
        {
            // On failure, pending record callbacks are removed and the animation resets to its
            // first frame.
            fragment.handler.removeCallbacksAndMessages(fragment.recordButton);
            fragment.recordButton.setTag(R.id.btn_recoding, false);
            fragment.voiceAnimation.stop();
            fragment.voiceAnimation.selectDrawable(0);
            // The answer "1" gets its own message; every other failure, including null, gets the
            // general one.
            if ("1".equals(returnvalue.result))
            {
                fragment.statusView.showTip(R.string.findNoAddress, 0L, null, false);
                fragment.statusView.showTip(R.string.record_failed, 1000L, null, true);
            } else
            {
                fragment.statusView.showTip(R.string.deviceofflineFail, 0L, null, false);
                fragment.statusView.showTip(R.string.record_failed, 1000L, null, true);
            }
        }
    }

    final GoogleMapFragment fragment;

    GoogleMapFragment$32(GoogleMapFragment fragment)
    {
        this.fragment = fragment;
    }
}
