/*
 * Downloads one URL to a file with HttpURLConnection on a background thread. It reports whole
 * percentages through publishProgress and finishes on the main thread with onSuccess(path) or
 * onError(message). The static download method clears SDKAppService.downUrlLocation before each
 * start, so any redirect target left there comes from the latest run. The error field decides the
 * outcome: doInBackground sets it on every failure path and leaves it null only once the file is
 * fully written.
 */
package com.game.sdk.ui.asyTask;

import android.content.Context;
import android.os.AsyncTask;

import com.game.sdk.SDKAppService;
import com.game.sdk.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file (the update APK) in the background. A 301/302 answer is not followed here: its
 * Location goes to SDKAppService.downUrlLocation and the caller is told onError("redirect").
 */
public class HttpDownloadAsyncTask extends AsyncTask<Void, Integer, String> {
    private final static String TAG = "-----下载Task-----";
    /** True while an APK download is under way (set and cleared by GetDataImpl). */
    public static boolean downloading;

    private final CallBack callBack;
    private final String url;
    private final String path;
    /** Null when the download succeeded. */
    private String error;

    public interface CallBack {
        void updateProgress(int progress);

        void onSuccess(String result);

        void onError(String error);
    }

    /**
     * Starts downloading url into the file at path; callbacks run on the main thread.
     */
    public static void download(CallBack callBack, String url, Context context, String path) {
        // An old location would make the caller retry it forever.
        SDKAppService.downUrlLocation = "";
        new HttpDownloadAsyncTask(callBack, url, path).execute();
    }

    private HttpDownloadAsyncTask(CallBack callBack, String url, String path) {
        this.callBack = callBack;
        this.url = url;
        this.path = path;
    }

    @Override
    protected String doInBackground(Void... params) {
        HttpURLConnection conn = null;
        File file = new File(path);
        try {
            LogUtil.getInstance(TAG).d("下载链接: " + url);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            // With redirects off, a 301 or 302 reaches the check below, so its Location can be
            // handed back to the caller.
            conn.setInstanceFollowRedirects(false);
            // Allows 10 s to connect and 20 s per read. A stall throws SocketTimeoutException, an
            // IOException, so the catch deletes the partial file.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP) {
                String location = conn.getHeaderField("Location");
                // A redirect without a Location header is reported as an ordinary failure carrying
                // its status code.
                if (location != null && location.length() > 0) {
                    SDKAppService.downUrlLocation = location;
                    error = "redirect";
                } else {
                    error = "下载失败 code = " + code;
                }
                return null;
            }
            if (code != HttpURLConnection.HTTP_OK) {
                error = "下载失败 code = " + code;
                return null;
            }
            // If the directories still do not exist after this, FileOutputStream throws and the
            // catch below handles it.
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // total is -1 when the server sends no length, and progress is then never published.
            long total = conn.getContentLengthLong();
            long done = 0;
            int lastPercent = -1;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    if (total > 0) {
                        // For example, done 4096 of total 8192 gives 50. A value is published only
                        // when it changes, so a large file makes at most 101 calls instead of one
                        // per 8 KB chunk.
                        int percent = (int) (done * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            publishProgress(percent);
                        }
                    }
                }
            } finally {
                // Runs even when a read or write throws; that exception still reaches the catch,
                // which removes the partial file.
                out.close();
                in.close();
            }
            return path;
        } catch (IOException e) {
            LogUtil.getInstance(TAG).e("下载失败: " + e);
            // Removes the half-written file so that nothing incomplete is left at path.
            file.delete();
            // Some IOExceptions carry no message; toString then gives at least the exception
            // class.
            error = e.getMessage() == null ? e.toString() : e.getMessage();
            return null;
        } finally {
            // Runs on every path, including the redirect and bad-status returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Without a callback, progress is dropped.
        if (callBack != null) {
            callBack.updateProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (callBack == null) {
            return;
        }
        // error, not result, decides the outcome: result is the path on success and null
        // otherwise.
        if (error == null) {
            callBack.onSuccess(result);
        } else {
            callBack.onError(error);
        }
    }
}
