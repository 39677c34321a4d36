package com.fenlatix.watch.activity;

import com.fenlatix.watch.config.ManbuConfig;

/**
 * Record-permission probe: a denied recorder either writes nothing or keeps growing an empty
 * shell, while a working one has a stable size above zero shortly after start.
 */
class PopMessageActivity$1 implements Runnable {
        PopMessageActivity activity;

        @Override
        public void run() {
            long firstFileLength = activity.voiceFile.length();
            try {
                // 延迟一段时间后复检录音文件的大小变化
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            long secondFileLength = activity.voiceFile.length();
            // Any other result, such as shrinking, leaves both flags as they were.
            if (firstFileLength == secondFileLength && secondFileLength > 0) {
                // 两次长度一样并且大于0
                activity.voicePermissionAllowed = true;
                activity.isRecording = true;
            } else if(secondFileLength == 0 || secondFileLength > firstFileLength){
                // 第二次为0或者比第一次大
                activity.voicePermissionAllowed = false;
                activity.isRecording = false;
            }
            activity.voiceFile.setWritable(false,true);
            boolean delete = activity.voiceFile.delete();
            // The result is stored, so it can be null if neither branch ran before any earlier
            // value was set.
            ManbuConfig.putInConfig(activity.activity, "hasGetRecordVoicePermissionAllow", activity.voicePermissionAllowed);
        }
    }
