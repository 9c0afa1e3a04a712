/*
 * Parses a JSON config response and copies the fields found under "data" into static settings of
 * JYSDKConfig and LoadConfig, which other code reads later; MainActivity, for example, loads
 * iOS_return_url. Every key is optional and is written only when present, so absent keys keep
 * their prior values. A JSONException ends the copying, and assignments made before it stay in
 * place.
 */
package com.galmeren.jygeneralimp.http;

import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jypublictoolslib.config.LoadConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 其它拓展功以及登录接口配置参数
 */

public class HandleConfig {
  
  public static void handle(String result){
   try {
    JSONObject jsonObject = new JSONObject(result);
    if(jsonObject.has("data")){
     // Without a "data" key nothing is changed.
     JSONObject object = (JSONObject) jsonObject.get("data");
     if(object.has ("h5_url")){
      JYSDKConfig.h5_url = object.getString("h5_url");
     }
     if(object.has ("iOS_return_url")){
      JYSDKConfig.iOS_return_url = object.getString("iOS_return_url");
     }
     if(object.has ("bind_phone")){
      JYSDKConfig.IS_BIND_PHONE = object.getInt("bind_phone");
     }
     if(object.has ("real_name_auth")){
      JYSDKConfig.REAL_NAME_AUTH = object.getInt("real_name_auth");
     }
     if(object.has ("anti_indulge")){
      JYSDKConfig.ANTI_INDULGENCE = object.getInt("anti_indulge");
     }
     if(object.has ("direction")){
      JYSDKConfig.DIRECTION = object.getInt("direction");
     }
     if(object.has ("quick_login")){
      JYSDKConfig.QUICK_LOGIN = object.getInt("quick_login");
     }
     if(object.has ("customer_service")){
      JYSDKConfig.CUSTOMER_SERVICE = object.getString("customer_service");
     }
     if(object.has ("user_moniter_show")){
      // The array is stored as its JSON text, e.g. [1,2] becomes the string "[1,2]".
      JYSDKConfig.FLOAT_MENUITEM_LIST = object.getJSONArray("user_moniter_show").toString();
     }
     // The channel comes from the server only while it is still "0"; a login_switch of 2 then
     // gives "2", and any other preset channel is kept.
     if (LoadConfig.JY_CHANNEL.equals("0") && object.has("login_switch")){
      LoadConfig.JY_CHANNEL = object.getInt("login_switch")+"";
     }
     if(object.has("update_url")){
      LoadConfig.JY_UPDATE_URL=object.getString("update_url");
     }
     // An empty update_version is ignored, so the preset version stays.
     if(object.has("update_version")&&!object.getString("update_version").equals("")){
      LoadConfig.JY_UPDATE_VERSION=object.getString("update_version");
     }
     if(object.has("update_content")){
      LoadConfig.JY_UPDATE_CONTENT=object.getString("update_content");
     }
     JSONObject configObject = object.optJSONObject("media_report_config");
     if(configObject != null && configObject.has("GDT")){
      JSONObject gdtObject = configObject.getJSONObject("GDT");
      LoadConfig.JY_GDT_ACTIVE = gdtObject.has("media_active")?gdtObject.getString("media_active"):"";
     }
     if(object.has ("work_order_url")){
      LoadConfig.JY_WORK_ORDER_URL = object.getString("work_order_url");
     }
     if(object.has ("is_open_update")){
      LoadConfig.JY_IS_OPEN_UPDATE = object.getInt("is_open_update");
     }
    }
   } catch (JSONException e) {
    e.printStackTrace();
   }
  }

}
