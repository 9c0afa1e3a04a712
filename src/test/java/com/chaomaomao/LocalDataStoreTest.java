/*
 * Checks LocalDataStore's saved accounts, last-login user, uid and bundle marks, cached ad value
 * and old-data move. It reads results back through the store's own getters and the files left in
 * Robolectric's external storage. accounts() flattens the account list to one string so a whole
 * list is checked with one assertion. addReplaceAndRemoveAccounts runs the same add, replace and
 * remove steps with and without mounted storage.
 */
package com.chaomaomao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.galmeren.jypublictoolslib.bean.UserData;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jypublictoolslib.utils.Base64;
import com.galmeren.jypublictoolslib.utils.LocalDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LocalDataStoreTest {

    /**
     * Joins each user as name=password, one space apart, in the order getAllLocalUsers returns
     * them; trim drops the last space, so an empty list gives "".
     */
    private static String accounts() {
        StringBuilder found = new StringBuilder();
        List<Map<String, String>> users = LocalDataStore.getAllLocalUsers();
        for (Map<String, String> user : users) {
            found.append(user.get("username")).append('=').append(user.get("passwd")).append(' ');
        }
        return found.toString().trim();
    }

    private static void addReplaceAndRemoveAccounts() {
        LocalDataStore.addLocalUser("cat", "1");
        LocalDataStore.addLocalUser("dog", "2");
        // Adding cat again leaves a single cat with the new password, placed after dog, as the
        // expected "dog=2 cat=3" shows.
        LocalDataStore.addLocalUser("cat", "3");
        assertEquals("dog=2 cat=3", accounts());
        LocalDataStore.removeLocalUser("dog");
        assertEquals("cat=3", accounts());
    }

    @Test
    public void accountsAreKeptInPreferencesWithoutAnSdCard() {
        addReplaceAndRemoveAccounts();
        // Storage is not marked as mounted here, unlike the next test, so no account file may
        // appear on it.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "tcc_game/config/tcc_user_data.txt").exists());
    }

    @Test
    public void accountsAreKeptOnTheSdCardWithTheirPasswordsInPreferences() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        addReplaceAndRemoveAccounts();
        File shared = new File(Environment.getExternalStorageDirectory(), "tcc_game/config/tcc_user_data.txt");
        // The file holds Base64 text; once decoded it must name cat as a quoted string but hold no
        // passwd key, even though accounts() in the helper still read cat's password as 3.
        String content = new String(Base64.decode(new String(Files.readAllBytes(shared.toPath()))));
        assertTrue(content.contains("\"cat\"") && !content.contains("passwd"));
    }

    @Test
    public void theLastLoginUserIsRemovedOnlyByItsName() {
        UserData cat = new UserData();
        cat.setUser_name("cat");
        cat.setUser_id("42");
        LocalDataStore.updateLastLoginUser(cat);
        // A name other than the stored user's leaves that user in place, id 42 and all.
        LocalDataStore.removeLastLoginUser("dog");
        assertEquals("42", LocalDataStore.getLastLoginUser().getUser_id());
        LocalDataStore.removeLastLoginUser("cat");
        // After the matching removal the getter still returns an object, only with a null name, so
        // calling getUser_name on it does not throw.
        assertNull(LocalDataStore.getLastLoginUser().getUser_name());
    }

    @Test
    public void uidBidMarksAreFoundOnceAdded() {
        assertFalse(LocalDataStore.isUidInBundleId("42_com.chaomaomao_payOnce"));
        LocalDataStore.addUidInBundleId("42_com.chaomaomao_payOnce");
        assertTrue(LocalDataStore.isUidInBundleId("42_com.chaomaomao_payOnce"));
        assertFalse(LocalDataStore.isUidInBundleId("43_com.chaomaomao_payOnce"));
    }

    @Test
    public void anAdConfigOfOneIsNeverKept() {
        LoadConfig.JY_AD = "1";
        assertEquals("", LocalDataStore.getAdFromSP());
        assertEquals("", LocalDataStore.getAdFromSP());
        LoadConfig.JY_AD = "ch7";
        // Under "ch7" the first call still gives "" and only the second gives "ch7": a value shows
        // one call after it is seen, while "1" never shows at all.
        assertEquals("", LocalDataStore.getAdFromSP());
        assertEquals("ch7", LocalDataStore.getAdFromSP());
        // Resets the static JY_AD so later tests in the same run don't start with "ch7".
        LoadConfig.JY_AD = "";
    }

    @Test
    public void anOldInstallsAccountsMoveToTheNewStore() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File old = new File(Environment.getExternalStorageDirectory(), "dkmgame/data.txt");
        old.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(old)) {
            // The old file is Base64 of JSON whose AllLoginUser value is itself a JSON string,
            // here mapping oldcat to pw.
            out.write(Base64.encode("{\"AllLoginUser\":\"{\\\"oldcat\\\":\\\"pw\\\"}\"}".getBytes()));
        }
        LocalDataStore.transferOldDataToNewDir();
        assertEquals("oldcat=pw", accounts());
    }
}
