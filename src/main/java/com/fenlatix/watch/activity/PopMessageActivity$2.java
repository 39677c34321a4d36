package com.fenlatix.watch.activity;

/**
 * Logs a recorder start failure, removes an empty output file, then always stops the recorder.
 */
class PopMessageActivity$2 implements Runnable {
        PopMessageActivity activity;
            private boolean inCallMode;
		    private RuntimeException e;

        PopMessageActivity$2(PopMessageActivity activity, boolean inCallMode, RuntimeException e) {
            this.activity = activity;
            this.inCallMode = inCallMode;
            this.e = e;
        }

			@Override
			public void run() {
				if (inCallMode) {
					activity.logger.error("startRecording()", "MODE_IN_CALL:"+e.getMessage());
				} else {
					activity.logger.error("startRecording()", "INTERNAL_ERROR:"+e.getMessage());
					if(activity.voiceFile.exists() && activity.voiceFile.length() == 0){
						activity.isRecording = false;
						activity.logger.error("startRecording()", "程序内部出错，录音文件大小为0!");
						if(activity.voiceFile.delete()){activity.logger.error("startRecording()", "录音文件删除成功!");
						}else{activity.logger.error("startRecording()", "录音文件删除失败!");
						}
					}
				}
				// Called on both paths so the recorder is released even when in call mode.
				activity.stopRecording();
			}
    }
