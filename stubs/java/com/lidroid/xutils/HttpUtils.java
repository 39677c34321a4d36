package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Replacement for xUtils' HTTP helper (HttpUtils): a file download over HTTP GET on a
 * background thread, resuming a partial file and taking the server's file name when asked, with
 * its callbacks on the main thread.
 */
public class HttpUtils {
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Downloads url into target. autoResume continues a partial target with a Range request;
     * autoRename saves under the name the server gives in Content-Disposition, in target's folder.
     */
    public void download(final String url, final String target, final boolean autoResume, final boolean autoRename,
            final RequestCallBack<File> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = download(url, new File(target), autoResume, autoRename, callback);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(new ResponseInfo<File>(file));
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e instanceof HttpException ? (HttpException) e : new HttpException(String.valueOf(e.getMessage()), e), e.getMessage());
                        }
                    });
                }
            }
        }, "download").start();
    }

    private File download(String url, File file, boolean autoResume, boolean autoRename, final RequestCallBack<File> callback)
            throws Exception {
        File folder = file.getAbsoluteFile().getParentFile();
        if (folder != null && !folder.isDirectory() && !folder.mkdirs())
            throw new HttpException("Cannot create " + folder);
        long have = autoResume && file.isFile() ? file.length() : 0;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (have > 0)
                connection.setRequestProperty("Range", "bytes=" + have + "-");
            int status = connection.getResponseCode();
            if (status == 416) // the partial file is already whole
                return file;
            if (status != 200 && status != 206)
                throw new HttpException(status + " " + connection.getResponseMessage());
            boolean append = status == 206;
            if (autoRename && !append) {
                String name = fileName(connection.getHeaderField("Content-Disposition"));
                if (name != null)
                    file = new File(folder, name);
            }
            final long total = connection.getContentLength() < 0 ? -1 : connection.getContentLength() + (append ? have : 0);
            long done = append ? have : 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0;) {
                    out.write(buffer, 0, n);
                    done += n;
                    final long current = done;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoading(total, current, false);
                        }
                    });
                }
            }
            return file;
        } finally {
            connection.disconnect();
        }
    }

    /** The file name in a Content-Disposition header, without any folder part, or null. */
    private static String fileName(String disposition) {
        if (disposition == null)
            return null;
        int at = disposition.indexOf("filename=");
        if (at < 0)
            return null;
        String name = disposition.substring(at + "filename=".length()).replace("\"", "").trim();
        int end = name.indexOf(';');
        if (end >= 0)
            name = name.substring(0, end);
        name = new File(name).getName();
        return name.isEmpty() ? null : name;
    }
}
