/*
 * Runs the app's launch chain. It starts with a policy dialog on first start, then runtime
 * permissions, then a composition-kind request that fills the static Urls fields. After that come
 * two ad switch requests, one after the other, and last an opening ad before MainActivity starts.
 * Each stage's success and failure callbacks both start the next stage, so a failed request does
 * not stop startup. The static flags Constants.AD_JRTT_OFF and AD_Tencent_OFF are written by the
 * switch callbacks and then read by ADHelper.init.
 */
package com.mibetra.helps.ad.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.by.zhangying.adhelper.ADHelper;
import com.by.zhangying.adhelper.dialog.PermissionDialog;
import com.by.zhangying.adhelper.https.ADRequestManager;
import com.mibetra.helps.ad.listener.OnOFFListener;
import com.by.zhangying.adhelper.https.listener.OnTencentOFFListener;
import com.mibetra.helps.R;
import com.mibetra.helps.ad.util.Constants;
import com.mibetra.helps.ad.util.Logger;
import com.mibetra.helps.ad.util.SharedPreUtils;
import com.mibetra.helps.entity.CompositionKind;
import com.mibetra.helps.https.RequestManager;
import com.mibetra.helps.https.Urls;
import com.mibetra.helps.https.listener.OnCompositionKindListener;
import com.mibetra.helps.ui.activity.MainActivity;
import com.mibetra.helps.ui.base.BaseActivity;
import com.mibetra.helps.ui.dialog.UserPolicyDialog;

/**
 * Implements the three listener interfaces so this activity receives the callbacks of every
 * request stage in the chain.
 */
public class LaunchActivity extends BaseActivity implements OnOFFListener, OnTencentOFFListener, OnCompositionKindListener {
    private final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    private final int PERMISSION_CODE = 200;
    @BindView(R.id.rl_layout)
    RelativeLayout mLayout;
    private String TAG = "LaunchActivity";
    /**
     * Stays true until the user accepts the permission dialog once; after that, a second denial
     * skips the dialog and proceeds.
     */
    private boolean isFirst = true;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The flag defaults to false when absent, so the policy dialog is shown and request()
        // waits for its displayAd callback.
        if (!SharedPreUtils.getInstance().getBoolean(Constants.IS_FIRST_START, false)) {
            UserPolicyDialog dialog = new UserPolicyDialog(this, new UserPolicyDialog.OnDialogDismissListener() {
                @Override
                public void displayAd() {
                    request();
                }
            });
            dialog.show();
        } else {
            request();
        }
    }

    public void request() {
        // Runtime permission requests exist only from API 23; older releases grant them at
        // install, so the chain moves straight on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(PERMISSIONS, PERMISSION_CODE);
        } else {
            RequestManager.getInstance().compositionKind(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_CODE:
                // Entries stay false when the rationale query is unavailable below API 23.
                boolean[] shouldShowRequestPermission = new boolean[permissions.length];
                for (int i = 0; i < permissions.length; i++) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        shouldShowRequestPermission[i] = this.shouldShowRequestPermissionRationale(permissions[i]);
                    }
                }
                onRequestPermissionsResult(permissions, grantResults, shouldShowRequestPermission);
                break;
        }
    }

    /**
     * Counts granted results and proceeds only if every requested permission was granted. For
     * example, with camera denied the count is 2 of 3, so the explanation dialog appears (first
     * time) or the chain proceeds anyway (later).
     */
    public void onRequestPermissionsResult(String[] permissions, int[] grantResults, boolean[] shouldShowRequestPermission) {
        int grantLength = 0;
        for (int i = 0, len = permissions.length; i < len; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantLength = grantLength + 1;
            }
        }
        // An empty result array, as when the request is interrupted, gives 0 == 0 and also
        // proceeds.
        if (grantLength == permissions.length) {
            RequestManager.getInstance().compositionKind(this);
        } else {
            if (isFirst) {
                PermissionDialog permissionDialog = new PermissionDialog(this, new PermissionDialog.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void onClick() {
                        // Cleared before re-requesting so the next denial reaches the else branch
                        // instead of showing this dialog again.
                        isFirst = false;
                        requestPermissions(PERMISSIONS, PERMISSION_CODE);
                    }

                    @Override
                    public void onCancel() {
                        RequestManager.getInstance().compositionKind(LaunchActivity.this);
                    }
                });
                permissionDialog.show();
            } else {
                RequestManager.getInstance().compositionKind(this);
            }
        }
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onCompositionKindSuccess(CompositionKind compositionKind) {
        Logger.outPut(TAG
                , "onCompositionKindSuccess");
        CompositionKind.DataBean kind = compositionKind.getData();
        // Copies the response data into static Urls fields so the values outlive this activity.
        Urls.Grade = kind.getGrade();
        Urls.Type = kind.getType();
        Urls.Level = kind.getLevel();
        Urls.Word = kind.getWord();
        Logger.outPut(TAG
                , "Urls.Grade = " + kind.getGrade());
        Logger.outPut(TAG
                , "Urls.Type = " + kind.getType());
        Logger.outPut(TAG
                , "Urls.Level = " + kind.getLevel());
        Logger.outPut(TAG
                , "Urls.Word = " + kind.getWord());
        ADRequestManager.getInstance().requestOFF(this, Constants.APPID);
    }

    @Override
    public void onCompositionKindFail(int errorCode, String msg) {
        // Failure still continues to the switch request, so a network error only adds a toast.
        ADRequestManager.getInstance().requestOFF(this, Constants.APPID);
        Toast.makeText(this, "数据初始化失败，请检查当前网络状态", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onOffSuccess(int code) {
        Logger.outPut(TAG
                , "code = " + code);
        // Code 1 sets the flag true and any other code sets it false; on failure the flag keeps
        // its prior value, which starts as true.
        if (code == 1) {
            Constants.AD_JRTT_OFF = true;
        } else {
            Constants.AD_JRTT_OFF = false;
        }
        ADRequestManager.getInstance().requestTencentOFF(this, Constants.APPID);
    }

    @Override
    public void onOffFail(int code, String msg) {
        Logger.outPut(TAG
                , "onOffFail = " + msg);
        ADRequestManager.getInstance().requestTencentOFF(this, Constants.APPID);
    }

    /**
     * Passes both flags, the display order and the joined ID string to ADHelper. MainActivity
     * starts only from the opening-ad callback, and finish() removes this screen from the back
     * stack.
     */
    private void skipToMainActivity() {
        ADHelper.init(this, Constants.AD_JRTT_OFF, Constants.AD_Tencent_OFF, Constants.AD_SHOW_ORDER, Constants.getID());
        ADHelper.createPageFactory(this).showCoopenAD(this, () -> {
            startActivity(new Intent(LaunchActivity.this, MainActivity.class));
            finish();
        });
    }

    @Override
    public void onTencentOffSuccess(int code) {
        if (code == 1) {
            Constants.AD_Tencent_OFF = true;
        } else {
            Constants.AD_Tencent_OFF = false;
        }
        skipToMainActivity();
    }

    @Override
    public void onTencentOffFail(int code, String msg) {
        // The Tencent flag keeps its existing value here before the ad stage starts.
        skipToMainActivity();
    }
}
