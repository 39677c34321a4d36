/*
 * Handles real-time pop-up messages. For device type 1, the newest message in the fragment's data
 * map is matched against a Bluetooth disconnect description, a location description and a voice
 * description. A voice message that arrives while a recording is requested starts a download of
 * the recording to a path built from the message context, after checking that the path stays
 * inside RECORED_DIR.
 */
package com.fenlatix.watch.fragment;

import com.fenlatix.watch.R;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.MG_UserMsgM;
import com.lidroid.xutils.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 弹出框消息提示
 */
class MapFragment$17 implements BaseFragment.ActionCallBack {
    final MapFragment owner;

    MapFragment$17(MapFragment mapFragment) {
        this.owner = mapFragment;
    }

    @Override
    public boolean onAction() {
        if (this.owner.isHidden()) {
            return true;
        }
        List list = (List) this.owner.getDataMap().get("realTimeUpdatePopMessages");
        if (list == null) {
            return false;
        }
        // The newest message is the last element, so the list must hold at least one entry.
        MG_UserMsgM message = (MG_UserMsgM) list.get(list.size() - 1);
        if (this.owner.deviceType == 1) {
            if ("[SHX520_0088_Bluetooth_disconnect]".equals(message.getDesc())) {
                this.owner.progressText.showTip(R.string.bt_watch_disconnected, 0, null, true);
            }
            if ("[SHX520_004_Location]".equals(message.getDesc())) {
                this.owner.logger.info(this.owner.logTag, "宝贝定位成功!");
            } else if ("[SHX520_434B_Voice]".equals(message.getDesc())) {
                this.owner.logger.info(this.owner.logTag, "设备录音成功!");
                if ((Boolean) this.owner.recordButton.getTag(R.id.btn_recoding)) {
                    this.owner.progressText.showTip(R.string.findnotsucFail, 0, null, false);
                    // Created on first use and reused for later downloads.
                    if (this.owner.downloadUtils == null) {
                        this.owner.downloadUtils = new HttpUtils();
                    }
                    // 录音文件url
                    String url = ManbuConfig.RECORED_URL_BEFORE + message.getContext();
                    String recordPath = ManbuConfig.RECORED_DIR + message.getContext() + ".awr";
                    // Skips the download when the context would resolve outside RECORED_DIR, for
                    // example when it holds ".." segments.
                    if (!isInRecordDir(recordPath)) {
                        this.owner.logger.warn(this.owner.logTag, "录音文件路径无效!");
                        return true;
                    }
                    this.owner.recordFilePath = recordPath;
                    this.owner.downloadUtils.download(url, this.owner.recordFilePath, true, true, new MapFragment$17$1(this));
                }
            }
        }
        return true;
    }

    private static boolean isInRecordDir(String path) {
        try {
            // The base is the canonical folder that a name appended to RECORED_DIR lands in. With
            // RECORED_DIR set to "/sdcard/rec/", context "a" passes as "/sdcard/rec/a.awr", while
            // "../a" fails as "/sdcard/a.awr". The separator added to the prefix stops
            // "/sdcard/recx" from matching.
            File base = new File(ManbuConfig.RECORED_DIR + "0").getCanonicalFile().getParentFile();
            String target = new File(path).getCanonicalPath();
            return base != null && target.startsWith(base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
