/*
 * Status query whose success needs both the base success test and a result of exactly "0". On
 * success, response sets the check flag on checkButton. On failure, it ends the check and shows
 * tips that depend on the result. In both cases a pending refresh restart is carried out first,
 * and its flag is cleared.
 */
package com.fenlatix.watch.fragment;

import com.fenlatix.watch.R;
import com.fenlatix.watch.config.Api;
import com.fenlatix.watch.config.ApiAction;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.ReturnValue;

import java.util.HashMap;
import java.util.Map;

class MapFragment$31 extends ApiAction {
    MapFragment$31(final MapFragment fragment) {
        this.fragment = fragment;
    }

    final MapFragment fragment;

    /**
     * Narrows success: a result other than "0" counts as failure, even when the base test passes.
     */
    @Override
    public boolean isSuccessed(Object result) {
        return this.isZeroResult((String) result);
    }

    @Override
    public Object request(int api) {
        return this.queryStatus(api);
    }

    public String queryStatus(final int api) {
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
        return this.fragment.apiClient.request(Api.getApi(api), params, String.class, this.fragment.activity);
    }

    public boolean isZeroResult(final String result) {
        return super.isSuccessed(result) && "0".equals(result);
    }

    @Override
    public void response(final ReturnValue returnValue) {
        final String result = (String) returnValue.result;
        if (returnValue.isSuccess) {
            // restartPending is a one-shot flag, cleared before startRefresh, so the refresh
            // restarts only once per request.
            if (this.fragment.restartPending) {
                this.fragment.restartPending = false;
                this.fragment.checkButton.setTag(R.id.btn_check, true);
                this.fragment.startRefresh();
            } else {
                this.fragment.checkButton.setTag(R.id.btn_check, true);
            }
        } else {
            if (this.fragment.restartPending) {
                this.fragment.restartPending = false;
                this.fragment.startRefresh();
            }
            this.fragment.checkTimer.cancel();
            this.fragment.handler.removeCallbacksAndMessages(MapFragment.SEEK_TOKEN);
            this.fragment.checkButton.setTag(R.id.btn_check, false);
            // A null result shows the no-address tips and "1" shows the offline tips, the second
            // tip after 1000 ms in each case. Any other failing result, such as "2", shows no tip,
            // although the check has already been ended above.
            if (returnValue.result == null) {
                this.fragment.progressText.showTip(R.string.findNoAddress, 0L, null, false);
                this.fragment.progressText.showTip(R.string.findnotsucEnd, 1000L, null, true);
            } else if ("1".equals(result)) {
                this.fragment.progressText.showTip(R.string.deviceofflineFail, 0L, null, false);
                this.fragment.progressText.showTip(R.string.findnotsucEnd, 1000L, null, true);
            }
        }
    }
}
