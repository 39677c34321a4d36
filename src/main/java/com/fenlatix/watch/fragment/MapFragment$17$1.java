/*
 * Download callback for a device voice recording. On success it stores the saved file path,
 * cancels pending RECORD_TOKEN work, resets the voice animation and the recording tag, and hands
 * the path to MapFragment.access$10300. On failure it deletes any partial file and resets the same
 * state, with recordDownloaded set to false.
 */
package com.fenlatix.watch.fragment;

import com.fenlatix.watch.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

class MapFragment$17$1 extends RequestCallBack<File> {
    final MapFragment$17 owner;

    MapFragment$17$1(MapFragment$17 outer) {
        this.owner = outer;
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
    }

    @Override
    public void onSuccess(ResponseInfo<File> response) {
        this.owner.owner.recordDownloaded = true;
        File file = response.result;
        // Takes the path from the response, which can differ from the requested target when the
        // download renames the file.
        this.owner.owner.recordFilePath = file.getAbsolutePath();
        // Removes every handler callback and message posted with RECORD_TOKEN.
        this.owner.owner.handler.removeCallbacksAndMessages(MapFragment.RECORD_TOKEN);
        this.owner.owner.progressText.showTip(R.string.findnotsucFail, 1000, null, false);
        this.owner.owner.progressText.showTip(R.string.record_downloaded, 1000, null, false);
        this.owner.owner.voiceAnimation.stop();
        // Stopping the animation alone leaves its current frame showing; selecting frame 0 returns
        // the icon to its resting image.
        this.owner.owner.voiceAnimation.selectDrawable(0);
        this.owner.owner.recordButton.setTag(R.id.btn_recoding, false);
        this.owner.owner.onRecordDownloaded();
        MapFragment.access$10300(this.owner.owner, this.owner.owner.recordFilePath);
    }

    @Override
    public void onFailure(HttpException exception, String str) {
        this.owner.owner.logger.error("onFailure()", exception.getMessage());
        // recordFilePath still holds the requested target here, so any partly written file is
        // removed.
        File file = new File(this.owner.owner.recordFilePath);
        if (file.exists()) {
            file.delete();
        }
        this.owner.owner.progressText.showTip(R.string.loadingOver, 1000, null, false);
        this.owner.owner.progressText.showTip(R.string.record_download_failed, 0, null, true);
        this.owner.owner.voiceAnimation.stop();
        this.owner.owner.voiceAnimation.selectDrawable(0);
        this.owner.owner.handler.removeCallbacksAndMessages(MapFragment.RECORD_TOKEN);
        this.owner.owner.recordButton.setTag(R.id.btn_recoding, false);
        this.owner.owner.recordDownloaded = false;
    }
}
