/*
 * Keeps login-related records: saved accounts, the last login user and phone number, a generated
 * account and password, device entries, uid/bid markers, an ad setting and an update length. Some
 * are kept only in app preferences through SPDataUtils; others go to a directory on external
 * storage when it is mounted, checked again on each call. External copies are single-line files
 * holding Base64 of JSON, read back through the parse helpers. Saved accounts are split: the
 * external file keeps names and times, while passwords go to preferences and are merged back on
 * read. Each write re-reads the stored list or map, changes it and writes the whole of it back.
 */
package com.galmeren.jypublictoolslib.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galmeren.jypublictoolslib.bean.UserData;
import com.galmeren.jypublictoolslib.common.Common;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jypublictoolslib.utils.gson.GsonUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static members, so every caller shares the same files and preference entries.
 */
public class LocalDataStore {

    /**
     * Repeating key for unEncrypt and encrypt: byte i of the data is combined with entry i modulo
     * the key length, so the array's length sets how often the key repeats.
     */
    private static final byte[] encrypt_key = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    private static final String SDK_File_PATH = "tcc";
    public static final String JY_DOWNLOAD_DIR = "/Download";
    /**
     * Directory under the external storage root that holds the files written by saveDataToSD; the
     * three file-name constants below start with a slash, so plain string joining gives a full
     * path.
     */
    private static final String JY_DATA_STORE_DIR = "/tcc_game/config";
    private static final String JY_DATA_STORE_FILENAME = "/tcc_user_data.txt";
    private static final String JY_DATA_STORE_DEVICE_FILENAME = "/tcc_device.txt";
    private static final String JY_DATA_STORE_UID_BID_FILENAME = "/tcc_uidbid.txt";

    /**
     * 最后登录账号
     */
    private static final String JY_LAST_LOGIN_INFO_IN_SP = "tcc_last_login.txt";
    /**
     * Key inside the preferences file named just above; each ..._IN_SP name is passed to
     * SPDataUtils as the preferences file, and the paired key picks the entry, as in
     * getLastLoginUser.
     */
    private static final String JY_APP_LAST_LOGIN_INFO = "tcc_last_login_info";

    /**
     * 最后登录的手机号
     */
    private static final String JY_PHONE_FILE_IN_SP = "tcc_phone_sp.txt";
    private static final String JY_APP_PHONE_NUMBER = "tcc_phone_number";

    /**
     * UID_BID 记录
     */
    private static final String JY_UID_BID_FILE_IN_SP = "tcc_uid_bid.txt";
    private static final String JY_APP_UID_BID = "tcc_uid_bid";

    /**
     * 没有 SD 卡时的本地账号列表
     */
    private static final String JY_LOCAL_USERS_IN_SP = "tcc_user_data.txt";
    /**
     * The account list under this key is the only store when no card is mounted, and it also holds
     * passwords when one is, because addLocalUserFromSD and removeLocalUserFromSD update it too.
     */
    private static final String JY_APP_LOCAL_USERS = "tcc_local_users";

    /**
     * 设备信息
     */
    private static final String JY_DEVICE_INFO_IN_SP = "tcc_device_info.txt";

    /**
     * 广告
     */
    private static final String JY_APP_AD = "tcc_ad_config.txt";

    /**
     * 随机账号
     */
    public static final String JY_RANDOM_INFO_IN_SP = "tcc_random_info.txt";
    /**
     * The generated account and password share one preferences file under two separate keys.
     */
    public static final String JY_RANDOM_ACCOUNT = "tcc_random_account";
    public static final String JY_RANDOM_PASSWD = "tcc_random_passwd";

    /**
     * 更新文件
     */
    public static final String JY_UPDATE_FILE = "tccjy_update_file";
    /**
     * Stored as a long in the JY_UPDATE_FILE preferences file and read with a default of 0.
     */
    public static final String JY_UPDATE_FILE_LENGTH = "tccupdate_file_length";


    /**
     * Returns each saved account as a map with username, updatetime and, where one is stored,
     * passwd. With a card mounted the list comes from the external file, with passwords filled in
     * from preferences by username; otherwise the preference list is returned as stored. Returns
     * null when nothing is stored or the stored text cannot be parsed.
     */
    public static List<Map<String, String>> getAllLocalUsers() {
        if (isSDCardAvailable()) {
            return withPasswordsFromSP(getAllLocalUsersFromSD());
        } else {
            return getAllLocalUsersFromSP();
        }
    }

