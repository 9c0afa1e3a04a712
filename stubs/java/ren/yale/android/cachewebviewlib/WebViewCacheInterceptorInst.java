/*
 * Replacement (stubs/): a small working stand-in for the web view cache library. loadUrl records
 * the page and the user agent; a GET for a static resource (by its extension) is fetched once over
 * HTTP with that user agent and the page as referer, then answered from the cache in memory.
 * Anything else, or a failed fetch, gives null so that the view loads it itself.
 */
package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cached entries are keyed by the whole URL, query included, are only added and never removed, and
 * are answered with the charset UTF-8 whatever their type; only a 200 response is kept, with its
 * MIME type taken from the extension, or from the response's Content-Type when the extension is
 * unknown.
 */
public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst instance = new WebViewCacheInterceptorInst();
    private static final Set<String> STATIC_EXTENSIONS = new HashSet<>(Arrays.asList(
            "js", "css", "png", "jpg", "jpeg", "gif", "webp", "ico", "svg",
            "ttf", "otf", "woff", "woff2", "mp3", "ogg", "wav", "m4a"));
    private final Map<String, Cached> cache = new ConcurrentHashMap<>();
    private String pageUrl;
    private String userAgent;

    private static class Cached {
        final String mimeType;
        final byte[] data;

        Cached(String mimeType, byte[] data) {
            this.mimeType = mimeType;
            this.data = data;
        }
    }

    public static WebViewCacheInterceptorInst getInstance() {
        return instance;
    }

    public void loadUrl(String url, String userAgent) {
        this.pageUrl = url;
        this.userAgent = userAgent;
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (request == null || !"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        return interceptRequest(request.getUrl().toString());
    }

    public WebResourceResponse interceptRequest(String url) {
        if (url == null || !url.startsWith("http") || !STATIC_EXTENSIONS.contains(extension(url))) {
            return null;
        }
        Cached cached = cache.get(url);
        if (cached == null) {
            cached = fetch(url);
            if (cached == null) {
                return null;
            }
            cache.put(url, cached);
        }
        return new WebResourceResponse(cached.mimeType, "UTF-8", new ByteArrayInputStream(cached.data));
    }

    private static String extension(String url) {
        String path = url.replaceAll("[?#].*$", "");
        int dot = path.lastIndexOf('.');
        return dot < path.lastIndexOf('/') || dot < 0 ? "" : path.substring(dot + 1).toLowerCase();
    }

    private Cached fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (userAgent != null) connection.setRequestProperty("User-Agent", userAgent);
            if (pageUrl != null) connection.setRequestProperty("Referer", pageUrl);
            try {
                if (connection.getResponseCode() != 200) {
                    return null;
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
                }
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension(url));
                return new Cached(mimeType != null ? mimeType : connection.getContentType(), body.toByteArray());
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
