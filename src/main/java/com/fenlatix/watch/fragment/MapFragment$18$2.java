/*
 * ApiAction that saves the typed number in the slot chosen by phoneIndexView's tag, then sends all
 * four numbers together with the current device's serial number.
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

class MapFragment$18$2 extends ApiAction {
    final MapFragment$18 owner;

    MapFragment$18$2(MapFragment$18 outer) {
        this.owner = outer;
    }

    @Override
    public Object request(int api) {
        return requestApi(api);
    }

    public String requestApi(int apiCode) {
        Map hashMap = new HashMap();
        int slot = (Integer) this.owner.owner.phoneIndexView.getTag();
        // The tag must be 0 to 3. With tag 2, the typed number replaces phoneNumbers[2] and goes
        // out as SOSNo, while the other three slots keep their stored values.
        this.owner.owner.phoneNumbers[slot] = this.owner.owner.inputPhone;
        hashMap.put("Serialnumber", ManbuConfig.CurDevice.getSerialnumber());
        // Slots map to fields in order: 0 to ButtonNo1, 1 to ButtonNo2, 2 to SOSNo and 3 to
        // ListenNo.
        hashMap.put("ButtonNo1", this.owner.owner.phoneNumbers[0]);
        hashMap.put("ButtonNo2", this.owner.owner.phoneNumbers[1]);
        hashMap.put("SOSNo", this.owner.owner.phoneNumbers[2]);
        hashMap.put("ListenNo", this.owner.owner.phoneNumbers[3]);
        return this.owner.owner.apiClient.request(Api.getApi(apiCode), hashMap, String.class, this.owner.owner.activity);
    }

    @Override
    public void response(ReturnValue rv) {
        if (rv.isSuccess) {
            ToastUtil.show(this.owner.owner.activity, rv.result.toString());
            this.owner.owner.refreshConfig();
        } else {
            ToastUtil.show(this.owner.owner.activity, R.string.deviceofflineFail);
        }
        this.owner.owner.phoneDialog.dismiss();
    }
}