    /**
     * Saves or refreshes one account, moving it to the end of the list with a new updatetime. The
     * password reaches the preference list in both branches; with a card mounted, the external
     * file also gets the name and time.
     */
    public static void addLocalUser(String username, String passwd) {
        if (isSDCardAvailable()) {
            addLocalUserFromSD(username, passwd);
        } else {
            addLocalUserFromSP(username, passwd);
        }
    }
    /**
     * Removes the account from preferences in both branches, and also from the external file when
     * a card is mounted.
     */
    public static void removeLocalUser(String username) {
        if (isSDCardAvailable()) {
            removeLocalUserFromSD(username);
        } else {
            removeLocalUserFromSP(username);
        }
    }

    /**
     * Passes "" as the default, so an unset number comes back as whatever the preference layer
     * returns for that default.
     */
    public static String getLastLoginPhoneNum() {
        return SPDataUtils.getInstance().getPreferences(Context.MODE_PRIVATE, JY_PHONE_FILE_IN_SP, JY_APP_PHONE_NUMBER, "");
    }

    public static void updateLastLoginPhoneNum(String phoneNum) {
        SPDataUtils.getInstance().setPreferences(Context.MODE_PRIVATE, JY_PHONE_FILE_IN_SP, JY_APP_PHONE_NUMBER, phoneNum);
    }

    /**
     * The record is kept as Gson JSON. When the stored text is empty, a fresh UserData is returned
     * instead of null, so callers get an object and must check its fields to tell whether anyone
     * logged in.
     */
    public static UserData getLastLoginUser() {
        String userDataStr = SPDataUtils.getInstance().getPreferences(Context.MODE_PRIVATE, JY_LAST_LOGIN_INFO_IN_SP, JY_APP_LAST_LOGIN_INFO, "");
        if (!userDataStr.isEmpty()) {
            return new Gson().fromJson(userDataStr, UserData.class);
        } else {
            return new UserData();
        }
    }

    /**
     * Serializes the whole UserData and replaces the previously stored record.
     */
    public static void updateLastLoginUser(UserData userData) {
        String userDataStr = new Gson().toJson(userData);
        SPDataUtils.getInstance().setPreferences(Context.MODE_PRIVATE, JY_LAST_LOGIN_INFO_IN_SP, JY_APP_LAST_LOGIN_INFO, userDataStr);
    }

    /**
     * Clears the record without condition by writing null, unlike the overload below, which checks
     * the name first.
     */
    public static void removeLastLoginUser() {
        SPDataUtils.getInstance().setPreferences(Context.MODE_PRIVATE, JY_LAST_LOGIN_INFO_IN_SP, JY_APP_LAST_LOGIN_INFO, null);
    }

    /**
     * Clears the stored record only when its user name equals the given one, so removing some
     * other account leaves the last login untouched. Nothing happens when no record is stored. The
     * stored name is compared with equals, so it must be non-null.
     */
    public static void removeLastLoginUser(String username) {
        String userDataStr = SPDataUtils.getInstance().getPreferences(Context.MODE_PRIVATE, JY_LAST_LOGIN_INFO_IN_SP, JY_APP_LAST_LOGIN_INFO, "");
        if(!userDataStr.isEmpty()){
            UserData userData = new Gson().fromJson(userDataStr, UserData.class);
            if(userData.getUser_name().equals(username)){
                SPDataUtils.getInstance().setPreferences(Context.MODE_PRIVATE, JY_LAST_LOGIN_INFO_IN_SP, JY_APP_LAST_LOGIN_INFO, null);
            }
        }
    }

    /**
     * With a card mounted, the value comes from the external device map and is null when the map,
     * the key or a non-empty value is missing. Without a card, the preference value is returned,
     * read with "" as default. Callers can therefore see either null or an empty string for a
     * missing entry.
     */
    public static String getDeviceInfo(String infoKey) {
        String deviceInfo=null;
        if (isSDCardAvailable()) {
            Map<String, String> deviceMap = getDeviceInfoFromSD();
            if (deviceMap != null && deviceMap.containsKey(infoKey) && !deviceMap.get(infoKey).isEmpty()) {
                deviceInfo = deviceMap.get(infoKey);
            }
        } else {
            deviceInfo = getDeviceInfoFromSP(infoKey);
        }
        return deviceInfo;
    }

    /**
     * Writes only to the backend chosen at this call, so a pair stored without a card is not found
     * by getDeviceInfo while one is mounted.
     */
    public static void addDeviceInfo(String infoKey,String infoValue) {
        if (isSDCardAvailable()) {
            addDeviceInfoFromSD(infoKey,infoValue);
        } else {
            addDeviceInfoFromSP(infoKey,infoValue);
        }
    }

    /**
     * Returns the value read with "" as default. The account and password sit under separate keys,
     * so they are read and updated independently.
     */
    public static String getRandomAccount() {
        return SPDataUtils.getInstance().getPreferences(Context.MODE_PRIVATE, JY_RANDOM_INFO_IN_SP, JY_RANDOM_ACCOUNT, "");
    }

