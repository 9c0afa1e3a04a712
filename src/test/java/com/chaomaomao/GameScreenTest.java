/*
 * Robolectric tests that open MainActivity and drive its X5 web view and native bridge the way the
 * page would. A shadow WebView records each evaluateJavascript call, so a test can answer the
 * page's localStorage reads by hand. The last loaded URL shows which javascript: call reached the
 * page. The cases cover the exit dialog, phone, pay and outside links, keeping and returning the
 * page's accounts, register and purchase reports, logging of role events, alerts, and file
 * picking. Server requests and media actions are checked through helpers inherited from
 * ServerBase.
 */
package com.chaomaomao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.chaomaomao.host.Phone;
import com.galmeren.general.model.JYPayParam;
import com.galmeren.jygeneralimp.api.StaPublic;
import com.galmeren.jypublictoolslib.bean.UserData;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jypublictoolslib.utils.LocalDataStore;
import com.tcc.android_h5.act.MainActivity;
import com.tcc.android_h5.dialog.ProgressDialog;
import com.tcc.android_h5.x5WebView.X5WebView;
import com.tencent.smtt.export.external.interfaces.JsResult;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Installs ScriptsWebView for every WebView the activity creates.
 */
@Config(shadows = GameScreenTest.ScriptsWebView.class)
public class GameScreenTest extends ServerBase {
    /**
     * Pay payload in the page's shape: params hold the order with product_id gem-60 and
     * product_price 600, and role describes the buyer.
     */
    private static final String ORDER = "{\"params\":{\"cp_order_sn\":\"o1\",\"access_token\":\"t1\",\"product_id\":\"gem-60\","
            + "\"product_name\":\"Gems\",\"product_desc\":\"60 gems\",\"product_price\":600},\"role\":{\"role_id\":\"r1\","
            + "\"role_name\":\"cat\",\"role_level\":\"3\",\"role_server_id\":\"s1\",\"role_server_name\":\"one\"}}";
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private X5WebView x5;
    private WebView web;
    /**
     * The object the page reaches as H5SdkJSNative; tests call its methods directly in place of
     * page scripts.
     */
    private X5WebView.JSInterface bridge;

