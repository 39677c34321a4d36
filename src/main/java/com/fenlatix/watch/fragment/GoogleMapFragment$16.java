package com.fenlatix.watch.fragment;

import com.lidroid.xutils.HttpUtils;
import com.fenlatix.watch.R;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.MG_UserMsgM;

import java.util.List;

/**
 * Handles pushed device messages; only the most recent message in the list is looked at.
 */
class GoogleMapFragment$16 implements BaseFragment.ActionCallBack{

    final GoogleMapFragment this$0;

    GoogleMapFragment$16(final GoogleMapFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public boolean onAction() {
        boolean b = true;
        // A hidden fragment ignores messages and still reports true.
        if (!this$0.isHidden()) {
            final List list = (List) this$0.getDataMap().get("realTimeUpdatePopMessages");
            if (list != null) {
                // Only the last element is read, so earlier messages in the same batch are
                // skipped.
                final MG_UserMsgM mg_UserMsgM = (MG_UserMsgM) list.get(list.size() - 1);
                if (this$0.deviceType == 1) {
                    // The Bluetooth check is its own if, so it can show alongside the location or
                    // voice branch.
                    if ("[SHX520_0088_Bluetooth_disconnect]".equals(mg_UserMsgM.getDesc())) {
                        this$0.statusView.showTip(R.string.bt_watch_disconnected, 0L, null, true);
                    }
                    if ("[SHX520_004_Location]".equals(mg_UserMsgM.getDesc())) {
                        this$0.logger.info(this$0.tag, "宝贝定位成功!");
                    }
                    else if ("[SHX520_434B_Voice]".equals(mg_UserMsgM.getDesc())) {
                        this$0.logger.info(this$0.tag, "设备录音成功!");
                        // The recording flag must be set, so a voice message is downloaded only
                        // when this screen asked for a recording.
                        if ((boolean)this$0.recordButton.getTag(R.id.btn_recoding)) {
                            this$0.statusView.showTip(R.string.findnotsucFail, 0L, null, false);
                            if (this$0.downloader == null) {
                                // The downloader is made lazily and reused for later recordings.
                                this$0.downloader = new HttpUtils();
                            }
                            final String urlValue = new StringBuilder(String.valueOf(ManbuConfig.RECORED_URL_BEFORE)).append(mg_UserMsgM.getContext()).toString();
                            // The message context names both the remote file (after the URL
                            // prefix) and the local file, with ".awr" added.
                            this$0.recordFilePath = new StringBuilder(String.valueOf(ManbuConfig.RECORED_DIR)).append(mg_UserMsgM.getContext()).append(".awr").toString();
                            this$0.downloader.download(urlValue, this$0.recordFilePath, true, true, new GoogleMapFragment$16$1(this));
                        }
                    }
                }
            }
            else {
                // A missing list reports false, unlike the hidden case.
                b = false;
            }
        }
        return b;
    }
}