    /**
     * Overwrites only the account key; updateRandomPasswd must be called separately to keep the
     * pair in step.
     */
    public static void updateRandomAccount(String randomAccount) {
        SPDataUtils.getInstance().setPreferences(Context.MODE_PRIVATE, JY_RANDOM_INFO_IN_SP, JY_RANDOM_ACCOUNT, randomAccount);
    }

    public static String getRandomPasswd() {
        return SPDataUtils.getInstance().getPreferences(Context.MODE_PRIVATE, JY_RANDOM_INFO_IN_SP, JY_RANDOM_PASSWD, "");
    }

    public static void updateRandomPasswd(String randomPasswd) {
        SPDataUtils.getInstance().setPreferences(Context.MODE_PRIVATE, JY_RANDOM_INFO_IN_SP, JY_RANDOM_PASSWD, randomPasswd);
    }

    /**
     * Records the marker in the external file when a card is mounted, and in preferences in both
     * cases, so later checks still find it when the card is gone. The four log lines read both
     * stores before and after the change, so each call parses the external file several times.
     */
    public static  void addUidInBundleId(String uidbid){
        LogUtil.d("=======get all uid bid from SD:"+getAllUidBidFromSD());
        LogUtil.d("=======get all uid bid from SP:"+getAllUidBidFromSP());
        if (isSDCardAvailable()) {
            addUidInBundleIdFromSD(uidbid);
        }
        addUidInBundleIdFromSP(uidbid);
        LogUtil.d("=======get all uid bid from SD:"+getAllUidBidFromSD());
        LogUtil.d("=======get all uid bid from SP:"+getAllUidBidFromSP());
    }

    /**
     * Returns true when the marker is in either store while a card is mounted, or in preferences
     * alone otherwise. Example: a marker saved only to preferences is still found after a card is
     * mounted, because both stores are consulted.
     */
    public static  boolean isUidInBundleId(String uidbid){
        if (isSDCardAvailable()) {
            if(isUidInBundleIdFromSD(uidbid)||isUidInBundleIdFromSP(uidbid)){
                LogUtil.d(uidbid+"is in SD or SP============");
                return true;
            }
        }else if(isUidInBundleIdFromSP(uidbid)){
            LogUtil.d(uidbid+"is in SP============");
            return true;
        }
        LogUtil.d(uidbid+"is not in SD or SP============");
        return false;
    }



    /**
     * Reads the current list and returns without writing when the marker is already present;
     * otherwise it appends the marker and rewrites the file as Base64 of a JSON array. If the file
     * is missing or cannot be decoded or parsed, the list restarts empty, so the rewrite holds
     * only the new marker. Example: stored ["a"] plus "b" is written back as the Base64 of
     * ["a","b"].
     */
    private static  void addUidInBundleIdFromSD(String uidbid){
        List<String> allUidBids = getAllUidBidFromSD();
        if (allUidBids != null) {
            for (int i = 0; i < allUidBids.size(); i++) {
                String valueStr = allUidBids.get(i);
                if (valueStr.equals(uidbid)) {
                    return;
                }
            }
        } else {
            allUidBids = new ArrayList<String>();
        }
        allUidBids.add(uidbid);
        String userData = new Gson().toJson(allUidBids);
        String encodeUserData = Base64.encode(userData.getBytes());
        saveDataToSD(JY_DATA_STORE_UID_BID_FILENAME, encodeUserData);
    }


    /**
     * Same steps as the external version, but the encoded array is stored under the uid/bid
     * preference key. A stored value that is not a JSON array is likewise replaced by a list
     * holding only the new marker.
     */
    private static  void addUidInBundleIdFromSP(String uidbid) {
        List<String> allUidBids = getAllUidBidFromSP();
        if (allUidBids != null) {
            for (int i = 0; i < allUidBids.size(); i++) {
                String valueStr = allUidBids.get(i);
                if (valueStr.equals(uidbid)) {
                    return;
                }
            }
        } else {
            allUidBids = new ArrayList<String>();
        }
        allUidBids.add(uidbid);
        String userData = new Gson().toJson(allUidBids);
        String encodeUserData = Base64.encode(userData.getBytes());
        SPDataUtils.getInstance().setPreferences(Context.MODE_PRIVATE, JY_UID_BID_FILE_IN_SP, JY_APP_UID_BID, encodeUserData);
    }

