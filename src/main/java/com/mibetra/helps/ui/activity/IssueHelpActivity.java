/*
 * Static help screen: the layout holds the text, and the code only sets the toolbar title to the
 * help string and makes the back button finish the activity.
 */
package com.mibetra.helps.ui.activity;

import android.widget.TextView;

import com.mibetra.helps.R;
import com.mibetra.helps.ui.base.BaseActivity;

/**
 * Help page: how to use the app's pages, as text.
 */
public class IssueHelpActivity extends BaseActivity {

    @Override
    protected int getContentId() {
        return R.layout.activity_issue_help;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        findViewById(R.id.tool_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tool_title)).setText(R.string.help);
    }
}
