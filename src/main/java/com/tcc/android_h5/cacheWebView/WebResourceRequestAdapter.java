/*
 * Presents an X5 request as an android.webkit.WebResourceRequest, so code written for the system
 * WebView can inspect it.
 */
package com.tcc.android_h5.cacheWebView;

import android.net.Uri;
import android.webkit.WebResourceRequest;

import java.util.Map;

/**
 * 把 X5 的请求交给只认系统 WebResourceRequest 的缓存拦截器
 */
public class WebResourceRequestAdapter {

    public static WebResourceRequest adapter(final com.tencent.smtt.export.external.interfaces.WebResourceRequest request) {
        // Each getter reads the wrapped request when it is called. Nothing is copied when the
        // adapter is made, so the adapter always reflects the X5 request's current values.
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return request.getUrl();
            }

            @Override
            public boolean isForMainFrame() {
                return request.isForMainFrame();
            }

            @Override
            public boolean isRedirect() {
                return request.isRedirect();
            }

            @Override
            public boolean hasGesture() {
                return request.hasGesture();
            }

            @Override
            public String getMethod() {
                return request.getMethod();
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return request.getRequestHeaders();
            }
        };
    }
}
