/*
 * Gives each subclass test its own StubServer, started before the subclass's @Before methods and
 * stopped after the test. The SDK's server address, static flags, token and the plugin call list
 * are set to a known start before the test runs. The helpers read the server's recorded requests
 * filtered by path and log type, and wait on the main looper through Phone.runUntil. They also
 * collect messages logged under the GDTAction tag.
 */
package com.chaomaomao;

import static org.junit.Assert.assertTrue;

import com.chaomaomao.example.ExamplePlugin;
import com.chaomaomao.host.Phone;
import com.chaomaomao.host.StubServer;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs each test beside its own stub server, with the SDK's shared settings as at a fresh start. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerBase {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; url() reports the one actually bound, so the
        // address is read back from the server.
        server = new StubServer(0);
        LoadConfig.JY_SERVER_URL = server.url();
        LoadConfig.JY_GDT_ACTIVE = "";
        LoadConfig.JY_CHANNEL = "0";
        JYSDKConfig.IS_INIT = false;
        JYSDKConfig.IS_LOGIN = false;
        JYSDKConfig.Token = "";
        JYSDKConfig.iOS_return_url = server.url() + "/game/index.html";
        // CALLS is static, so without clearing it a test's whole-list assertion would also see
        // earlier tests' calls.
        ExamplePlugin.CALLS.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The fields of every request to this path (and of this log type, when one is given). */
    protected List<JsonObject> received(String path, String type) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement entry : server.received()) {
            JsonObject fields = entry.getAsJsonObject().getAsJsonObject("fields");
            // The path is compared first, so the type field is read only for matching requests;
            // when a type is given, each request to that path must carry a type field.
            if (entry.getAsJsonObject().get("path").getAsString().equals(path)
                    && (type == null || type.equals(fields.get("type").getAsString()))) {
                found.add(fields);
            }
        }
        return found;
    }

    protected List<JsonObject> logs(String type) {
        return received("/log", type);
    }

    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Fails the test if the condition is still false after 10 seconds.
        assertTrue(Phone.runUntil(condition, 10000));
    }

    protected static List<String> gdtActions() {
        List<String> actions = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GDTAction")) {
            actions.add(item.msg);
        }
        return actions;
    }
}
