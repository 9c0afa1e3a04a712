/*
 * Hosts the game page in a full-screen X5WebView and shows a progress dialog while the view
 * signals loading. Every lifecycle callback is forwarded to the StaPublic singleton. onCreate
 * reads the shared JYSDKConfig.iOS_return_url, which HandleConfig.handle may have set from the
 * config response during the splash, forces it to https, and hands it to both the view and the
 * cache interceptor. The back key opens an exit dialog whose confirm button logs out in the page
 * and then ends the process.
 */
package com.tcc.android_h5.act;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.chaomaomao.R;
import com.galmeren.jygeneralimp.api.StaPublic;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jypublictoolslib.utils.LogUtil;
import com.tcc.android_h5.dialog.ExitGameDialog;
import com.tcc.android_h5.dialog.ProgressDialog;
import com.tcc.android_h5.imp.OnStartDialogInterface;
import com.tcc.android_h5.x5WebView.X5WebView;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class MainActivity extends Activity {
	
	private X5WebView x5_webview;
	/**
	 * Set by the view's start callback; each start makes a new dialog here, so cancel and onResume
	 * only reach the latest one.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StaPublic.getInstance().onCreate(savedInstanceState);
		
		try {
			if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
		} catch (Exception e) {
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		x5_webview = findViewById(R.id.x5_webview);
		x5_webview.setOnStartDialog(new OnStartDialogInterface() {
			@Override
			public void start() {
				progressDialog = new ProgressDialog(MainActivity.this);
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
			@Override
			public void cancel() {
				if(progressDialog!=null){
					progressDialog.cancel();
				}
			}
		});


		if (!JYSDKConfig.iOS_return_url.startsWith("https")){
			LogUtil.d("url "+JYSDKConfig.iOS_return_url);
			JYSDKConfig.iOS_return_url = "https"+JYSDKConfig.iOS_return_url.substring(4);
		}

		LogUtil.d("url "+JYSDKConfig.iOS_return_url);

		x5_webview.loadUrl(JYSDKConfig.iOS_return_url);

		// The cache interceptor gets the same URL and the view's own user agent string.
		WebViewCacheInterceptorInst.getInstance().loadUrl(JYSDKConfig.iOS_return_url,x5_webview.getSettings().getUserAgentString());

		StaPublic.getInstance().initMedia(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new ExitGameDialog.Builder(this)
					.setTitle("退出游戏")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The page's logoutGame function is called first; SDK exit, finish and
							// process kill follow 200 ms later, so the script call is not cut off
							// by the kill.
							x5_webview.loadUrl("javascript:logoutGame()");
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									StaPublic.getInstance().exitSdk();
									MainActivity.this.finish();
									android.os.Process.killProcess(android.os.Process.myPid());
									System.exit(0);
								}
							},200);
						}
					}).show();
			// Returning true consumes the back key, so the default close never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	@Override
	protected void onStart() {
		super.onStart();
		StaPublic.getInstance().onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StaPublic.getInstance().onResume();
		// Dismisses a progress dialog that is still showing when the activity returns to the
		// foreground.
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		StaPublic.getInstance().onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StaPublic.getInstance().onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		StaPublic.getInstance().onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		StaPublic.getInstance().onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are passed to the web view before the default handling.
		x5_webview.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	// Back is handled in onKeyDown with the exit dialog
	@Override
	public void onBackPressed() {
	}
}
