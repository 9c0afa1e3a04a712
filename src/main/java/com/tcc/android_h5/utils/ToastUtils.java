/*
 * Shows a short toast whose view is the toast_custom layout holding the given text.
 */
package com.tcc.android_h5.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chaomaomao.R;

public class ToastUtils {

    public static void showCustomToast(Context context, String text) {
        // The view is inflated with no parent because it becomes the toast's own view. The toast
        // itself is built on the application context.
        View view = LayoutInflater.from(context).inflate(R.layout.toast_custom, null);
        ((TextView) view.findViewById(R.id.toast_text)).setText(text);
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
