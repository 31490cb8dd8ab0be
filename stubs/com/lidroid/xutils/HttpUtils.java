/*
 * Stand-in for com.lidroid.xutils.HttpUtils (xUtils 2), handing on to okhttp3: download(url, target,
 * autoResume, autoRename, callBack) fetches url into the file target on a worker thread and reports
 * start, progress, success, failure or cancel on the main looper. With autoResume a partly downloaded
 * target is continued with a Range request when the server allows it. autoRename is accepted; the file
 * keeps the target name, which is the path the callers open afterwards.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL to a file. download() posts onStart to the main thread, hands runDownload to a
 * pool of three daemon threads shared by every instance, and returns the handle whose cancel() is
 * checked before the request, between 8 KB chunks and after an I/O error. On resume a Range header
 * is sent: a 206 answer is appended, any other success rewrites the file from byte 0, and 416
 * counts the part on disk as complete. onLoading is sent at most once per 300 ms plus once at the
 * end, with total -1 when the length is unknown. Every callback is posted to the main looper.
 */
public class HttpUtils {

    private static final long PROGRESS_INTERVAL_MS = 300;

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpUtils-download");
            t.setDaemon(true);
            return t;
        }
    });

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public HttpUtils() {
    }

    public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
                                      boolean autoRename, final RequestCallBack<File> callBack) {
        final HttpHandler<File> handler = new HttpHandler<File>(autoResume);
        post(new Runnable() {
            @Override
            public void run() {
                if (!handler.isCancelled()) {
                    callBack.onStart();
                }
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                runDownload(url, target, autoResume, handler, callBack);
            }
        });
        return handler;
    }

    private void runDownload(String url, String target, boolean autoResume,
                             final HttpHandler<File> handler, final RequestCallBack<File> callBack) {
        final File file = new File(target);
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new IOException("can't create " + dir);
            }
            long existing = autoResume && file.isFile() ? file.length() : 0;
            Request.Builder builder = new Request.Builder().url(url);
            if (existing > 0) {
                builder.header("Range", "bytes=" + existing + "-");
            }
            Call call = CLIENT.newCall(builder.build());
            handler.setCall(call);
            if (handler.isCancelled()) {
                cancelled(callBack);
                return;
            }
            Response response = call.execute();
            try {
                final int code = response.code();
                if (code == 416 && existing > 0) {
                    // the part on disk is already the whole file
                    finished(callBack, new ResponseInfo<File>(file, code, existing));
                    return;
                }
                if (!response.isSuccessful()) {
                    final String message = response.message();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(new HttpException(code, message), message);
                        }
                    });
                    return;
                }
                boolean append = existing > 0 && code == 206;
                long start = append ? existing : 0;
                ResponseBody body = response.body();
                long contentLength = body == null ? -1 : body.contentLength();
                final long total = contentLength < 0 ? -1 : start + contentLength;
                long current = start;
                long lastReport = 0;
                InputStream in = body == null ? null : body.byteStream();
                OutputStream out = new FileOutputStream(file, append);
                try {
                    if (in != null) {
                        byte[] buffer = new byte[8192];
                        int count;
                        while ((count = in.read(buffer)) != -1) {
                            if (handler.isCancelled()) {
                                cancelled(callBack);
                                return;
                            }
                            out.write(buffer, 0, count);
                            current += count;
                            long now = System.currentTimeMillis();
                            if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                                lastReport = now;
                                progress(handler, callBack, total, current);
                            }
                        }
                    }
                } finally {
                    out.close();
                }
                progress(handler, callBack, total, current);
                finished(callBack, new ResponseInfo<File>(file, code, contentLength));
            } finally {
                response.close();
            }
        } catch (final IOException e) {
            if (handler.isCancelled()) {
                cancelled(callBack);
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure(new HttpException(e), e.getMessage() == null ? e.toString() : e.getMessage());
                }
            });
        } catch (final RuntimeException e) {
            // a bad URL (okhttp throws IllegalArgumentException)
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure(new HttpException(e), e.getMessage() == null ? e.toString() : e.getMessage());
                }
            });
        }
    }

    private void progress(final HttpHandler<File> handler, final RequestCallBack<File> callBack,
                          final long total, final long current) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!handler.isCancelled()) {
                    callBack.onLoading(total, current, false);
                }
            }
        });
    }

    private void finished(final RequestCallBack<File> callBack, final ResponseInfo<File> info) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(info);
            }
        });
    }

    private void cancelled(final RequestCallBack<File> callBack) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onCancelled();
            }
        });
    }

    private void post(Runnable runnable) {
        mMainHandler.post(runnable);
    }
}
