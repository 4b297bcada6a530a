/*
 * A titleless dialog whose message and confirm action are passed to the constructor but applied
 * only in onCreate, once the layout exists.
 */
package com.mibetra.helps.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mibetra.helps.R;

/**
 * Asks a yes/no question; the confirm button closes it and calls {@link OnPositiveListener}, the
 * cancel button only closes it.
 */
public class CommonDialog extends Dialog {

    public interface OnPositiveListener {
        void onPositive();
    }

    private final String message;
    private final OnPositiveListener listener;

    public CommonDialog(Context context, Activity activity, String message, OnPositiveListener listener) {
        super(context);
        // Ties the dialog to the given activity, which getOwnerActivity then returns.
        setOwnerActivity(activity);
        this.message = message;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because the window rejects feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(message);
        findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs. The listener is called without a
                // null check, so a non-null listener is required.
                dismiss();
                listener.onPositive();
            }
        });
    }
}
