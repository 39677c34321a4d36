package com.fenlatix.watch.fragment;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.fenlatix.watch.R;

import java.io.File;

/**
 * Download callbacks for a recorded voice file.
 */
class GoogleMapFragment$16$1 extends RequestCallBack<File> {

    final GoogleMapFragment$16 this$1;

    GoogleMapFragment$16$1(final GoogleMapFragment$16 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onLoading(final long n, final long n2, final boolean b) {
    }

    @Override
    public void onSuccess(final ResponseInfo<File> responseInfo) {
        // On success, stores the local path, clears the pending timeout and the recording flag,
        // then hands the file on.
        this$1.this$0.recordDownloaded = true;
        final File downloadedFile = responseInfo.result;
        this$1.this$0.recordFilePath = downloadedFile.getAbsolutePath();
        // Removes pending messages under this token so a timeout cannot fire after the file
        // arrives.
        this$1.this$0.handler.removeCallbacksAndMessages(this$1.this$0.recordButton);
        this$1.this$0.statusView.showTip(R.string.findnotsucFail, 1000L, null, false);
        this$1.this$0.statusView.showTip(R.string.record_downloaded, 1000L, null, false);
        this$1.this$0.voiceAnimation.stop();
        this$1.this$0.voiceAnimation.selectDrawable(0);
        this$1.this$0.recordButton.setTag(R.id.btn_recoding, false);
        this$1.this$0.onRecordReady();
        GoogleMapFragment.access$10100(this$1.this$0, this$1.this$0.recordFilePath);
    }

    @Override
    public void onFailure(final HttpException exception, final String s) {
        this$1.this$0.logger.error("onFailure()", exception.getMessage());
        // Deletes any partial file so a failed download does not leave an unusable file at that
        // path.
        final File file = new File(this$1.this$0.recordFilePath);
        if (file.exists()) {
            file.delete();
        }
        this$1.this$0.statusView.showTip(R.string.loadingOver, 1000L, null, false);
        this$1.this$0.statusView.showTip(R.string.record_download_failed, 0L, null, true);
        this$1.this$0.voiceAnimation.stop();
        this$1.this$0.voiceAnimation.selectDrawable(0);
        this$1.this$0.handler.removeCallbacksAndMessages(this$1.this$0.recordButton);
        this$1.this$0.recordButton.setTag(R.id.btn_recoding, false);
        // Reset so the record flow does not treat this file as ready.
        this$1.this$0.recordDownloaded = false;
    }
}
