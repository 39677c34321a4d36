package com.fenlatix.watch.fragment;

import com.fenlatix.watch.R;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.MG_UserMsgM;
import com.lidroid.xutils.HttpUtils;

import java.util.List;

/**
 * Handles pushed device messages; only the most recent message in the list is looked at.
 */
class GoogleMapFragment$16 implements BaseFragment.ActionCallBack{

    final GoogleMapFragment fragment;

    GoogleMapFragment$16(final GoogleMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onAction() {
        boolean b = true;
        // A hidden fragment ignores messages and still reports true.
        if (!fragment.isHidden()) {
            final List list = (List) fragment.getDataMap().get("realTimeUpdatePopMessages");
            if (list != null) {
                // Only the last element is read, so earlier messages in the same batch are
                // skipped.
                final MG_UserMsgM mg_UserMsgM = (MG_UserMsgM) list.get(list.size() - 1);
                if (fragment.deviceType == 1) {
                    // The Bluetooth check is its own if, so it can show alongside the location or
                    // voice branch.
                    if ("[SHX520_0088_Bluetooth_disconnect]".equals(mg_UserMsgM.getDesc())) {
                        fragment.statusView.showTip(R.string.bt_watch_disconnected, 0L, null, true);
                    }
                    if ("[SHX520_004_Location]".equals(mg_UserMsgM.getDesc())) {
                        fragment.logger.info(fragment.tag, "宝贝定位成功!");
                    }
                    else if ("[SHX520_434B_Voice]".equals(mg_UserMsgM.getDesc())) {
                        fragment.logger.info(fragment.tag, "设备录音成功!");
                        // The recording flag must be set, so a voice message is downloaded only
                        // when this screen asked for a recording.
                        if ((boolean)fragment.recordButton.getTag(R.id.btn_recoding)) {
                            fragment.statusView.showTip(R.string.findnotsucFail, 0L, null, false);
                            if (fragment.downloader == null) {
                                // The downloader is made lazily and reused for later recordings.
                                fragment.downloader = new HttpUtils();
                            }
                            final String urlValue = new StringBuilder(String.valueOf(ManbuConfig.RECORED_URL_BEFORE)).append(mg_UserMsgM.getContext()).toString();
                            // The message context names both the remote file (after the URL
                            // prefix) and the local file, with ".awr" added.
                            fragment.recordFilePath = new StringBuilder(String.valueOf(ManbuConfig.RECORED_DIR)).append(mg_UserMsgM.getContext()).append(".awr").toString();
                            fragment.downloader.download(urlValue, fragment.recordFilePath, true, true, new GoogleMapFragment$16$1(this));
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