    /**
     * Linear scan with exact, case-sensitive string equality; a missing or unreadable file counts
     * as not found.
     */
    private static  boolean isUidInBundleIdFromSD(String uidbid){
        List<String> allUidBids = getAllUidBidFromSD();
        LogUtil.d("=======get all uid bid from SD:"+allUidBids);
        if (allUidBids != null) {
            for (int i = 0; i < allUidBids.size(); i++) {
                String valueStr = allUidBids.get(i);
                if (valueStr.equals(uidbid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan over the preference list; an empty stored value returns false without decoding
     * anything.
     */
    private static  boolean isUidInBundleIdFromSP(String uidbid){
        List<String> allUidBids = getAllUidBidFromSP();
        LogUtil.d("=======get all uid bid from SP:"+allUidBids);
        if (allUidBids != null) {
            for (int i = 0; i < allUidBids.size(); i++) {
                String valueStr = allUidBids.get(i);
                if (valueStr.equals(uidbid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads only the first line of the file, decodes it from Base64 and parses it as a JSON string
     * array. Returns null when the directory or file is missing, or when reading, decoding or
     * parsing fails, since each error is caught and printed.
     */
    private static List<String> getAllUidBidFromSD() {
        List<String> listUserData = null;
        String rootDataDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        File jyDataDir = new File(rootDataDir + JY_DATA_STORE_DIR);
        String jyDataFilePath = jyDataDir.getPath() + JY_DATA_STORE_UID_BID_FILENAME;
        if (jyDataDir.exists()) {
            File jyDataFile = new File(jyDataFilePath);
            if (jyDataFile.exists()) {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(new FileInputStream(jyDataFile)));
                    String cacheString = reader.readLine();
                    byte[] cacheBytes = Base64.decode(cacheString);
                    listUserData = parseSimpleListForJson(new String(cacheBytes));

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }

        return listUserData;
    }

    /**
     * The empty default returns null before any decoding. A stored value that decodes to something
     * other than a JSON array also gives null, through parseSimpleListForJson.
     */
    private static List<String> getAllUidBidFromSP() {
        List<String> list = null;
        String uidBidInfo = SPDataUtils.getInstance().getPreferences(Context.MODE_PRIVATE, JY_UID_BID_FILE_IN_SP, JY_APP_UID_BID, "");
        if (uidBidInfo.equals("")) {
            return null;
        } else {
            byte[] cacheBytes = Base64.decode(uidBidInfo);
            list = parseSimpleListForJson(new String(cacheBytes));
        }
        return list;
    }

    /**
     * Imports accounts, the last login user, device entries and the last phone number from older
     * storage layouts. It returns at once when the new data directory already holds the account
     * file or the device file, and every import step below runs only when the old data file
     * exists. Each item goes through the normal public setters, so it lands in whichever backend
     * is active at the time.
     */
    public static void transferOldDataToNewDir() {
        String rootDataDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        File jyDataDir = new File(rootDataDir + JY_DATA_STORE_DIR);
        if (jyDataDir.exists()) {
            String jyDataFilePath = jyDataDir.getPath() + JY_DATA_STORE_FILENAME;
            String jyDeviceFilePath = jyDataDir.getPath() + JY_DATA_STORE_DEVICE_FILENAME;
            File jyDataFile = new File(jyDataFilePath);
            File jyDeviceFile = new File(jyDeviceFilePath);
            if (jyDataFile.exists() || jyDeviceFile.exists()) {
                return;
            }
        }
        // The old account file holds one Base64 line whose JSON object has an AllLoginUser entry;
        // that entry is itself JSON object text mapping each user name to its password.
        String oldDataFilePath = rootDataDir + "/dkmgame/data.txt";
        File oldDataFile = new File(oldDataFilePath);
        if (oldDataFile.exists()) {
            Map<String, String> localUsers = null;
            FileUtilEx.getFileData(oldDataFilePath);
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(oldDataFile)));
                String cacheStr = reader.readLine();
                byte[] cacheBytes = Base64.decode(cacheStr);
                Map<String, String> cacheMap = parseMapForJson(new String(cacheBytes));
                // parseMapForJson turns nested values into their JSON text, which is why
                // AllLoginUser can be parsed a second time here. If the first parse fails,
                // cacheMap is null and the resulting exception is caught below, leaving localUsers
                // null.
                localUsers = parseMapForJson(cacheMap.get("AllLoginUser"));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // A null or empty account map skips the import without error. Each pair goes through
            // addLocalUser, so with a card mounted the name goes to the external file and the
            // password to preferences.
            if (localUsers != null && !localUsers.isEmpty()) {
                for (String key : localUsers.keySet()) {
                    LocalDataStore.addLocalUser(key, localUsers.get(key));
                }
            }

            // The old config file is combined with encrypt_key in place by unEncrypt, then read as
            // JSON whose userDataFilePath entry names a second file. That second file is decoded
            // the same way and parsed into the last login UserData.
            String oldConfigFilePath = rootDataDir + "/Android/data/Jy_GameSdk/Config/" + Common.getInstance().getApplication().getPackageName() + "/GameSdk_config.cfg";
            if (FileUtilEx.isExist(oldConfigFilePath)) {
                String oldLastLoginFilePath = null;
                byte[] oldConfigData = FileUtilEx.getFileData(oldConfigFilePath);
                if (oldConfigData != null && oldConfigData.length > 0) {
                    unEncrypt(oldConfigData);
                    String unEncryptData = new String(oldConfigData);
                    if (!TextUtils.isEmpty(unEncryptData)) {
                        try {
                            JSONObject jsonObj = new JSONObject(unEncryptData);
                            // A missing key makes getString throw; the exception is caught, the
                            // path stays null and the last-login import is skipped.
                            oldLastLoginFilePath = jsonObj.getString("userDataFilePath");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (!TextUtils.isEmpty(oldLastLoginFilePath) && FileUtilEx.isExist(oldLastLoginFilePath)) {
                    byte[] oldLastLoginData = FileUtilEx.getFileData(oldLastLoginFilePath);
                    if (oldLastLoginData != null && oldLastLoginData.length > 0) {
                        unEncrypt(oldLastLoginData);
                        String unEncryptLastLoginData = new String(oldLastLoginData);
                        if (!TextUtils.isEmpty(unEncryptLastLoginData)) {
                            UserData lastLoginUser = (UserData) GsonUtils.fromJson(unEncryptLastLoginData, UserData.class);
                            LocalDataStore.updateLastLoginUser(lastLoginUser);
                        }
                    }
                }
            }
            // This path is built the same way as oldConfigFilePath, so the same config file is
            // read again and each of its top-level keys, userDataFilePath included, is saved
            // through addDeviceInfo.
            String oldDeviceInfoFilePath = rootDataDir + "/Android/data/Jy_GameSdk/Config/" + Common.getInstance().getApplication().getPackageName() + "/GameSdk_config.cfg";
            if(FileUtilEx.isExist(oldDeviceInfoFilePath)){
                byte[] oldDeviceInfoData = FileUtilEx.getFileData(oldDeviceInfoFilePath);
                if (oldDeviceInfoData != null && oldDeviceInfoData.length > 0) {
                    unEncrypt(oldDeviceInfoData);
                    String unEncryptDeviceInfoRes = new String(oldDeviceInfoData);
                    if (!TextUtils.isEmpty(unEncryptDeviceInfoRes)) {
                        try {
                            // A parse failure returns null, and the keySet call on it throws into
                            // the catch below, so no device entries are imported in that case.
                            Map<String, String> cacheMap = parseMapForJson(unEncryptDeviceInfoRes);
                            for (String key : cacheMap.keySet()) {
                                addDeviceInfo(key, cacheMap.get(key));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
            // Copies a phone number kept under an older preference key; an empty value leaves the
            // current number as it is.
            String oldLastLoginPhoneNum=SPDataUtils.getInstance().getString("loginV4Method_phonenum","");
            if(!oldLastLoginPhoneNum.isEmpty()){
                LocalDataStore.updateLastLoginPhoneNum(oldLastLoginPhoneNum);
            }
        }
    }

    /**
     * Same single-line Base64 JSON read as the uid/bid reader, but each array element must be an
     * object and becomes a string map. Returns null when the file is missing or any step fails.
     */
    private static List<Map<String, String>> getAllLocalUsersFromSD() {
        List<Map<String, String>> listUserData = null;
        String rootDataDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        File jyDataDir = new File(rootDataDir + JY_DATA_STORE_DIR);
        String jyDataFilePath = jyDataDir.getPath() + JY_DATA_STORE_FILENAME;
        if (jyDataDir.exists()) {
            File jyDataFile = new File(jyDataFilePath);
            if (jyDataFile.exists()) {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(new FileInputStream(jyDataFile)));
                    String cacheString = reader.readLine();
                    byte[] cacheBytes = Base64.decode(cacheString);
                    listUserData = parseListForJson(new String(cacheBytes));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }
        return listUserData;
    }

    /**
     * Returns null for the empty default; otherwise the stored value is Base64 of a JSON array of
     * account objects with username, passwd and updatetime.
     */
    private static List<Map<String, String>> getAllLocalUsersFromSP() {
        String usersInfo = SPDataUtils.getInstance().getPreferences(Context.MODE_PRIVATE, JY_LOCAL_USERS_IN_SP, JY_APP_LOCAL_USERS, "");
        if (usersInfo.equals("")) {
            return null;
        }
        byte[] cacheBytes = Base64.decode(usersInfo);
        return parseListForJson(new String(cacheBytes));
    }

    /**
     * Builds an entry of username and updatetime, drops the entry with the same name from the
     * external list, appends the new one at the end and rewrites the whole file. A missing or
     * unreadable file restarts the list with this entry alone.
     */
    private static void addLocalUserFromSD(String username, String passwd) {
        Map<String, String> userData = new HashMap<String, String>();
        userData.put("username", username);
        // The shared file is readable by other apps: the password stays in this app's preferences.
        addLocalUserFromSP(username, passwd);
        // The time is taken after the preference write, so the two stored updatetime values can
        // differ by a few milliseconds.
        userData.put("updatetime", String.valueOf(System.currentTimeMillis()));
        List<Map<String, String>> list = getAllLocalUsersFromSD();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Map<String, String> valueMap = list.get(i);
                // Entries without a username key are kept.
                if (valueMap.containsKey("username")) {
                    if (valueMap.get("username").equals(username)) {
                        list.remove(valueMap);
                    }
                }
            }
        } else {
            list = new ArrayList<Map<String, String>>();
        }

        list.add(userData);
        String userDatas = new Gson().toJson(list);
        String encodeUserData = Base64.encode(userDatas.getBytes());
        saveDataToSD(JY_DATA_STORE_FILENAME, encodeUserData);
    }

    /**
     * withoutUser accepts the null returned for an empty store and returns a fresh list, so the
     * add also works the first time. Example: stored [a, b] and a call for a gives [b, a], with
     * a's new password and time.
     */
    private static void addLocalUserFromSP(String username, String passwd) {
        Map<String, String> userData = new HashMap<String, String>();
        userData.put("username", username);
        userData.put("passwd", passwd);
        userData.put("updatetime", String.valueOf(System.currentTimeMillis()));
        List<Map<String, String>> list = withoutUser(getAllLocalUsersFromSP(), username);
        list.add(userData);
        saveLocalUsersToSP(list);
    }


    /**
     * The preference entry is removed first, in every case. The external file is rewritten only
     * when its list could be read, so a missing or unreadable file is left as it is.
     */
    private static void removeLocalUserFromSD(String username) {
        removeLocalUserFromSP(username);
        List<Map<String, String>> list = getAllLocalUsersFromSD();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Map<String, String> valueMap = list.get(i);
                if (valueMap.containsKey("username")) {
                    if (valueMap.get("username").equals(username)) {
                        list.remove(valueMap);
                    }
                }
            }
            String userData = new Gson().toJson(list);
            String encodeUserData = Base64.encode(userData.getBytes());
            saveDataToSD(JY_DATA_STORE_FILENAME, encodeUserData);
        }
    }

    /**
     * Nothing is written when no list is stored or it cannot be parsed; otherwise the list is
     * saved without every entry of that name.
     */
    private static void removeLocalUserFromSP(String username) {
        List<Map<String, String>> list = getAllLocalUsersFromSP();
        if (list != null) {
            saveLocalUsersToSP(withoutUser(list, username));
        }
    }

    /**
     * Builds a new list of the entries whose username differs, leaving the input unchanged; a null
     * input gives an empty list. username must be non-null because equals is called on it, while
     * entries that lack a username are kept.
     */
    private static List<Map<String, String>> withoutUser(List<Map<String, String>> list, String username) {
        List<Map<String, String>> others = new ArrayList<Map<String, String>>();
        if (list != null) {
            for (Map<String, String> valueMap : list) {
                if (!username.equals(valueMap.get("username"))) {
                    others.add(valueMap);
                }
            }
        }
        return others;
    }

    /**
     * Copies passwd from the preference list into each external entry with the same username,
     * changing the given maps in place and returning the same list. If either list is null, the
     * input is returned unchanged. Preference entries must carry a username, since equals is
     * called on it.
     */
    private static List<Map<String, String>> withPasswordsFromSP(List<Map<String, String>> list) {
        List<Map<String, String>> own = getAllLocalUsersFromSP();
        if (list != null && own != null) {
            for (Map<String, String> valueMap : list) {
                for (Map<String, String> ownMap : own) {
                    if (ownMap.get("username").equals(valueMap.get("username"))) {
                        valueMap.put("passwd", ownMap.get("passwd"));
                    }
                }
            }
        }
        return list;
    }

    /**
     * Serializes the list with Gson, encodes the JSON bytes to Base64 and stores the result under
     * the account key, replacing the previous list.
     */
    private static void saveLocalUsersToSP(List<Map<String, String>> list) {
        String userData = new Gson().toJson(list);
        String encodeUserData = Base64.encode(userData.getBytes());
        SPDataUtils.getInstance().setPreferences(Context.MODE_PRIVATE, JY_LOCAL_USERS_IN_SP, JY_APP_LOCAL_USERS, encodeUserData);
    }

    /**
     * Returns the decoded device map, or null when the directory or file is missing or the line
     * cannot be decoded or parsed.
     */
    private static Map<String, String> getDeviceInfoFromSD(){
        Map<String, String> cacheMap = null;
        String rootDataDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        File jyDataDir = new File(rootDataDir + JY_DATA_STORE_DIR);
        String jyDeviceFilePath = jyDataDir.getPath() + JY_DATA_STORE_DEVICE_FILENAME;
        if (jyDataDir.exists()) {
            File jyDeviceFile = new File(jyDeviceFilePath);
            if (jyDeviceFile.exists()) {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(new FileInputStream(jyDeviceFile)));
                    String cacheString = reader.readLine();
                    byte[] cacheBytes = Base64.decode(cacheString);
                    cacheMap = parseMapForJson(new String(cacheBytes));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }
        return cacheMap;
    }

    /**
     * Reads the value with "" passed as the default, so an unset key yields whatever the
     * preference layer returns for that default.
     */
    private static  String getDeviceInfoFromSP(String infoKey){
        return SPDataUtils.getInstance().getPreferences(Context.MODE_PRIVATE, JY_DEVICE_INFO_IN_SP, infoKey, "");
    }

    /**
     * Reads the same preference file as getDeviceInfoFromSP, whatever the card state.
     * getDeviceInfo does not see this value while a card is mounted, because it then reads the
     * external map.
     */
    public static String getOaidFromSP( String infoKey){
        return SPDataUtils.getInstance().getPreferences(Context.MODE_PRIVATE, JY_DEVICE_INFO_IN_SP, infoKey, "");
    }

    /**
     * Read-modify-write of the whole device map: a new key is added, an existing key is
     * overwritten, and a missing or unreadable file restarts the map with this one pair.
     */
    private static  void addDeviceInfoFromSD(String infoKey,String infoValue){
        Map<String, String> cacheMap = getDeviceInfoFromSD();
        if(cacheMap == null){
            cacheMap = new HashMap<String, String>();
        }
        cacheMap.put(infoKey,infoValue);
        String deviceData = new Gson().toJson(cacheMap);
        String encodeUserData = Base64.encode(deviceData.getBytes());
        saveDataToSD(JY_DATA_STORE_DEVICE_FILENAME, encodeUserData);
    }

    private static  void addDeviceInfoFromSP(String infoKey,String infoValue){
        SPDataUtils.getInstance().setPreferences(Context.MODE_PRIVATE, JY_DEVICE_INFO_IN_SP, infoKey, infoValue);
    }

    /**
     * Writes to the device preference file regardless of the card state; read it back with
     * getOaidFromSP.
     */
    public static  void addOaidFromSP( String infoKey,String infoValue){
        SPDataUtils.getInstance().setPreferences(Context.MODE_PRIVATE, JY_DEVICE_INFO_IN_SP, infoKey, infoValue);
    }

    /**
     * Returns 0 when no length has been saved, as 0 is the default passed to the read.
     */
    public static long getJY_UPDATE_FILE_LENGTH() {
        return SPDataUtils.getInstance().getPreferencesLong(Context.MODE_PRIVATE, JY_UPDATE_FILE, JY_UPDATE_FILE_LENGTH, 0);
    }

    public static void addJY_UPDATE_FILE_LENGTH(long requestLength) {
        SPDataUtils.getInstance().setPreferencesLong(Context.MODE_PRIVATE, JY_UPDATE_FILE, JY_UPDATE_FILE_LENGTH, requestLength);
    }

    /**
     * A value of "1" is ignored and nothing is written. Any other value goes both to the ad_config
     * entry in the device preference file and to a file in the data directory named by the app
     * package and JY_APP_AD. The external write does not check isSDCardAvailable; a failed write
     * is only printed by saveDataToSD.
     */
    public  static void addAdFromSP(String ad){
        if(!ad.equals("1")){
            SPDataUtils.getInstance().setPreferences(Context.MODE_PRIVATE, JY_DEVICE_INFO_IN_SP, "ad_config", ad);
            saveDataToSD(AppInfo.getAppPackage()+JY_APP_AD, ad);
        }
    }

    /**
     * Preferences win: a stored value is returned, and the external copy is recreated only when
     * its file is missing and the value is not "1". With empty preferences, a non-empty external
     * value is returned and copied back through addAdFromSP; otherwise LoadConfig.JY_AD is stored
     * through addAdFromSP and this call still returns the empty string. Example: empty preferences
     * and an external line x return x and store x.
     */
    public static  String getAdFromSP(){
        String appAdInfo = SPDataUtils.getInstance().getPreferences(Context.MODE_PRIVATE, JY_DEVICE_INFO_IN_SP, "ad_config", "");
        String ad = getFileFromSD(AppInfo.getAppPackage()+JY_APP_AD);
        if(appAdInfo.equals("")){
            if(ad!=null&&!ad.equals("")){
                appAdInfo = ad;
                addAdFromSP(ad);
            }else{
                addAdFromSP(LoadConfig.JY_AD);
            }
        }else {
            if(ad==null&&!appAdInfo.equals("1")){
                saveDataToSD(AppInfo.getAppPackage()+JY_APP_AD, appAdInfo);
            }
        }
        return appAdInfo;
    }
    

    /**
     * Only the MEDIA_MOUNTED state counts; read-only and absent storage both send callers to the
     * preference backend.
     */
    private static boolean isSDCardAvailable() {
        String sdCardStatus = Environment.getExternalStorageState();
        if (sdCardStatus.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Creates the data directory and file when needed, then overwrites the file with the given
     * text and no line break, which lets the readers take the whole value with readLine. The
     * mkdirs result is not checked, and any write error is printed rather than thrown, so callers
     * cannot tell whether the data was saved.
     */
    private static void saveDataToSD(String dsFile,String encodeData) {
        String rootDataDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        File jyDataDir = new File(rootDataDir + JY_DATA_STORE_DIR);
        String jyDataFilePath = jyDataDir.getPath() + dsFile;
        if (!jyDataDir.exists()) {
            jyDataDir.mkdirs();
        }
        File jyDataFile = new File(jyDataFilePath);
        BufferedWriter out = null;
        try {
            if (!jyDataFile.exists()) {
                jyDataFile.createNewFile();
            }
            out = new BufferedWriter(new FileWriter(jyDataFile));
            out.write(encodeData);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Expects a JSON array of objects and turns each object into a map of string values, with
     * getString coercing numbers and nested values to text. Any failure, such as a non-object
     * element, returns null rather than a partial list; an empty array gives an empty list.
     */
    private static List<Map<String, String>> parseListForJson(String jsonStr) {
        List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    Map<String, String> valueMap = new HashMap<String, String>();
                    JSONArray names = itemObject.names();
                    if (names != null) {
                        for (int j = 0; j < names.length(); j++) {
                            String name = names.getString(j);
                            String value = itemObject.getString(name);
                            valueMap.put(name, value);
                        }
                    }
                    datas.add(valueMap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            datas = null;
        }
        return datas;
    }

    /**
     * Flattens one JSON object into a string map; nested objects become their JSON text, which
     * transferOldDataToNewDir relies on for AllLoginUser. Returns null on any parse failure.
     */
    private static Map<String, String> parseMapForJson(String jsonStr) {
        Map<String, String> dataMap = new HashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject != null) {
                Iterator<String> keyIter = jsonObject.keys();
                while (keyIter.hasNext()) {
                    String key = keyIter.next();
                    String value = jsonObject.getString(key);
                    dataMap.put(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            dataMap = null;
        }
        return dataMap;
    }

    /**
     * Reads each element of a JSON array as a string, so numbers come back as their text; returns
     * null if the text is not an array.
     */
    private static List<String> parseSimpleListForJson(String jsonStr) {
        List<String> datas = new ArrayList<String>();
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String itemStr = jsonArray.getString(i);
                    datas.add(itemStr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            datas = null;
        }
        return datas;
    }

    /**
     * Combines each byte in place with the key entry at its index modulo the key length; applying
     * it twice restores the input. Example: with a key of length 6, byte 7 uses entry 1. Null or
     * empty arrays are left as they are.
     */
    private static void unEncrypt(byte[] source) {
        if (source != null && source.length > 0) {
            int sData, data;
            int nLen = source.length;
            int nKey = encrypt_key.length;
            for (int i = 0; i < nLen; i++) {
                data = encrypt_key[i % nKey];
                sData = (source[i] ^ data);
                source[i] = (byte) sData;
            }
        }
    }

    /**
     * Runs the same loop as unEncrypt; since XOR undoes itself, output from one is restored by the
     * other.
     */
    private static void encrypt(byte[] source) {
        if (source != null && source.length > 0) {
            int sData, data;
            int nLen = source.length;
            int nKey = encrypt_key.length;
            for (int i = 0; i < nLen; i++) {
                data = encrypt_key[i % nKey];
                sData = (source[i] ^ data);
                source[i] = (byte) sData;
            }
        }
    }

    /**
     * Returns the first line of a file in the data directory as raw text, with no Base64 decoding.
     * Returns null when the directory or file is missing, the file is empty or reading fails.
     */
    private static String getFileFromSD(String path) {
        String firstLine=null;
        String rootDataDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        File jyDataDir = new File(rootDataDir + JY_DATA_STORE_DIR);
        String jyDataFilePath = jyDataDir.getPath() + path;
        if (jyDataDir.exists()) {
            File jyDataFile = new File(jyDataFilePath);
            if (jyDataFile.exists()) {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(new FileInputStream(jyDataFile)));
                    firstLine = reader.readLine();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }
        return firstLine;
    }


}
