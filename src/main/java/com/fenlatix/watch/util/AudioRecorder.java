package com.fenlatix.watch.util;

import android.media.MediaRecorder;

import java.io.File;

/** Records sound from a source into a file, in the given output format and encoder. */
public class AudioRecorder {
    private final int audioSource;
    private final int outputFormat;
    private final int audioEncoder;
    private final String path;
    private MediaRecorder recorder;
    private final Logger logger = LoggerProvider.getLogger(this);

    public AudioRecorder(int audioSource, int outputFormat, int audioEncoder, String path) {
        this.audioSource = audioSource;
        this.outputFormat = outputFormat;
        this.audioEncoder = audioEncoder;
        this.path = path;
    }

    public void prepare() {
        // Missing folders of the output path are created first.
        new File(path).getParentFile().mkdirs();
        recorder = new MediaRecorder();
        // MediaRecorder needs this order: source, format, encoder, file, then prepare. Setting the
        // encoder before the format throws.
        recorder.setAudioSource(audioSource);
        recorder.setOutputFormat(outputFormat);
        recorder.setAudioEncoder(audioEncoder);
        recorder.setOutputFile(path);
        try {
            // A failed prepare is only logged; start then fails on the unprepared recorder.
            recorder.prepare();
        } catch (Exception e) {
            logger.error("prepare()", e);
        }
    }

    public void start() {
        recorder.start();
    }

    public void stop() {
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped too soon after the start: nothing was recorded
            logger.error("stop()", e);
        } finally {
            // The recorder is always released, so each recording needs prepare again.
            recorder.release();
        }
    }
}