    /** Keeps every script the page is asked to evaluate, with its callback. */
    @Implements(WebView.class)
    public static class ScriptsWebView extends ShadowWebView {
        /**
         * Keyed by script text, so a repeated script keeps only its newest callback.
         */
        static final Map<String, ValueCallback<String>> scripts = new HashMap<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // No script runs; the callback waits until a test calls onReceiveValue with the value
            // the page would return.
            scripts.put(script, callback);
        }
    }

    @Before
    public void openGame() {
        // setup runs create, start and resume, so the web view and bridge exist before each test.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        x5 = main.findViewById(R.id.x5_webview);
        web = (WebView) x5.getView();
        // Looked up by the name the page uses, as registered on the system WebView inside the X5
        // view.
        bridge = (X5WebView.JSInterface) shadowOf(web).getJavascriptInterface("H5SdkJSNative");
    }

    private String lastUrl() {
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void backAsksBeforeExitingAndConfirmLogsOutInThePage() {
        // First back press: cancel must close the dialog and leave the activity running.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("退出游戏", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        TextView cancel = dialog.findViewById(R.id.dialog_negative);
        assertEquals("取消", cancel.getText().toString());
        cancel.performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        // Second back press: confirm must make the page run logoutGame through a javascript: URL.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TextView confirm = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive);
        assertEquals("确定", confirm.getText().toString());
        confirm.performClick();
        assertEquals("javascript:logoutGame()", lastUrl());
    }

    @Test
    public void payAndPhoneLinksOpenTheirAppsAndAMissingAppIsToldOf() {
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A tel: link is taken over and started as an activity whose data is the same URI.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
        assertEquals(Uri.parse("tel:10086"), shadowOf(main).getNextStartedActivity().getData());

        // A pay-app scheme is taken over: a ProgressDialog appears and an ACTION_VIEW intent
        // carries the URL unchanged.
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals("weixin://wap/pay?prepayid=1", pay.getDataString());
        // Pausing and resuming, as when returning from the pay app, must close the progress
        // dialog.
        controller.pause().resume();
        assertFalse(progress.isShowing());

        // With checkActivities(true), an intent no activity can handle fails to start. The
        // expected toast and closed dialog show how an uninstalled pay app is handled.
        shadowOf(main.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "alipays://platformapi/startapp?x=1"));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("未安装支付宝", toast.getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(main.getApplication()).checkActivities(false);
        // A link on the game server stays in the web view, while a link to another host opens
        // outside it through an intent.
        assertFalse(client.shouldOverrideUrlLoading(web, server.url() + "/game/shop.html"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/page"));
        assertEquals("https://elsewhere.example/page", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void thePagesAccountsAreKeptAndHandedBack() throws Exception {
        // Finishing the game page makes the activity read three localStorage keys. Each read is
        // answered as evaluateJavascript would, as a JSON-quoted string, or null for a missing
        // key.
        shadowOf(web).getWebViewClient().onPageFinished(web, server.url() + "/game/index.html");
        ScriptsWebView.scripts.get("window.localStorage.getItem('userInfo');").onReceiveValue("\"{\\\"user_name\\\":\\\"cat\\\"}\"");
        ScriptsWebView.scripts.get("window.localStorage.getItem('accountList');").onReceiveValue("\"[{\\\"username\\\":\\\"cat\\\"}]\"");
        ScriptsWebView.scripts.get("window.localStorage.getItem('sns');").onReceiveValue("null");

        // The three values come back as one object: userInfo and accountList are parsed, and the
        // null sns becomes [].
        bridge.getAccoutList();
        String expected = "{\"userInfo\":{\"user_name\":\"cat\"},\"accountList\":[{\"username\":\"cat\"}],\"sns\":[]}";
        assertEquals("javascript:getAccoutList_android(" + JSONObject.quote(expected) + ")", lastUrl());

        // removeAccountList empties only userInfo; accountList is kept, as the second expected
        // string shows.
        bridge.removeAccountList();
        bridge.getAccoutList();
        String emptied = "{\"userInfo\":{},\"accountList\":[{\"username\":\"cat\"}],\"sns\":[]}";
        assertEquals("javascript:getAccoutList_android(" + JSONObject.quote(emptied) + ")", lastUrl());
    }

    @Test
    public void registeringReportsTheAccountAndSavesItsPicture() throws Exception {
        // With the media-active setting at register, both START_APP and REGISTER must be logged.
        LoadConfig.JY_GDT_ACTIVE = "register";
        bridge.onRegister("{\"user_id\":\"42\",\"user_name\":\"cat\",\"nick_name\":\"Cat\",\"mobile_phone\":\"138\","
                + "\"user_params\":{\"username\":\"cat\",\"password\":\"pw1\"}}");

        assertTrue(gdtActions().containsAll(java.util.Arrays.asList("logAction START_APP", "logAction REGISTER")));
        // The picture name joins the package and the username from user_params.
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "com.chaomaomao_cat.png");
        assertTrue(picture.length() > 0);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertTrue(toast.getText().toString().contains(picture.getAbsolutePath()));
        // The media_register report arrives asynchronously, so the test waits for it. Its user_id
        // joins the page's user_id and the package, e.g. 42_com.chaomaomao.
        await(() -> logs("media_register").size() == 1);
        assertEquals("42_com.chaomaomao", logs("media_register").get(0).get("user_id").getAsString());
    }

    @Test
    public void aPurchaseIsReportedOncePerUserWhenPayOnceIsSet() throws Exception {
        // The same user paying twice yields one PURCHASE action but two media_purchase reports.
        LocalDataStore.updateLastLoginUser(user("u1"));
        bridge.onPaySuccess(ORDER);
        bridge.onPaySuccess(ORDER);
        // value is product_price 600 and name is product_id.
        assertEquals(Collections.singletonList("logAction PURCHASE {\"value\":600,\"name\":\"gem-60\"}"), purchases());
        await(() -> logs("media_purchase").size() == 2);

        // A different user gets a PURCHASE of their own, and the report count rises to three.
        LocalDataStore.updateLastLoginUser(user("u2"));
        bridge.onPaySuccess(ORDER);
        assertEquals(2, purchases().size());
        await(() -> logs("media_purchase").size() == 3);

        // A payload without role or order details adds neither an action nor a report. The wait
        // gives any background report time to arrive before the counts are checked.
        bridge.onPaySuccess("{\"params\":{\"product_id\":\"gem-60\"}}");
        Phone.runUntil(() -> false, 500);
        assertEquals(2, purchases().size());
        assertEquals(3, logs("media_purchase").size());

        // A decimal price string, 6.00, passed through setGamePayment still yields a PURCHASE for
        // a new user.
        LocalDataStore.updateLastLoginUser(user("u3"));
        JYPayParam decimal = new JYPayParam();
        decimal.setProduct_price("6.00");
        StaPublic.getInstance().setGamePayment(null, decimal, null, null, "", 1.0f, 1.0f, null, 6);
        assertEquals(3, purchases().size());
    }

    /**
     * Only user_id is set; it is the only field these tests change between purchases.
     */
    private static UserData user(String id) {
        UserData user = new UserData();
        user.setUser_id(id);
        return user;
    }

    /**
     * Keeps only the PURCHASE entries of the logged media actions, in logged order.
     */
    private static java.util.List<String> purchases() {
        java.util.List<String> found = new java.util.ArrayList<>();
        for (String action : gdtActions()) {
            if (action.startsWith("logAction PURCHASE")) found.add(action);
        }
        return found;
    }

    @Test
    public void roleEventsFromThePageAreLogged() {
        // Each role callback must log its raw JSON under the JYSDK tag, prefixed by the method
        // name.
        bridge.onCreateRole("{\"role_id\":\"r1\"}");
        bridge.onEnterGame("{\"role_id\":\"r2\"}");
        bridge.onRoleLevelUp("{\"role_id\":\"r3\"}");
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JYSDK")) log.append(item.msg).append('\n');
        assertTrue(log.toString().contains("onCreateRole str=========={\"role_id\":\"r1\"}"));
        assertTrue(log.toString().contains("onEnterGame str=========={\"role_id\":\"r2\"}"));
        assertTrue(log.toString().contains("onRoleLevelUp str=========={\"role_id\":\"r3\"}"));
    }

    @Test
    public void alertsShowNativelyAndAPickedFileReachesThePage() {
        final boolean[] confirmed = {false};
        // This JsResult records confirm, so the test can see that the dialog's positive button
        // answered the page's alert.
        x5.getWebChromeClient().onJsAlert(x5, server.url(), "hello", new JsResult() {
            public void confirm() {
                confirmed[0] = true;
            }

            public void cancel() {
            }
        });
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("hello", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs queued main-thread work, including the dialog's button handling, before confirmed
        // is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(confirmed[0]);

        final Uri[][] picked = {null};
        // The callback keeps the Uri array the page would receive; a chooser must start for a
        // result.
        x5.getWebChromeClient().onShowFileChooser(x5, value -> picked[0] = value, null);
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertNotNull(chooser);
        Uri file = Uri.parse("content://files/cat.png");
        // A picked file returns as intent data and reaches the page as a one-element array.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, picked[0][0]);

        x5.getWebChromeClient().onShowFileChooser(x5, value -> picked[0] = value, null);
        // A cancelled chooser must still call back, with null.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(picked[0]);
    }
}
