/*
 * Builds and shows a dialog with no title bar from a layout holding a title and two buttons. The
 * Builder stores the texts and DialogInterface.OnClickListener callbacks. show sets the layout,
 * wires each button through bind with BUTTON_NEGATIVE or BUTTON_POSITIVE, and displays the dialog.
 * A click only calls the listener; closing the dialog is left to the listener.
 */
package com.tcc.android_h5.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.chaomaomao.R;

/**
 * 退出游戏确认框：标题与两个按钮，点按钮时把对话框与 BUTTON_NEGATIVE / BUTTON_POSITIVE 交给监听
 */
public class ExitGameDialog extends Dialog {

    /**
     * Private, so dialogs are made only through Builder.show.
     */
    private ExitGameDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String negativeText;
        private String positiveText;
        private OnClickListener negativeListener;
        private OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public ExitGameDialog show() {
            final ExitGameDialog dialog = new ExitGameDialog(context);
            // Must come before setContentView; the platform throws if a window feature is
            // requested after content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_exit_game);
            ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
            bind(dialog, R.id.dialog_negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            bind(dialog, R.id.dialog_positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            dialog.show();
            return dialog;
        }

        /**
         * A null listener leaves the button clickable but without effect; which is the
         * DialogInterface button constant the listener receives.
         */
        private void bind(final ExitGameDialog dialog, int id, String text, final OnClickListener listener, final int which) {
            Button button = dialog.findViewById(id);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
        }
    }
}
