/*
 * Example: a game that uses the SDK through JYGLogicImp with a plugin of its own, run under
 * Robolectric beside the stub server. It prints each callback and what the server received.
 * Run: mvn -q test -Dtest=SdkExample -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.chaomaomao.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.chaomaomao.host.Phone;
import com.chaomaomao.host.StubServer;
import com.galmeren.general.callback.JYGCallback;
import com.galmeren.general.model.AdFlowsBean;
import com.galmeren.general.model.JYPayParam;
import com.galmeren.general.model.JYRoleParam;
import com.galmeren.addiction.manager.OnLineTimerManager;
import com.galmeren.jygeneralimp.api.JYGLogicImp;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jypublictoolslib.config.LoadConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Robolectric supplies a working Activity, main Looper and assets on the plain JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    /**
     * Builds a callback that prints the call name with the result; for call "pay", code 0 and data
     * "paid 600" it prints "pay -> 0 paid 600".
     */
    private static JYGCallback<Object> printing(final String call) {
        return new JYGCallback<Object>() {
            @Override
            public void callback(int code, Object data) {
                System.out.println(call + " -> " + code + " " + data);
            }
        };
    }

    @Test
    public void play() throws Exception {
        StubServer server = new StubServer(0);
        // The stub's URL must be stored before any SDK call so that every request the SDK sends
        // goes to the stub.
        LoadConfig.JY_SERVER_URL = server.url();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            JYGLogicImp sdk = JYGLogicImp.getInstance();
            // Registers the example plugin by class name before init, ahead of any other SDK call.
            sdk.instanceSdkLogic(ExamplePlugin.class.getName());

            sdk.init(activity, printing("init"));
            // Permission requests are answered first; init then goes on, and the example waits
            // within the given limit until IS_INIT turns true.
            Phone.answerPermissions(activity, true);
            Phone.runUntil(() -> JYSDKConfig.IS_INIT, 10000);
            System.out.println("initialised: " + JYSDKConfig.IS_INIT + ", game url " + JYSDKConfig.h5_url);

            sdk.login(activity, printing("login"));
            // Printed right after login returns, so it shows only the state that login left behind
            // synchronously.
            System.out.println("logged in: " + JYSDKConfig.IS_LOGIN + ", token " + JYSDKConfig.Token);

            JYRoleParam role = new JYRoleParam();
            role.setRole_id("r1");
            role.setRole_name("小猫");
            role.setRole_level("1");
            role.setRole_server_id("s1");
            role.setRole_server_name("一区");
            sdk.createRole(activity, role);
            sdk.enterGame(activity, role);
            // The same role object is reused with its level raised from "1" to "2" before
            // roleUpLevel.
            role.setRole_level("2");
            sdk.roleUpLevel(activity, role);
            AdFlowsBean ad = new AdFlowsBean();
            ad.setAd_id("ad-7");
            ad.setAd_type("reward");
            sdk.adFlows(activity, ad, role);

            JYPayParam pay = new JYPayParam();
            pay.setProduct_id("gem-60");
            pay.setProduct_price("600");
            pay.setCp_order_sn("order-1");
            sdk.pay(activity, pay, printing("pay"));

            // The condition never holds, so this just lets pending work run for the whole limit.
            Phone.runUntil(() -> false, 500);
            // Advancing the main looper's clock by one report interval makes the online timer's
            // delayed report run without a real minute passing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(OnLineTimerManager.REPORT_INTERVAL_MILLIS));
            // Waits until the stub has recorded a request whose text contains "/online".
            Phone.runUntil(() -> server.received().toString().contains("/online"), 5000);

            sdk.logout(activity, printing("logout"));
            System.out.println("logged in: " + JYSDKConfig.IS_LOGIN);
            System.out.println("plugin calls: " + ExamplePlugin.CALLS);
            System.out.println("server received:");
            server.received().forEach(entry -> System.out.println("  " + entry));
        } finally {
            // Stopped in finally so the server shuts down even when a wait or call throws.
            server.stop();
        }
    }
}
