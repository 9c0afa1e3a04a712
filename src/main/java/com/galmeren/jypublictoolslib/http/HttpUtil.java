/*
 * Posts URL-encoded form fields to a path under LoadConfig.JY_SERVER_URL on a background thread
 * and hands the reply text to a JYGCallback on the main thread. post runs postForm on the pool. If
 * postForm throws, the exception becomes a JSON error body carrying
 * HandleResponse.CODE_BAD_RESPONSE with result code 1, so the callback is reached on failure as
 * well as on success. The result is posted through a Handler bound to the main Looper, so the
 * callback may touch views.
 */
package com.galmeren.jypublictoolslib.http;

import android.os.Handler;
import android.os.Looper;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jypublictoolslib.utils.LogUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程向服务器提交表单，应答文本在主线程交给回调
 */
public class HttpUtil {
    /**
     * A cached pool starts a thread for each concurrent post and reuses idle ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(final String path, final Map<String, String> fields, final JYGCallback<String> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // 0 means postForm returned a body, even when the server answered with an HTTP
                // error status; 1 means postForm threw.
                int code = 0;
                String result;
                try {
                    // The path is joined after a slash, e.g. "config" becomes JY_SERVER_URL +
                    // "/config".
                    result = postForm(LoadConfig.JY_SERVER_URL + "/" + path, fields);
                } catch (Exception e) {
                    LogUtil.d("===== http " + path + " failed: " + e);
                    code = 1;
                    // JSONObject.quote escapes the message, so the built error body stays valid
                    // JSON for the caller's parser.
                    result = "{\"code\":" + HandleResponse.CODE_BAD_RESPONSE + ",\"msg\":" + JSONObject.quote("网络错误：" + e.getMessage()) + "}";
                }
                // The inner Runnable can only capture final locals, so the results are copied
                // first.
                final int resultCode = code;
                final String resultText = result;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.callback(resultCode, resultText);
                    }
                });
            }
        });
    }

    private static String postForm(String url, Map<String, String> fields) throws Exception {
        StringBuilder form = new StringBuilder();
        // Fields are joined as k=v&k=v in the map's iteration order, and a null value is sent as
        // empty, e.g. {a:"x y", b:null} gives a=x+y&b=.
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (form.length() > 0) form.append('&');
            String value = field.getValue() == null ? "" : field.getValue();
            form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            // For status 400 and above the error stream is read instead, so the server's error
            // body still reaches the caller. A null stream leaves the body empty.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The whole body is collected before decoding as UTF-8, so multibyte characters are
            // not split across buffer edges.
            for (int n; in != null && (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            return body.toString("UTF-8");
        } finally {
            // Runs whether or not writing or reading throws; the exception still reaches post.
            connection.disconnect();
        }
    }
}
