/*
 * ApiAction that saves the typed number as the listen number: it stores MapFragment.inputPhone in
 * slot 3 of phoneNumbers and sends it with the current device's serial number.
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

class MapFragment$18$1 extends ApiAction {
    final MapFragment$18 owner;

    MapFragment$18$1(MapFragment$18 outer) {
        this.owner = outer;
    }

    @Override
    public Object request(int api) {
        return requestApi(api);
    }

    public String requestApi(int apiCode) {
        Map hashMap = new HashMap();
        ((Integer) this.owner.owner.phoneIndexView.getTag()).intValue();
        // Slot 3 holds the listen number, matching the ListenNo field sent below.
        this.owner.owner.phoneNumbers[3] = this.owner.owner.inputPhone;
        // ManbuConfig.CurDevice must be set at this point, or this line throws.
        hashMap.put("Serialnumber", ManbuConfig.CurDevice.getSerialnumber());
        hashMap.put("ListenNo", this.owner.owner.phoneNumbers[3]);
        return this.owner.owner.apiClient.request(Api.getApi(apiCode), hashMap, String.class, this.owner.owner.activity);
    }

    @Override
    public void response(ReturnValue rv) {
        // The phone dialog closes either way; only a success shows the server reply and reloads
        // the configuration.
        if (rv.isSuccess) {
            ToastUtil.show(this.owner.owner.activity, rv.result.toString());
            this.owner.owner.refreshConfig();
        } else {
            ToastUtil.show(this.owner.owner.activity, R.string.deviceofflineFail);
        }
        this.owner.owner.phoneDialog.dismiss();
    }
}
