/*
 * Splash screen that, after the phone-state and storage permission step, sends an "active" log and
 * then a config request without waiting on the first. A successful log response starts a progress
 * bar that climbs to 100 and then, once the config has answered, opens MainActivity. A successful
 * config response is written into the shared settings by HandleConfig.handle for MainActivity to
 * read. A failed log response shows a toast and closes the splash, whose back key is swallowed.
 */
package com.tcc.android_h5.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.chaomaomao.R;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.galmeren.general.callback.JYGCallback;
import com.galmeren.jygeneralimp.api.StaPublic;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jygeneralimp.http.HandleConfig;
import com.galmeren.jygeneralimp.mvp.Imp.LogPresenterImp;
import com.galmeren.jypublictoolslib.http.HandleResponse;
import com.galmeren.jypublictoolslib.permissions.JyPermissions;
import com.galmeren.jypublictoolslib.permissions.OnPermission;
import com.galmeren.jypublictoolslib.permissions.Permission;
import com.galmeren.jypublictoolslib.utils.LogUtil;
import com.galmeren.jypublictoolslib.utils.PermissionUtil;
import com.tcc.android_h5.api.H5ConfigPresenterImp;
import com.tcc.android_h5.utils.LoadGameConfig;
import com.tcc.android_h5.utils.ToastUtils;
import com.tcc.android_h5.utils.Utils;

import java.util.List;

public class SplashActivity extends Activity {
  
  private NumberProgressBar numberProgressBar;
  /**
   * Pause in milliseconds between progress steps of 10.
   */
  private long delayMillis = 150;
  private Handler mHandler;
  private Runnable mRunnable;
  /**
   * Set when the config request has answered, whatever its result.
   */
  private boolean configAnswered;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
   super.onCreate(savedInstanceState);
   // Launched again while the task is already running: just bring it to front
   if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
    finish();
    return;
   }
   Utils.loadGameData(this);
   setContentView(R.layout.activity_splash);
   numberProgressBar = findViewById(R.id.number_progress_bar);
   requestPermission(this);
   mHandler = new Handler();
  }
  
  private void startMainActivity() {
   Intent intent = new Intent(this, MainActivity.class);
   startActivity(intent);
   overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
   // Finishing removes the splash from the back stack, so back from MainActivity cannot return
   // here.
   finish();
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
   if (keyCode == KeyEvent.KEYCODE_BACK) {
    return true;
   }
   return super.onKeyDown(keyCode, event);
  }
  
  private void requestPermission(Activity activity) {
   if (PermissionUtil.isOverMarshmallow()) {
    // Permissions are requested only if one of the two groups is missing; otherwise, and below
    // Marshmallow, init runs at once.
    if (!JyPermissions.isHasPermission(activity, Permission.Group.PHONE_STATE)
        | !JyPermissions.isHasPermission(activity, Permission.Group.STORAGE)) {
     JyPermissions.with(activity)
         .permission(Permission.Group.PHONE_STATE, Permission.Group.STORAGE)
         .request(new OnPermission() {
          @Override
          public void hasPermission(List<String> granted, boolean isAll) {
           // Init runs here only when every requested permission was granted; denials go through
           // noPermission, which inits anyway, so a refusal does not block the game.
           if (isAll) {
            doInit(SplashActivity.this);
           }
          }
          
          @Override
          public void noPermission(List<String> denied, boolean quick) {
           doInit(SplashActivity.this);
          }
         });
    } else {
     doInit(this);
    }
   } else {
    doInit(this);
   }
  }
  
  private void doInit(final Context context) {
   LogPresenterImp loginActivePresenter = new LogPresenterImp();
   loginActivePresenter.sendLog(context, "active", new JYGCallback<String>() {
    @Override
    public void callback(int code, String result) {
     int resultCode = HandleResponse.handleCode(result);
     String message = HandleResponse.handleMessage(result);
     if (resultCode == 0) {
      // Each run adds 10 and reposts itself; from 0 the bar reaches 100 after ten steps, about 1.5
      // s at 150 ms each, and the next run after the config's answer opens MainActivity.
      mRunnable = new Runnable() {
       @Override
       public void run() {
        if (numberProgressBar.getProgress() != 100) {
         numberProgressBar.setProgress(numberProgressBar.getProgress() + 10);
         mHandler.postDelayed(this, delayMillis);
        } else if (!configAnswered) {
         // MainActivity reads the game's URL, which the config may still change.
         mHandler.postDelayed(this, delayMillis);
        } else {
         mHandler.removeCallbacks(mRunnable);
         startMainActivity();
        }
       }
      };
      mHandler.post(mRunnable);
     } else {
      ToastUtils.showCustomToast(SplashActivity.this, message);
      finish();
     }
    }
   });
   
   H5ConfigPresenterImp presenter = new H5ConfigPresenterImp();
   // Sent right after the log request, without waiting for its callback.
   presenter.config(context, LoadGameConfig.GAME_PROJECT_ID, new JYGCallback<String>() {
    @Override
    public void callback(int code, String result) {
     configAnswered = true;
     // Only a zero code lets the response overwrite the shared settings.
     if (HandleResponse.handleCode(result) == 0) {
      HandleConfig.handle(result);
      JYSDKConfig.IS_INIT = true;
      LogUtil.d("url "+JYSDKConfig.iOS_return_url);
     }
    }
   });
   StaPublic.getInstance().initMediaPluginlib(context);
  }
}
