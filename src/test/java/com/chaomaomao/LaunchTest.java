/*
 * Robolectric tests of start-up. SplashActivity asks for permissions, posts to the test server and
 * fills its progress bar. It then hands over to MainActivity, which loads the configured game
 * page. Other cases cover a stopped server, a late config reply, denied permissions, and when
 * START_APP is reported. The last case checks that the page's static files are fetched once and
 * then served from the cache.
 */
package com.chaomaomao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.chaomaomao.host.Phone;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.google.gson.JsonObject;
import com.tcc.android_h5.act.MainActivity;
import com.tcc.android_h5.act.SplashActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

public class LaunchTest extends ServerBase {

    /**
     * Unwraps the system WebView inside the X5 view so Robolectric shadows can inspect it.
     */
    static WebView pageView(MainActivity main) {
        return (WebView) ((com.tencent.smtt.sdk.WebView) main.findViewById(R.id.x5_webview)).getView();
    }

    @Test
    public void splashRunsToTheMainScreenWithTheConfiguredPage() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Permissions are granted; the test then waits until the splash starts its next activity.
        assertTrue(Phone.answerPermissions(splash, true));
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);

        assertEquals(100, ((NumberProgressBar) splash.findViewById(R.id.number_progress_bar)).getProgress());
        assertTrue(splash.isFinishing());
        assertTrue(JYSDKConfig.IS_INIT);
        // The config post must carry project_id from the packaged settings.
        assertEquals("1001", received("/config", null).get(0).get("project_id").getAsString());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The loaded page keeps the server's path with https in place of http.
        assertEquals(server.url().replace("http:", "https:") + "/game/index.html", shadowOf(pageView(main)).getLastLoadedUrl());
        assertTrue(gdtActions().contains("logAction START_APP"));
    }

    @Test
    public void aRefusedActiveLogShowsTheMessageAndClosesTheSplash() throws Exception {
        // With the server stopped, the splash must show a toast starting with the network-error
        // prefix of HttpUtil's error body.
        server.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Phone.answerPermissions(splash, true);
        await(() -> ShadowToast.getLatestToast() != null);

        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertTrue(text.getText().toString().startsWith("网络错误"));
        // Waits so that a later start of MainActivity would be caught; the splash must finish
        // without one.
        Phone.runUntil(() -> false, 2000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theGameOpensOnlyOnceTheConfigHasAnswered() throws Exception {
        // Holds the /config reply until the test releases the latch; other paths answer at once
        // with the same body.
        CountDownLatch configMayAnswer = new CountDownLatch(1);
        // Port 0 takes any free port. A cached executor keeps the held config exchange from
        // blocking other requests.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.createContext("/", exchange -> {
            try {
                if (exchange.getRequestURI().getPath().equals("/config")) configMayAnswer.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] body = "{\"code\":0,\"msg\":\"\",\"data\":{\"iOS_return_url\":\"https://late.example/game.html\"}}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        slow.start();
        // Points HttpUtil at the slow server.
        LoadConfig.JY_SERVER_URL = "http://127.0.0.1:" + slow.getAddress().getPort();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Phone.answerPermissions(splash, true);
            NumberProgressBar bar = splash.findViewById(R.id.number_progress_bar);
            // A full bar plus 500 ms more must still not start MainActivity while config is held.
            await(() -> bar.getProgress() == 100);
            Phone.runUntil(() -> false, 500);
            assertNull(shadowOf(splash).peekNextStartedActivity());

            // Once released, the splash moves on, and the server's iOS_return_url replaces the
            // packaged first page.
            configMayAnswer.countDown();
            await(() -> shadowOf(splash).peekNextStartedActivity() != null);
            assertEquals("https://late.example/game.html", JYSDKConfig.iOS_return_url);
        } finally {
            // A delay of 0 stops the server without waiting for open exchanges.
            slow.stop(0);
        }
    }

    @Test
    public void deniedPermissionsStillInit() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Refused permissions must still lead to one active log and an initialised SDK.
        assertTrue(Phone.answerPermissions(splash, false));
        await(() -> logs("active").size() == 1 && JYSDKConfig.IS_INIT);
    }

    @Test
    public void startAppIsReportedOnlyWhenMediaActiveIsEmptyOrActive() {
        // Marks the SDK as initialised without running the splash.
        JYSDKConfig.IS_INIT = true;
        // With media-active at register, opening MainActivity must not log START_APP. After
        // switching to active, one resume must log it exactly once.
        LoadConfig.JY_GDT_ACTIVE = "register";
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(gdtActions().contains("logAction START_APP"));

        LoadConfig.JY_GDT_ACTIVE = "active";
        main.pause().resume();
        assertEquals(1, Collections.frequency(gdtActions(), "logAction START_APP"));
    }

    @Test
    public void staticResourcesAreFetchedOnceThenServedFromTheCache() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = pageView(main);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String script = server.url() + "/game/main.js";

        // The first call passes a URL string and the second a request object for the same script;
        // the server must see a single fetch.
        WebResourceResponse first = client.shouldInterceptRequest(web, script);
        WebResourceResponse second = client.shouldInterceptRequest(web, get(script));
        assertTrue(new String(first.getData().readAllBytes()).contains("getAccoutList_android"));
        assertEquals("text/javascript", second.getMimeType());
        List<JsonObject> fetches = received("/game/main.js", null);
        assertEquals(1, fetches.size());
        // The one fetch must forward the web view's user agent and the configured page URL as
        // referer.
        assertEquals(web.getSettings().getUserAgentString(), fetches.get(0).get("user_agent").getAsString());
        assertEquals(JYSDKConfig.iOS_return_url, fetches.get(0).get("referer").getAsString());

        // The game page itself is not intercepted; null lets the web view load it, and the server
        // sees no request.
        assertNull(client.shouldInterceptRequest(web, JYSDKConfig.iOS_return_url));
        assertTrue(received("/game/index.html", null).isEmpty());
    }

    /**
     * A minimal GET request for a sub-resource, used to call the request-object form of
     * shouldInterceptRequest.
     */
    private static WebResourceRequest get(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
