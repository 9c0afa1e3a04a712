/*
 * Drives the SDK through JYGLogicImp against the stub server, with ExamplePlugin or a subclass as
 * the plugin. Each test checks three things: the calls logged in ExamplePlugin.CALLS, the
 * callbacks gathered in results, and the requests the server records. ServerBase's @Before runs
 * first and resets shared flags and CALLS; then openGame builds an activity and picks the plugin.
 * Calls made before init or login are checked to reach nothing. await and Phone.runUntil run the
 * main looper while background requests land.
 */
package com.chaomaomao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;

import com.chaomaomao.example.ExamplePlugin;
import com.chaomaomao.host.Phone;
import com.galmeren.addiction.manager.OnLineTimerManager;
import com.galmeren.general.callback.JYGCallback;
import com.galmeren.general.model.AdFlowsBean;
import com.galmeren.general.model.JYPayParam;
import com.galmeren.general.model.JYRoleParam;
import com.galmeren.jygeneralimp.api.JYGLogicImp;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SdkTest extends ServerBase {
    private final JYGLogicImp sdk = JYGLogicImp.getInstance();
    private final List<String> results = new ArrayList<>();
    /**
     * Stores each callback as "code data"; string concatenation turns null data into "null" and
     * empty data into a trailing space, as in "2 null" and "1 ".
     */
    private final JYGCallback<Object> keep = new JYGCallback<Object>() {
        @Override
        public void callback(int code, Object data) {
            results.add(code + " " + data);
        }
    };
    private Activity activity;
    private JYRoleParam role;

    @Before
    public void openGame() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The plugin is named by class; a later call, as in the cancelled-login test, puts a
        // different plugin in its place for that test.
        sdk.instanceSdkLogic(ExamplePlugin.class.getName());
        role = new JYRoleParam();
        role.setRole_id("r1");
        role.setRole_name("cat");
        role.setRole_level("2");
    }

    private void initAndLogin() throws InterruptedException {
        sdk.init(activity, keep);
        // Login is sent only once IS_INIT is true, because a login made before init reaches no
        // plugin call, as the next test checks.
        await(() -> JYSDKConfig.IS_INIT);
        sdk.login(activity, keep);
    }

    private List<JsonObject> onlineReports() {
        return received("/online", null);
    }

    @Test
    public void initLoadsTheConfigAndInitsThePlugin() throws Exception {
        sdk.init(activity, keep);
        await(() -> !results.isEmpty());
        assertEquals(Arrays.asList("0 plugin ready"), results);
        assertTrue(JYSDKConfig.IS_INIT);
        // h5_url comes from the config answer, in which the stub server puts its own address for
        // {server}; the channel moves from the "0" set in ServerBase to "2".
        assertEquals(server.url() + "/game/index.html", JYSDKConfig.h5_url);
        assertEquals("2", LoadConfig.JY_CHANNEL);
        assertEquals("com.chaomaomao", received("/config", null).get(0).get("package").getAsString());
        await(() -> logs("active").size() == 1);
        assertTrue(gdtActions().contains("logAction START_APP"));
    }

    @Test
    public void aRefusedConfigCallsBackOneAndNothingElse() throws Exception {
        // With the server stopped before init, the config request fails: the game gets code 1 with
        // empty data, IS_INIT stays false and the plugin's init is never called.
        server.stop();
        sdk.init(activity, keep);
        await(() -> !results.isEmpty());
        assertEquals(Arrays.asList("1 "), results);
        assertFalse(JYSDKConfig.IS_INIT);
        assertFalse(ExamplePlugin.CALLS.contains("init"));
    }

    @Test
    public void loginWaitsForInitThenKeepsTheTokenAndReportsOnlineTimeUntilLogout() throws Exception {
        sdk.login(activity, keep);
        assertTrue(ExamplePlugin.CALLS.isEmpty());

        initAndLogin();
        assertTrue(JYSDKConfig.IS_LOGIN);
        assertTrue(JYSDKConfig.Token.startsWith("token-"));
        // results.get(0) holds init's callback, so the login callback is the second one; it
        // carries a Bundle whose access_token equals the kept token.
        assertEquals("0 Bundle[{access_token=" + JYSDKConfig.Token + "}]", results.get(1));
        // idleFor moves the main looper's clock forward by one report interval, which yields
        // exactly one online report, with time "60" and the current token.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(OnLineTimerManager.REPORT_INTERVAL_MILLIS));
        await(() -> onlineReports().size() == 1);
        assertEquals(JYSDKConfig.Token, onlineReports().get(0).get("token").getAsString());
        assertEquals("60", onlineReports().get(0).get("time").getAsString());

        sdk.logout(activity, keep);
        assertFalse(JYSDKConfig.IS_LOGIN);
        // After logout, two more intervals plus 300 ms of running still add no report, so logout
        // ends the reporting; runUntil with a condition that never holds just runs the looper for
        // the whole 300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * OnLineTimerManager.REPORT_INTERVAL_MILLIS));
        Phone.runUntil(() -> false, 300);
        assertEquals(1, onlineReports().size());
    }

    /** A plugin whose login is cancelled, as a person closing the login page does. */
    public static class CancellingPlugin extends ExamplePlugin {
        @Override
        public void login(Context context, JYGCallback callback) {
            // Answers code 2 with no data and never calls ExamplePlugin's login.
            callback.callback(2, null);
        }
    }

    @Test
    public void aCancelledLoginIsHandedBackAndLeavesThePlayerLoggedOut() throws Exception {
        sdk.instanceSdkLogic(CancellingPlugin.class.getName());
        initAndLogin();
        // The cancel code and null data reach the game unchanged, and with no login no online
        // report arrives even after a full interval.
        assertEquals("2 null", results.get(1));
        assertFalse(JYSDKConfig.IS_LOGIN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(OnLineTimerManager.REPORT_INTERVAL_MILLIS));
        Phone.runUntil(() -> false, 300);
        assertTrue(onlineReports().isEmpty());
    }

    @Test
    public void payAndRoleEventsWaitForLoginThenReachThePluginAndTheServer() throws Exception {
        JYPayParam pay = new JYPayParam();
        pay.setProduct_id("gem-60");
        pay.setProduct_price("600");
        AdFlowsBean ad = new AdFlowsBean();
        ad.setAd_id("ad-7");
        ad.setAd_type("reward");
        // These three calls come before init and login; the CALLS list asserted later holds only
        // calls made after login, so they are dropped, not replayed.
        sdk.pay(activity, pay);
        sdk.createRole(activity, role);
        sdk.adFlows(activity, ad, role);
        assertTrue(ExamplePlugin.CALLS.isEmpty());

        initAndLogin();
        sdk.pay(activity, pay);
        sdk.pay(activity, pay, keep);
        sdk.createRole(activity, role);
        sdk.enterGame(activity, role);
        sdk.roleUpLevel(activity, role);
        sdk.adFlows(activity, ad, role);
        assertEquals(Arrays.asList("init", "login", "pay gem-60", "pay gem-60", "createRole cat", "enterGame cat",
                "roleUpLevel 2", "adFlows ad-7"), ExamplePlugin.CALLS);
        // Requests land in the background, so the test waits for two of the four logs before
        // checking all four; each must carry the login token and the role's name.
        await(() -> logs("adFlows").size() == 1 && logs("levelup").size() == 1);
        for (String type : Arrays.asList("create", "enter", "levelup", "adFlows")) {
            assertEquals(1, logs(type).size());
            assertEquals(JYSDKConfig.Token, logs(type).get(0).get("token").getAsString());
            assertEquals("cat", logs(type).get(0).get("role_name").getAsString());
        }
        assertEquals("ad-7", logs("adFlows").get(0).get("ad_id").getAsString());
    }

    @Test
    public void theOtherCallsAreHandedToThePlugin() {
        // No init or login precedes these calls, yet each is handed to the plugin in order,
        // onActivityResult with its request code 7.
        sdk.onCreate(activity, new Bundle());
        sdk.onStart(activity);
        sdk.onRestart(activity);
        sdk.onResume(activity);
        sdk.onPause(activity);
        sdk.onStop(activity);
        sdk.onDestroy(activity);
        sdk.onNewIntent(activity, new Intent());
        sdk.onSaveInstanceState(activity, new Bundle());
        sdk.onConfigurationChanged(activity, new Configuration());
        sdk.onActivityResult(activity, 7, Activity.RESULT_OK, null);
        assertTrue(sdk.onBackPressed(activity));
        sdk.setLogoutCallback(keep);
        sdk.getGameUrl(activity, keep);
        sdk.exitGame(activity, keep);
        assertEquals(Arrays.asList("onCreate", "onStart", "onRestart", "onResume", "onPause", "onStop", "onDestroy",
                "onNewIntent", "onSaveInstanceState", "onConfigurationChanged", "onActivityResult 7", "onBackPressed",
                "setLogoutCallback", "getGameUrl", "exitGame"), ExamplePlugin.CALLS);
        // Only getGameUrl and exitGame call back: the first with code 0 and h5_url, the second
        // with the plugin's "bye".
        assertEquals(Arrays.asList("0 " + JYSDKConfig.h5_url, "0 bye"), results);
    }
}
