/*
 * Draws the username and password in black on a 600 by 240 white bitmap and saves it as a PNG in
 * the public Pictures directory. It then shows a toast with the saved path, or a failure message.
 */
package com.tcc.android_h5.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;

import com.chaomaomao.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 把注册的账号密码画成图片存到相册目录，并提示保存位置
 */
public class SaveBitmapUtils {

    public static void saveRegister(Activity activity, String username, String password) {
        Bitmap bitmap = Bitmap.createBitmap(600, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(40);
        canvas.drawText("账号：" + username, 40, 100, paint);
        canvas.drawText("密码：" + password, 40, 170, paint);

        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The file name is package_username.png, e.g. com.chaomaomao_cat.png; registering the same
        // username again overwrites the file.
        File file = new File(dir, activity.getPackageName() + "_" + username + ".png");
        try {
            // The result is ignored. If the directory is still missing, opening the stream throws
            // and the failure toast is shown.
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ToastUtils.showCustomToast(activity, activity.getString(R.string.register_saved, file.getAbsolutePath()));
        } catch (Exception e) {
            ToastUtils.showCustomToast(activity, activity.getString(R.string.register_not_saved));
        }
    }
}
