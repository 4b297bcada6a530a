/*
 * Connects four clickable texts in one layout to a single onClick that switches on the view id. On
 * agree, consent is stored under IS_FIRST_START and then the caller's displayAd runs. Disagree
 * finishes the host, which requires the context to be an Activity. The two pages are started from
 * the same context and carry a title and a flag value.
 */
package com.mibetra.helps.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import com.mibetra.helps.R;
import com.mibetra.helps.ad.util.Constants;
import com.mibetra.helps.ad.util.SharedPreUtils;
import com.mibetra.helps.ui.activity.WebActivity;

/**
 * First-start consent dialog: agree remembers the consent and goes on through displayAd, disagree
 * closes the app; the two links open the user agreement and the privacy notice.
 */
public class UserPolicyDialog extends Dialog implements View.OnClickListener {

    private final Context mContext;
    private final OnDialogDismissListener mListener;

    public UserPolicyDialog(Context context, OnDialogDismissListener listener) {
        super(context);
        mContext = context;
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_user_policy);
        // Back presses and outside taps cannot close it, so one of the two choices must be made.
        setCancelable(false);
        findViewById(R.id.tv_user).setOnClickListener(this);
        findViewById(R.id.tv_yinsi).setOnClickListener(this);
        findViewById(R.id.tv_agree).setOnClickListener(this);
        findViewById(R.id.tv_disagree).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_user:
                // The agreement is opened with flag 2; the privacy link below uses flag 1.
                openPage(R.string.user_agreement, 2);
                break;
            case R.id.tv_yinsi:
                openPage(R.string.privacy, 1);
                break;
            case R.id.tv_agree:
                // The consent is saved before dismiss and displayAd, so it is recorded whatever
                // displayAd does next.
                SharedPreUtils.getInstance().putBoolean(Constants.IS_FIRST_START, true);
                dismiss();
                mListener.displayAd();
                break;
            case R.id.tv_disagree:
                dismiss();
                ((Activity) mContext).finish();
                break;
        }
    }

    private void openPage(int title, int flg) {
        Intent intent = new Intent(mContext, WebActivity.class);
        // The title resource id is turned into text here, so the extra carries a string rather
        // than an id.
        intent.putExtra("title", mContext.getString(title));
        intent.putExtra("flg", flg);
        mContext.startActivity(intent);
    }

    public interface OnDialogDismissListener {
        void displayAd();
    }
}
