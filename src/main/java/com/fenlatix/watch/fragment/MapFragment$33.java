/*
 * Sends a request for the current device and turns the answer into the record button's state.
 * request and isSuccessed pass through requestApi and checkResult, and response reads the outcome.
 * On success it marks recording as started; on failure it undoes the recording state and shows a
 * reason.
 */
package com.fenlatix.watch.fragment;

import com.fenlatix.watch.R;
import com.fenlatix.watch.config.Api;
import com.fenlatix.watch.config.ApiAction;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.ReturnValue;

import java.util.HashMap;
import java.util.Map;

class MapFragment$33 extends ApiAction
{
    final MapFragment fragment;

    MapFragment$33(MapFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean isSuccessed(Object result)
    {
        return checkResult((String)result);
    }

    @Override
    public Object request(int api)
    {
        return requestApi(api);
    }

    /**
     * Runs the API call numbered api with the current device serial number. The raw response
     * string is returned unparsed.
     */
    public String requestApi(int api)
    {
        Map params = new HashMap();
        params.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
        return this.fragment.apiClient.request(Api.getApi(api), params, String.class, this.fragment.activity);
    }

    public boolean checkResult(String result)
    {
        // A result counts as success only if the base check passes and the raw response is exactly
        // "0". Any other string, such as "1", is a failure that response then inspects.
        return (super.isSuccessed(result)) && ("0".equals(result));
    }

    @Override
    public void response(ReturnValue returnValue)
    {
        if (returnValue.isSuccess)
        {
            // The tag under btn_recoding becomes true, marking the button as recording.
            this.fragment.recordButton.setTag(R.id.btn_recoding, true);
            this.fragment.progressText.setText(R.string.record_started);
            this.fragment.progressText.showProgress(true);
        }
        else
        {
            // On failure the callbacks posted under RECORD_TOKEN are cancelled and the tag is
            // cleared. The animation is stopped and reset to its first frame, so the button looks
            // idle again.
            this.fragment.handler.removeCallbacksAndMessages(MapFragment.RECORD_TOKEN);
            this.fragment.recordButton.setTag(R.id.btn_recoding, false);
            this.fragment.voiceAnimation.stop();
            this.fragment.voiceAnimation.selectDrawable(0);
            // A result of "1" picks the findNoAddress tip, and every other failure, including a
            // null result, picks deviceofflineFail. Both branches then queue the record_failed tip
            // with 1000 as its time argument.
            if ("1".equals(returnValue.result))
            {
                this.fragment.progressText.showTip(R.string.findNoAddress, 0L, null, false);
                this.fragment.progressText.showTip(R.string.record_failed, 1000L, null, true);
            }
            else
            {
                this.fragment.progressText.showTip(R.string.deviceofflineFail, 0L, null, false);
                this.fragment.progressText.showTip(R.string.record_failed, 1000L, null, true);
            }
        }
    }
}
