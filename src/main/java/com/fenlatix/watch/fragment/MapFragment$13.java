/*
 * ApiAction that sends the current device's serial number to the API for the given code and
 * reports the outcome with one of two toasts.
 */
package com.fenlatix.watch.fragment;

import com.fenlatix.watch.R;
import com.fenlatix.watch.config.Api;
import com.fenlatix.watch.config.ApiAction;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.util.ToastUtil;
import com.fenlatix.watch.entity.ReturnValue;

import java.util.HashMap;
import java.util.Map;

class MapFragment$13 extends ApiAction {
    MapFragment owner;

    @Override
    public boolean isSuccessed(Object result) {
        return checkResult((String) result);
    }

    @Override
    public Object request(int api) {
        return requestApi(api);
    }

    public String requestApi(int apiCode) {
        Map hashMap = new HashMap();
        hashMap.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
        return this.owner.apiClient.request(Api.getApi(apiCode), hashMap, String.class, this.owner.activity);
    }

    public boolean checkResult(String result) {
        // Success needs the base check to pass and the reply to be exactly "0"; any other reply,
        // such as "1", counts as failure.
        return super.isSuccessed(result) && "0".equals(result);
    }

    @Override
    public void response(ReturnValue rv) {
        // rv.isSuccess picks the toast: findnotsucDo on success and findnotsucEnd otherwise.
        if (rv.isSuccess) {
            ToastUtil.show(this.owner.activity, R.string.findnotsucDo);
        } else {
            ToastUtil.show(this.owner.activity, R.string.findnotsucEnd);
        }
    }


}
