/*
 * Calls the SDK's log and config presenters directly against the stub server and reads each raw
 * answer text with HandleResponse. The keep callback queues answers, and answer() takes them
 * oldest first, so a test can issue calls one after another and check each reply in turn. The
 * cases are an accepted log, a config found by project id or by package, refusals carrying the
 * server's message, an unreachable server and a reply that is not JSON.
 */
package com.chaomaomao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.general.model.JYRoleParam;
import com.galmeren.jygeneralimp.mvp.Imp.ConfigPresenterImp;
import com.galmeren.jygeneralimp.mvp.Imp.LogPresenterImp;
import com.galmeren.jypublictoolslib.http.HandleResponse;
import com.tcc.android_h5.api.H5ConfigPresenterImp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class ServerRoundTripTest extends ServerBase {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> answers = new ArrayList<>();
    private final JYGCallback<String> keep = new JYGCallback<String>() {
        @Override
        public void callback(int code, String result) {
            answers.add(result);
        }
    };

    private String answer() throws InterruptedException {
        await(() -> !answers.isEmpty());
        return answers.remove(0);
    }

    @Test
    public void aLogIsTakenWithItsFields() throws Exception {
        // active is not one of the stub's token-needing log types, so the log is taken with code 0
        // although no token is sent.
        new LogPresenterImp().sendLog(context, "active", keep);
        assertEquals(0, HandleResponse.handleCode(answer()));
        assertEquals("com.chaomaomao", logs("active").get(0).get("package").getAsString());
    }

    @Test
    public void configIsAnsweredForTheProjectOrTheAppAndRefusedForAnUnknownOne() throws Exception {
        // 1001 is a project in the stub's configs, whose iOS_return_url gets the server's own
        // address in place of {server}.
        new H5ConfigPresenterImp().config(context, "1001", keep);
        JSONObject project = new JSONObject(answer());
        assertEquals(0, project.getInt("code"));
        assertEquals(server.url() + "/game/index.html", project.getJSONObject("data").getString("iOS_return_url"));

        // With no project id the stub looks the config up by the app's package, whose login_switch
        // is 2.
        new ConfigPresenterImp().config(context, keep);
        assertEquals(2, new JSONObject(answer()).getJSONObject("data").getInt("login_switch"));

        new H5ConfigPresenterImp().config(context, "999", keep);
        String refused = answer();
        assertEquals(1, HandleResponse.handleCode(refused));
        assertEquals("unknown project 999", HandleResponse.handleMessage(refused));
    }

    @Test
    public void refusedLogsReachTheCallbackWithTheServersMessage() throws Exception {
        // An empty token counts as blank on the stub, so the create log is refused and the stub's
        // message comes back through handleMessage.
        new LogPresenterImp().sendLog(context, "create", "", new JYRoleParam(), keep);
        String noToken = answer();
        assertEquals(1, HandleResponse.handleCode(noToken));
        assertEquals("create log without a token", HandleResponse.handleMessage(noToken));

        new LogPresenterImp().sendLog(context, "", keep);
        assertEquals("log without a type", HandleResponse.handleMessage(answer()));
    }

    @Test
    public void anUnreachableServerOrATextThatIsNoAnswerGiveANonZeroCode() throws Exception {
        server.stop();
        // A one-element array lets the anonymous callback store the code, since a captured local
        // must be effectively final.
        final int[] code = {0};
        new LogPresenterImp().sendLog(context, "active", new JYGCallback<String>() {
            @Override
            public void callback(int result, String text) {
                code[0] = result;
                // Forwarded to keep so answer() can wait for the text as in the other tests.
                keep.callback(result, text);
            }
        });
        String failed = answer();
        assertNotEquals(0, code[0]);
        assertNotEquals(0, HandleResponse.handleCode(failed));
        assertTrue(HandleResponse.handleMessage(failed).startsWith("网络错误"));

        // Text that is not a JSON answer gets a non-zero code, and handleMessage hands the text
        // back whole.
        assertNotEquals(0, HandleResponse.handleCode("<html>busy</html>"));
        assertEquals("<html>busy</html>", HandleResponse.handleMessage("<html>busy</html>"));
    }
}
