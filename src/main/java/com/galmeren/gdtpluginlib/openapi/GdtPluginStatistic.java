/*
 * Reports app-start, registration and purchase actions to the GDTAction tracker; every other
 * IStatistics hook here is empty. initOnApplication initialises the tracker with the set id and
 * secret key from the same-package LoadConfig, but only when isEnabled is set. initMedia and
 * onResume log START_APP once JYSDKConfig.IS_INIT is true and the public-tools JY_GDT_ACTIVE is
 * empty or "active"; when it is "register", setRegisterWithAccountID logs START_APP instead.
 * setGamePayment builds a value/name JSON for each purchase. When isPayOnce is "1", it reports
 * only the first purchase per user and package, by storing a key in LocalDataStore.
 */
package com.galmeren.gdtpluginlib.openapi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.galmeren.general.base.IStatistics;
import com.galmeren.general.model.JYPayParam;
import com.galmeren.general.model.JYRoleParam;
import com.galmeren.jygeneralimp.config.ExtApp;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jypublictoolslib.bean.UserData;
import com.galmeren.jypublictoolslib.utils.LocalDataStore;
import com.galmeren.jypublictoolslib.utils.LogUtil;
import com.qq.gdt.action.GDTAction;

import org.json.JSONException;
import org.json.JSONObject;

public class GdtPluginStatistic implements IStatistics {
    //只上报一次充值时使用的标记：uid_包名_payOnce
    private String uidbidForPayOnce;
    /**
     * Keeps its previous value when a later price fails to parse, so the pay-once log line prints
     * whatever price was parsed last.
     */
    private int price;
    @Override
    public void initOnApplication(Context context) {
        LogUtil.d("gdt==GDTAction.init");
        // When disabled, the tracker is never initialised here, yet setRegisterWithAccountID can
        // still log START_APP through it.
        if (LoadConfig.isEnabled)
            GDTAction.init(context, LoadConfig.setId, LoadConfig.secretKey);
    }

    @Override
    public void initMediaPluginlib(Context context) {

    }

    @Override
    public void initMedia(final Context context) {
        // IS_INIT only becomes true after a successful config reply, so nothing is logged before
        // that; with the mode empty or "active", START_APP is sent here and again on every
        // onResume.
        if (JYSDKConfig.IS_INIT)
            if (com.galmeren.jypublictoolslib.config.LoadConfig.JY_GDT_ACTIVE.equals("") || com.galmeren.jypublictoolslib.config.LoadConfig.JY_GDT_ACTIVE.equals("active") ){
                LogUtil.d("gdt=="+"initMedia"+"==GDTAction.logAction->start_app");
                GDTAction.logAction("START_APP");
            }
    }

    @Override
    public void setRegisterWithAccountID(String accountId) {
        LogUtil.d("gdt==GDTAction.logAction->register");
        // In "register" mode, the start event is sent at registration instead of at launch; this
        // line does not check isEnabled, while the REGISTER log below does.
        if (com.galmeren.jypublictoolslib.config.LoadConfig.JY_GDT_ACTIVE.equals("register"))
            GDTAction.logAction("START_APP");
        if (LoadConfig.isEnabled)
            GDTAction.logAction("REGISTER");
    }

    @Override
    public void setLoginSuccessBusiness(String accountId) {

    }

    @Override
    public void setPaymentStart(String transactionId, String paymentType, String currencyType, float currencyAmount) {

    }

    @Override
    public void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {

    }

    @Override
    public void setEvent(String eventName) {

    }

    @Override
    public void setGamePaymentStart(JYRoleParam roleParam, JYPayParam payParam, String transactionId, String paymentType, String currencyType, float currencyAmount, float virtualCoinAmount, String iapName, int iapAmount) {

    }

    @Override
    public void setGamePayment(JYRoleParam roleParam, JYPayParam payParam, String transactionId, String paymentType, String currencyType, float currencyAmount, float virtualCoinAmount, String iapName, int iapAmount) {
        LogUtil.d("gdt==GDTAction.logAction->purchase");
        JSONObject actionParam = new JSONObject();
        try {
            // The price string must parse as a whole number; "6.00" or an empty price leaves the
            // action without value and name, and the purchase is still reported.
            price = Integer.parseInt(payParam.getProduct_price());
            // For example, price "6" and product id "p1" give {"value":6,"name":"p1"}.
            actionParam.put("value", price);
            actionParam.put("name", payParam.getProduct_id());
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }

        // Only the exact string "1" turns the limit on; any other value, including "0", submits
        // every purchase.
        if (LoadConfig.isPayOnce.equals("1")) { //每个用户只上报一次充值
            PackageManager packageManager = ExtApp.app().getPackageManager();// 获取packagemanager
            PackageInfo packInfo = null;
            try {
                // Only packageName is read from the result, so flags 0 asks for no extra package
                // details.
                packInfo = packageManager.getPackageInfo(ExtApp.app().getPackageName(), 0);// 获取packageinfo
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            UserData userData = LocalDataStore.getLastLoginUser();//获取用户对象
            uidbidForPayOnce = userData.getUser_id() + "_" + packInfo.packageName + "_payOnce"; //保存的uid_包名_payOnce
            // The key is stored before submitPayParameters runs, so the user's first purchase is
            // used up even when isEnabled is off and nothing reaches the tracker.
            if (!LocalDataStore.isUidInBundleId(uidbidForPayOnce)) {
                /*
                 * 必须有if条件，否则每次调用购买都会上报，判断uid 和包名是否存在于之前保存的数据中（只上报一次）。
                 */
                LocalDataStore.addUidInBundleId(uidbidForPayOnce); //标记购买数据
                submitPayParameters(actionParam);
                LogUtil.d("gdt pay once amount:"+price+", uidbidForPayOnce:"+uidbidForPayOnce);
            }
        } else {
            LogUtil.d("开关为关，不限制直接上传");
            submitPayParameters(actionParam);
        }

    }

    /**
     * The isEnabled check is the last step; the pay-once mark, if any, has already been written by
     * the time it runs.
     */
    public void submitPayParameters(JSONObject actionParam){
        if (LoadConfig.isEnabled)
            GDTAction.logAction("PURCHASE", actionParam);
    }

    @Override
    public void setGameEvent(JYRoleParam roleParam, String eventName) {
    }

    @Override
    public void exitSdk() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {
        // Same gate as initMedia, so with the mode empty or "active", every resume after init logs
        // another START_APP.
        if (JYSDKConfig.IS_INIT)
            if (com.galmeren.jypublictoolslib.config.LoadConfig.JY_GDT_ACTIVE.equals("") || com.galmeren.jypublictoolslib.config.LoadConfig.JY_GDT_ACTIVE.equals("active") ){
                LogUtil.d("gdt=="+"onResume"+"==GDTAction.logAction->start_app");
                GDTAction.logAction("START_APP");
            }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onLoginInter(String info) {

    }

    @Override
    public void onLoginBtn(String info) {

    }

    @Override
    public void onRegisterInter(String info) {

    }

    @Override
    public void onRegisterBtn(String info) {

    }

}
