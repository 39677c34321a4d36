package com.fenlatix.watch.fragment;

import com.fenlatix.watch.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * Download callbacks for a recorded voice file.
 */
class GoogleMapFragment$16$1 extends RequestCallBack<File> {

    final GoogleMapFragment$16 parent;

    GoogleMapFragment$16$1(final GoogleMapFragment$16 parent) {
        this.parent = parent;
    }

    @Override
    public void onLoading(final long total, final long current, final boolean isUploading) {
    }

    @Override
    public void onSuccess(final ResponseInfo<File> responseInfo) {
        // On success, stores the local path, clears the pending timeout and the recording flag,
        // then hands the file on.
        parent.fragment.recordDownloaded = true;
        final File downloadedFile = responseInfo.result;
        parent.fragment.recordFilePath = downloadedFile.getAbsolutePath();
        // Removes pending messages under this token so a timeout cannot fire after the file
        // arrives.
        parent.fragment.handler.removeCallbacksAndMessages(parent.fragment.recordButton);
        parent.fragment.statusView.showTip(R.string.findnotsucFail, 1000L, null, false);
        parent.fragment.statusView.showTip(R.string.record_downloaded, 1000L, null, false);
        parent.fragment.voiceAnimation.stop();
        parent.fragment.voiceAnimation.selectDrawable(0);
        parent.fragment.recordButton.setTag(R.id.btn_recoding, false);
        parent.fragment.onRecordReady();
        GoogleMapFragment.access$10100(parent.fragment, parent.fragment.recordFilePath);
    }

    @Override
    public void onFailure(final HttpException exception, final String s) {
        parent.fragment.logger.error("onFailure()", exception.getMessage());
        // Deletes any partial file so a failed download does not leave an unusable file at that
        // path.
        final File file = new File(parent.fragment.recordFilePath);
        if (file.exists()) {
            file.delete();
        }
        parent.fragment.statusView.showTip(R.string.loadingOver, 1000L, null, false);
        parent.fragment.statusView.showTip(R.string.record_download_failed, 0L, null, true);
        parent.fragment.voiceAnimation.stop();
        parent.fragment.voiceAnimation.selectDrawable(0);
        parent.fragment.handler.removeCallbacksAndMessages(parent.fragment.recordButton);
        parent.fragment.recordButton.setTag(R.id.btn_recoding, false);
        // Reset so the record flow does not treat this file as ready.
        parent.fragment.recordDownloaded = false;
    }
}
