/* Stand-in for xUtils' HttpUtils (com.lidroid.xutils, served by no registry): real HTTP requests on a
 * background thread, with the callbacks run on the main thread. */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Requests run on three shared worker threads, and every callback is posted to the main looper.
 * Unlike xUtils, send and download return no handler to cancel with, and only File parameters form
 * a body, so a POST without them sends an empty one.
 */
public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final String BOUNDARY = "----xutils-boundary";
    /** Requests sent whose answer has not yet been handed to their callback. */
    private static final AtomicInteger PENDING = new AtomicInteger();

    /** True when every request sent has been answered on the main thread (the host waits for this). */
    public static boolean isIdle() {
        return PENDING.get() == 0;
    }

    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        PENDING.incrementAndGet();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(withQuery(url, params)).openConnection();
                    conn.setRequestMethod(method.name());
                    if (params != null && !params.getFileParams().isEmpty()) {
                        writeMultipart(conn, params.getFileParams(), callBack);
                    } else if (method == HttpRequest.HttpMethod.POST) {
                        conn.setDoOutput(true);
                        conn.getOutputStream().close();
                    }
                    int code = conn.getResponseCode();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    if (code < 400) {
                        copy(conn.getInputStream(), body, -1, false, null);
                    }
                    finish(code, (T) body.toString("UTF-8"), callBack);
                } catch (IOException e) {
                    fail(new HttpException(0, e.toString()), callBack);
                }
            }
        });
    }

    /**
     * autoRename is ignored and the file keeps the target name, while xUtils may rename it from
     * the answer.
     */
    public void download(final String url, final String target, final boolean autoResume, final boolean autoRename,
                         final RequestCallBack<File> callBack) {
        PENDING.incrementAndGet();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(target);
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    long done = autoResume && file.exists() ? file.length() : 0;
                    if (done > 0) {
                        conn.setRequestProperty("Range", "bytes=" + done + "-");
                    }
                    int code = conn.getResponseCode();
                    if (code >= 400) {
                        finish(code, null, callBack);
                        return;
                    }
                    // Only a 206 answer appends; any other success rewrites the file from its
                    // start.
                    boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    OutputStream out = new FileOutputStream(file, append);
                    // The progress total adds what was already on disk: 300 kept plus 700 sent
                    // gives 1000, and an unknown length gives -1 plus that.
                    copy(conn.getInputStream(), out, conn.getContentLengthLong() + (append ? done : 0), false, callBack);
                    out.close();
                    finish(code, file, callBack);
                } catch (IOException e) {
                    fail(new HttpException(0, e.toString()), callBack);
                }
            }
        });
    }

    private static String withQuery(String url, RequestParams params) throws IOException {
        if (params == null) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char sep = url.contains("?") ? '&' : '?';
        for (String[] pair : params.getQueryStringParams()) {
            if (pair[1] != null) {
                sb.append(sep).append(URLEncoder.encode(pair[0], "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair[1], "UTF-8"));
                sep = '&';
            }
        }
        return sb.toString();
    }

    private static void writeMultipart(HttpURLConnection conn, Map<String, File> files, RequestCallBack<?> callBack)
            throws IOException {
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        long total = 0;
        for (File file : files.values()) {
            total += file.length();
        }
        OutputStream out = conn.getOutputStream();
        for (Map.Entry<String, File> part : files.entrySet()) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + part.getKey()
                    + "\"; filename=\"" + part.getValue().getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            copy(new FileInputStream(part.getValue()), out, total, true, callBack);
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        out.close();
    }

    private static void copy(InputStream in, OutputStream out, final long total, final boolean isUploading,
                             final RequestCallBack<?> callBack) throws IOException {
        byte[] buffer = new byte[8192];
        long current = 0;
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
            current += n;
            if (callBack != null) {
                final long now = current;
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onLoading(total, now, isUploading);
                    }
                });
            }
        }
        in.close();
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Runs the answer on the main thread, after which the request no longer counts as pending. */
    private static void answer(final Runnable callBack) {
        onMain(new Runnable() {
            @Override
            public void run() {
                try {
                    callBack.run();
                } finally {
                    PENDING.decrementAndGet();
                }
            }
        });
    }

    private static <T> void finish(final int code, final T result, final RequestCallBack<T> callBack) {
        if (code >= 400) {
            fail(new HttpException(code, "HTTP " + code), callBack);
            return;
        }
        // PENDING drops exactly once per request: here at once when there is no callback,
        // otherwise after the callback has run.
        if (callBack == null) {
            PENDING.decrementAndGet();
            return;
        }
        answer(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(new ResponseInfo<T>(result, code));
            }
        });
    }

    private static void fail(final HttpException error, final RequestCallBack<?> callBack) {
        if (callBack == null) {
            PENDING.decrementAndGet();
            return;
        }
        answer(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, error.getMessage());
            }
        });
    }
}
