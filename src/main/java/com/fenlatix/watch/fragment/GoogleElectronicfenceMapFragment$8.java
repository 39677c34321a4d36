package com.fenlatix.watch.fragment;

import com.fenlatix.watch.R;
import com.fenlatix.watch.config.Api;
import com.fenlatix.watch.config.ApiAction;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.ReturnValue;
import com.fenlatix.watch.util.ToastUtil;

import java.util.HashMap;

/**
 * Sends the device serial number to the API and toasts the outcome.
 */
class GoogleElectronicfenceMapFragment$8 extends ApiAction {
    GoogleElectronicfenceMapFragment fragment;

    @Override
    public boolean isSuccessed(Object returnValue) {
        return isSuccessResult((String) returnValue);
    }

    @Override
    public Object request(int i) {
        return sendRequest(i);
    }

    public String sendRequest(int i) {
        HashMap hashMap = new HashMap();
        // Requires ManbuConfig.CurDevice to be set.
        hashMap.put("Serialnumber", ManbuConfig.CurDevice.getSerialnumber());
        return fragment.apiClient.request(Api.getApi(i), hashMap, String.class, fragment.activity);
    }

    @Override
    public void response(ReturnValue returnValue) {
        String str = (String) returnValue.result;
        if (returnValue.isSuccess) {
            ToastUtil.show(fragment.activity, R.string.findnotsucDo);
        } else if (str == null) {
            ToastUtil.show(fragment.activity, R.string.findNoAddress);
            ToastUtil.show(fragment.activity, R.string.findnotsucEnd);
        } else {
            ToastUtil.show(fragment.activity, R.string.findnotsucEnd);
        }
    }

    public boolean isSuccessResult(String str) {
        // Succeeds only when the base check passes and the body is exactly "0".
        return super.isSuccessed(str) && "0".equals(str);
    }
}
