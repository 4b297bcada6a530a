/*
 * Whether to ask is decided by the isFirst value in the private loginUser preferences, with 0
 * meaning not yet confirmed. Cancelling the dialog finishes without saving, so the dialog appears
 * again on the next launch. A blank white layout sits behind it.
 */
package com.zenvifen.mathformulas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Entry screen: on first launch it shows PolicyDialog and moves on to MainActivity only after
 * confirmation.
 */
public class VjActivity extends Activity
{
    private SharedPreferences loginPrefs;

    /**
     * Starts MainActivity by class name and finishes this screen, so Back from the main screen
     * does not return here.
     */
    private void openMain()
    {
        Intent mainIntent = new Intent();
        mainIntent.setClassName(getApplicationContext(), "com.zenvifen.mathformulas.MainActivity");
        startActivity(mainIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        RelativeLayout layout = new RelativeLayout(this);
        layout.setBackgroundColor(Color.WHITE);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setContentView(layout);

        loginPrefs = getSharedPreferences("loginUser", Context.MODE_PRIVATE);

        int isFirst = loginPrefs.getInt("isFirst", 0);
        if (isFirst == 0)
        {
            PolicyDialog dialog = new PolicyDialog(this);
            dialog.setListener(new PolicyDialog.OnDialogListener() {
                @Override
                public final void onConfirm()
                {
                    SharedPreferences.Editor editor = loginPrefs.edit();
                    editor.putInt("isFirst", 1);
                    // commit writes synchronously, so the flag is stored before MainActivity
                    // starts.
                    editor.commit();
                    openMain();
                }
                @Override
                public final void onCancel()
                {
                    finish();
                }
            });
            dialog.show();
        }
        else
        {
            openMain();
        }
    }
}
