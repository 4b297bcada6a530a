/*
 * Stand-in for the ad library com.by.zhangying.adhelper (its permission explanation dialog): a
 * plain AlertDialog whose positive button calls onClick() and negative button onCancel().
 */
package com.by.zhangying.adhelper.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class PermissionDialog extends AlertDialog {

    public PermissionDialog(Context context, final OnClickListener listener) {
        super(context);
        setTitle("权限申请");
        setMessage("应用需要电话、存储和相机权限才能正常使用，请允许。");
        setCancelable(false);
        setButton(BUTTON_POSITIVE, "去授权", (dialog, which) -> listener.onClick());
        setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> listener.onCancel());
    }

    public interface OnClickListener {
        void onClick();

        void onCancel();
    }
}
