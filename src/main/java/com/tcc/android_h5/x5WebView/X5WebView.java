/*
 * Hosts a web page in a com.tencent.smtt WebView and exposes a bridge object, H5SdkJSNative, that
 * page scripts call for registration, payment and account data. Navigation is filtered: weixin and
 * alipays URLs launch external apps, tel: opens the dialer, and URLs on any host other than the
 * one in JYSDKConfig.iOS_return_url open in the browser; all resource requests go through a shared
 * cache interceptor. After each page load, the localStorage entries userInfo, accountList and sns
 * are Base64-encoded into the tcc_userInfo preferences, and the bridge's getAccoutList decodes
 * them back for the page's getAccoutList_android function. The Context must be an Activity, and
 * that Activity must forward onActivityResult so the file chooser's answer reaches the page.
 */
package com.tcc.android_h5.x5WebView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.general.model.JYPayParam;
import com.galmeren.jygeneralimp.api.StaPublic;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jygeneralimp.mvp.Imp.LogPresenterImp;
import com.galmeren.jypublictoolslib.bean.UserData;
import com.galmeren.jypublictoolslib.http.HandleResponse;
import com.galmeren.jypublictoolslib.utils.AppInfo;
import com.galmeren.jypublictoolslib.utils.LogUtil;
import com.tcc.android_h5.cacheWebView.WebResourceRequestAdapter;
import com.tcc.android_h5.cacheWebView.WebResourceResponseAdapter;
import com.tcc.android_h5.imp.OnStartDialogInterface;
import com.tcc.android_h5.utils.SaveBitmapUtils;
import com.tcc.android_h5.utils.ToastUtils;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class X5WebView extends WebView {
    /**
     * Ties the chooser's result to this view; onActivityResult delivers picked files only when the
     * returned request code equals it.
     */
    protected final int REQUEST_CODE_FILE_PICKER = 50000;
    /**
     * Single-Uri file callback; onActivityResult checks it before mFileValueCallback, and a result
     * for any other request code answers it with null.
     */
    private ValueCallback<Uri> mValueCallback;
    /**
     * Set by onShowFileChooser and reset to null once it gets a result or null, so each chooser
     * request is answered once.
     */
    private ValueCallback<Uri[]> mFileValueCallback;
    /**
     * Cast to Activity by the chooser, the bridge and the payment callers, so it must be an
     * Activity.
     */
    private Context mContext;
    /**
     * Reassigned on each onPageFinished and shared by the three localStorage callbacks of that
     * load.
     */
    private SharedPreferences.Editor edit;

    public X5WebView(Context context) {
        this(context, null);
    }

    public X5WebView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public X5WebView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.mContext = context;
        // Registered before any page loads, so scripts can reach the bridge as
        // window.H5SdkJSNative from the first page on.
        addJavascriptInterface(new JSInterface(mContext, this), "H5SdkJSNative");
        initSettings();
        setWebChromeClient();
        setWebViewClient();
        // Transparent, so whatever lies behind the view shows where the page draws nothing.
        setBackgroundColor(Color.TRANSPARENT);

    }


    private void initSettings() {
        // Before KitKat, images start off and are switched on in onPageFinished, so the page text
        // loads without waiting for images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getSettings().setLoadsImagesAutomatically(true);
        } else {
            getSettings().setLoadsImagesAutomatically(false);
        }
        getSettings().setJavaScriptEnabled(true);//是否对js进行处理
        // App cache, DOM storage and databases are on so the page's localStorage persists;
        // onPageFinished reads it back.
        getSettings().setAppCacheEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setDatabaseEnabled(true);
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // No size cap is set from this side; LOAD_DEFAULT above lets HTTP cache headers decide
        // reuse.
        getSettings().setAppCacheMaxSize(Long.MAX_VALUE);
        // App cache and web databases share the application's cache directory.
        String appCachePath = mContext.getApplicationContext().getCacheDir().getAbsolutePath();
        getSettings().setAppCachePath(appCachePath);
        getSettings().setDatabasePath(appCachePath);
        getSettings().setAllowFileAccess(true);
        getSettings().setAllowFileAccessFromFileURLs(false);
        getSettings().setAllowUniversalAccessFromFileURLs(false);
        getSettings().setAllowContentAccess(true);
        // dimiss passwordlist
        getSettings().setSavePassword(false);
        getSettings().setSaveFormData(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an https page load some http subresources under the WebView's compatibility
            // rules.
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    private void setWebViewClient() {
        setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // startMobilePay throws when no app handles the scheme; the toast reports the app
                // missing and cancel() follows the start() already sent.
                if (url.startsWith("weixin")) {
                    try {
                        startMobilePay(url);
                    } catch (Exception e) {
                        ToastUtils.showCustomToast(mContext, "未安装微信");
                        if (mOnStartDialogInterface != null)
                            mOnStartDialogInterface.cancel();
                    }
                    return true;
                } else if (url.startsWith("alipays")) {
                    try {
                        startMobilePay(url);
                    } catch (Exception e) {
                        ToastUtils.showCustomToast(mContext, "未安装支付宝");
                        if (mOnStartDialogInterface != null)
                            mOnStartDialogInterface.cancel();
                    }
                    return true;
                } else if (url.startsWith("tel:")) {
                    // Any failure to open the dialer is swallowed, and the URL is still consumed.
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri data = Uri.parse(url);
                        intent.setData(data);
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                    }
                    return true;
                } else if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(JYSDKConfig.iOS_return_url).getHost())) {
                    // Every page shown here can call H5SdkJSNative, so only the game's own host is
                    // loaded in place; a link to another site opens in the browser.
                    try {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                    }
                    return true;
                }
                // Reached only when the host equals the return_url host; a URL with no host fails
                // that test while the return host is non-null, so it goes to the browser instead.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Catches alipays URLs that arrive as resource loads rather than navigations, and
                // skips super for them.
                if (url.startsWith("alipays")) {
                    try {
                        startMobilePay(url);
                    } catch (Exception e) {
                        ToastUtils.showCustomToast(mContext, "未安装支付宝");
                        if (mOnStartDialogInterface != null)
                            mOnStartDialogInterface.cancel();
                    }
                    return;
                }
                super.onLoadResource(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Both overloads send the request to the WebViewCacheInterceptorInst singleton;
                // the adapters convert between this WebView's request and response types and the
                // cache library's.
                return WebResourceResponseAdapter.adapter(WebViewCacheInterceptorInst.getInstance().interceptRequest(url));
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return WebResourceResponseAdapter.adapter(WebViewCacheInterceptorInst.getInstance().interceptRequest(WebResourceRequestAdapter.adapter(request)));
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                LogUtil.d("====================onPageFinishe" + url);

                // Turns images on for pre-KitKat devices, where initSettings left them off.
                if (!getSettings().getLoadsImagesAutomatically()) {
                    getSettings().setLoadsImagesAutomatically(true);
                }
                // The same preference file that getAccoutList and removeAccountList read and
                // write.
                SharedPreferences sharedPreferences = mContext.getSharedPreferences("tcc_userInfo", Context.MODE_PRIVATE);
                edit = sharedPreferences.edit();

                // evaluateJavascript needs KitKat; on older devices nothing is copied into
                // preferences.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript("window.localStorage.getItem('userInfo');", new ValueCallback() {
                        @Override
                        public void onReceiveValue(Object o) {
                            // The result comes as JSON text: a stored string is wrapped in quotes
                            // with escapes, and a missing key comes as the text null. Example: the
                            // value {"a":1} arrives as "{\"a\":1}"; stripping the outer quotes and
                            // unescaping gives {"a":1}, which is then Base64-encoded.
                            if (!TextUtils.isEmpty(o.toString()) && !o.toString().equals("null")) {
                                String str = (String) o;
                                // Assumes the value holds at least the two surrounding quote
                                // characters.
                                str = str.substring(1, str.length() - 1);
                                str = StringEscapeUtils.unescapeJava(str);
                                // getBytes here and new String in getAccoutList both use the
                                // platform default charset, and both sides use Base64.DEFAULT.
                                str = Base64.encodeToString(str.getBytes(), Base64.DEFAULT);

                                edit.putString("userInfo", str);
                                // apply writes in the background; each callback applies the shared
                                // editor after its own put.
                                edit.apply();
                            }
                        }
                    });
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Same path as userInfo; getAccoutList later parses this entry as a JSON
                    // array.
                    webView.evaluateJavascript("window.localStorage.getItem('accountList');", new ValueCallback() {
                        @Override
                        public void onReceiveValue(Object o) {
                            if (!TextUtils.isEmpty(o.toString()) && !o.toString().equals("null")) {
                                String str = (String) o;
                                str = str.substring(1, str.length() - 1);
                                str = StringEscapeUtils.unescapeJava(str);
                                str = Base64.encodeToString(str.getBytes(), Base64.DEFAULT);

                                edit.putString("accountList", str);
                                edit.apply();
                            }
                        }
                    });

                }


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Same path again; sns must also parse as a JSON array in getAccoutList.
                    webView.evaluateJavascript("window.localStorage.getItem('sns');", new ValueCallback() {
                        @Override
                        public void onReceiveValue(Object o) {
                            if (!TextUtils.isEmpty(o.toString()) && !o.toString().equals("null")) {
                                String str = (String) o;
                                str = str.substring(1, str.length() - 1);
                                str = StringEscapeUtils.unescapeJava(str);
                                str = Base64.encodeToString(str.getBytes(), Base64.DEFAULT);
                                edit.putString("sns", str);
                                edit.apply();
                                LogUtil.d("============sns=======" + str);
                            }
                        }
                    });
                }

            }
        });
    }


    private void setWebChromeClient() {
        setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
                return true;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                // The stored callback is answered in onActivityResult; the chooser offers any
                // openable type and the result carries at most one file.
                mFileValueCallback = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                ((Activity) mContext).startActivityForResult(Intent.createChooser(i, "选择文件"), REQUEST_CODE_FILE_PICKER);
                return true;
            }
        });
    }

    private boolean isResources(String substring) {
        if (!TextUtils.isEmpty(substring)) {
            // True only for the five lowercase extensions listed; an empty or null input gives
            // false, and "PNG" is also false because case matters.
            return substring.equals("png") || substring.equals("jpg") || substring.equals("jpeg") || substring.equals("ico") || substring.equals("gif");
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_FILE_PICKER) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (mValueCallback != null) {
                    mValueCallback.onReceiveValue(data.getData());
                    mValueCallback = null;
                } else if (mFileValueCallback != null) {
                    Uri[] results = null;
                    if (data.getDataString() != null) {
                        results = new Uri[]{Uri.parse(data.getDataString())};
                    }
                    mFileValueCallback.onReceiveValue(results);
                    mFileValueCallback = null;
                }
            } else if (mFileValueCallback != null) {
                // Cancelled: the page's file input gets its answer, so a later pick still works.
                mFileValueCallback.onReceiveValue(null);
                mFileValueCallback = null;
            }
        } else {
            // Any other request code answers only the single-Uri callback, with null.
            if (mValueCallback != null) {
                mValueCallback.onReceiveValue(null);
                mValueCallback = null;
            }
        }
    }

    /**
     * Optional listener; while null, payment launches send no start or cancel.
     */
    private OnStartDialogInterface mOnStartDialogInterface;

    private void startMobilePay(String url) throws Exception {
        // start() fires before the launch, so when startActivity throws, the callers' catch blocks
        // send cancel() to balance it.
        if (mOnStartDialogInterface != null)
            mOnStartDialogInterface.start();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        Uri uri = Uri.parse(url);
        intent.setData(uri);
        mContext.startActivity(intent);

    }


    public void setOnStartDialog(OnStartDialogInterface dialogInterface) {
        // Replaces any earlier listener; passing null stops notifications.
        this.mOnStartDialogInterface = dialogInterface;
    }

    public class JSInterface {
        Context context;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        X5WebView webView;

        public JSInterface(Context context, X5WebView webView) {
            this.context = context;
            this.webView = webView;
        }

        /**
         * 与js交互时用到的方法，在js里直接调用的
         */
        @JavascriptInterface
        public void onRegister(final String json) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Every key read here is required: getString and getJSONObject throw
                        // JSONException when one is missing, which is caught below, so nothing is
                        // reported or saved.
                        JSONObject jsonObject = new JSONObject(json);
                        // The id gets "_" and the app package appended, e.g. user 123 in package
                        // a.b becomes 123_a.b, and that id is what StaPublic and the log receive.
                        String userId = jsonObject.getString("user_id") + "_" + AppInfo.getAppPackage();
                        String userName = jsonObject.getString("user_name");
                        String nickName = jsonObject.getString("nick_name");
                        String mobilePhone = jsonObject.getString("mobile_phone");
                        JSONObject userParams = jsonObject.getJSONObject("user_params");
                        String username = userParams.getString("username");
                        String password = userParams.getString("password");

                        UserData userData = new UserData();
                        userData.setUser_id(userId);
                        userData.setUser_name(userName);
                        userData.setNick_name(nickName);
                        userData.setMobile_phone(mobilePhone);
                        StaPublic.getInstance().setRegisterWithAccountID(userId);

                        LogPresenterImp logPresenter = new LogPresenterImp();
                        // The media_register result is only logged; the rest of this method
                        // doesn't wait for it.
                        logPresenter.sendLog(context, "media_register", userData, new JYGCallback<String>() {
                            @Override
                            public void callback(int code, String data) {
                                if (HandleResponse.handleCode(data) == 0) {
                                    LogUtil.d("===== media_register success");
                                } else {
                                    LogUtil.d("===== media_register failure");
                                }
                            }
                        });

                        if (username != null && password != null) {
                            // The credentials from user_params, not the top-level names, are
                            // handed to SaveBitmapUtils with the Activity.
                            SaveBitmapUtils.saveRegister((Activity) context, username, password);
                        }

                    } catch (JSONException e) {
                        // A malformed or incomplete payload ends here with only a stack trace; the
                        // page gets no reply.
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void onPaySuccess(final String json) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("=================onPaySuccess");
                    try {
                        // Requires params and role objects with every field read below; any one
                        // missing aborts the whole report.
                        JSONObject jsonObject = new JSONObject(json);
                        JSONObject params = jsonObject.getJSONObject("params");
                        JSONObject role = jsonObject.getJSONObject("role");
                        String cp_order_sn = params.getString("cp_order_sn");
                        String access_token = params.getString("access_token");
                        String product_id = params.getString("product_id");
                        String product_name = params.getString("product_name");
                        String product_desc = params.getString("product_desc");
                        int product_price = params.getInt("product_price");

                        String role_id = role.getString("role_id");
                        String role_name = role.getString("role_name");
                        String role_level = role.getString("role_level");
                        String role_server_id = role.getString("role_server_id");
                        String role_server_name = role.getString("role_server_name");
                        final JYPayParam jyPayParam = new JYPayParam();
                        jyPayParam.setAccess_token(access_token);
                        jyPayParam.setCp_order_sn(cp_order_sn);
                        jyPayParam.setProduct_id(product_id);
                        jyPayParam.setProduct_name(product_name);
                        jyPayParam.setProduct_desc(product_desc);
                        jyPayParam.setProduct_price(product_price + "");
                        jyPayParam.setRole_id(role_id);
                        jyPayParam.setRole_name(role_name);
                        jyPayParam.setRole_level(role_level);
                        jyPayParam.setRole_server_id(role_server_id);
                        jyPayParam.setRole_server_name(role_server_name);
                        // The price goes from int to string in the param, then back to int for the
                        // amount.
                        final int amount = Integer.parseInt(jyPayParam.getProduct_price());
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // amount is integer-divided by 100 before reporting, e.g. 650
                                // becomes 6 and the remainder is dropped.
                                StaPublic.getInstance().setGamePayment(null, jyPayParam, null, null, "", 1.0f, 1.0f, null, amount / 100);

                                LogPresenterImp logPresenter = new LogPresenterImp();
                                // The purchase log is sent with no user data, and its result is
                                // only logged.
                                logPresenter.sendLog(context, "media_purchase", null, new JYGCallback<String>() {
                                    @Override
                                    public void callback(int code, String data) {
                                        if (HandleResponse.handleCode(data) == 0) {
                                            LogUtil.d("===== media_purchase success");
                                        } else {
                                            LogUtil.d("===== media_purchase failure");
                                        }
                                    }
                                });
                                LogUtil.d("====================onPaySuccess str==========");
                            }
                        });
                    } catch (JSONException e) {
                        // Unlike a missing field, a product_price that is not an integer throws
                        // from getInt as a JSONException and also ends here.
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void onCreateRole(final String json) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only logs the raw payload; onEnterGame and onRoleLevelUp below do the same.
                    LogUtil.d("====================onCreateRole str==========" + json);
                }

            });
        }

        @JavascriptInterface
        public void onEnterGame(final String json) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("====================onEnterGame str==========" + json);

                }

            });
        }

        @JavascriptInterface
        public void onRoleLevelUp(final String json) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("====================onRoleLevelUp str==========" + json);

                }

            });
        }

        @JavascriptInterface
        public void getSnsList_android() {

        }

        @JavascriptInterface
        public void getAccoutList() {//调用js方法getAccoutList_android 把本地存储的帐号信息回调给H5
            // Runs on the bridge thread; only the final loadUrl moves to the UI thread, as WebView
            // calls require.
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("tcc_userInfo", Context.MODE_PRIVATE);
            // The defaults "{}" and "[]" mean nothing is stored and skip decoding; any other value
            // is the Base64 text written by onPageFinished.
            String userinfo_base64 = sharedPreferences.getString("userInfo", "{}");
            if (userinfo_base64 == null || userinfo_base64.equals("{}")) {
                userinfo_base64 = "{}";
            } else {
                userinfo_base64 = new String(Base64.decode(userinfo_base64, Base64.DEFAULT));
            }
            String accountList_base64 = sharedPreferences.getString("accountList", "[]");
            if (accountList_base64 == null || accountList_base64.equals("[]")) {
                accountList_base64 = "[]";
            } else {
                accountList_base64 = new String(Base64.decode(accountList_base64, Base64.DEFAULT));
            }

            String snsList_base64 = sharedPreferences.getString("sns", "[]");
            if (snsList_base64 == null || snsList_base64.equals("[]")) {
                snsList_base64 = "[]";
            } else {
                snsList_base64 = new String(Base64.decode(snsList_base64, Base64.DEFAULT));
            }


            try {
                final JSONObject jsonObject = new JSONObject();
                // Each decoded text must parse as its expected type, an object for userInfo and
                // arrays for the other two, or the JSONException below drops the whole reply.
                JSONObject userInfo = new JSONObject(userinfo_base64);
                JSONArray accountList = new JSONArray(accountList_base64);
                JSONArray snsList = new JSONArray(snsList_base64);

                // Reply shape: {"userInfo":{...},"accountList":[...],"sns":[...]}.
                jsonObject.put("userInfo", userInfo);
                jsonObject.put("accountList", accountList);
                jsonObject.put("sns", snsList);
                LogUtil.d("====================getAccoutList ====4======" + jsonObject.toString());
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // pass the JSON text as a properly escaped JS string literal
                        loadUrl("javascript:getAccoutList_android(" + JSONObject.quote(jsonObject.toString()) + ")");
                    }
                });
            } catch (JSONException e) {
                // On a parse failure the page's getAccoutList_android is never called.
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public void removeAccountList() {
            // Resets only userInfo; accountList and sns stay as stored.
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("tcc_userInfo", Context.MODE_PRIVATE);

            // The stored value is Base64 of {}, not the literal {}, so getAccoutList takes the
            // decode branch and gets {} back.
            String userinfo_base64 = Base64.encodeToString("{}".getBytes(), Base64.DEFAULT);
            sharedPreferences.edit().putString("userInfo", userinfo_base64).apply();
        }
    }


}
