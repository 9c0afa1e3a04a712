/*
 * Copies the mime type, encoding, status, reason phrase, headers and body stream of a system
 * response into an X5 response.
 */
package com.tcc.android_h5.cacheWebView;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

/**
 * 把缓存拦截器的系统应答转成 X5 的应答；null 表示不拦截，由 WebView 自己加载
 */
public class WebResourceResponseAdapter {

    public static WebResourceResponse adapter(android.webkit.WebResourceResponse response) {
        // A null response means the request was not intercepted; the X5 client then gets null as
        // well and loads the resource itself.
        if (response == null) {
            return null;
        }
        return new WebResourceResponse(response.getMimeType(), response.getEncoding(), response.getStatusCode(),
                response.getReasonPhrase(), response.getResponseHeaders(), response.getData());
    }
}
