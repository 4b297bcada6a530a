/*
 * Shows a photographed question, sends it to an OCR question-search service and shows the first
 * matching question in a bundled web page. initData reads the image path from the intent, sets up
 * the OCR parameters and the JS bridge web view, then starts the search. initWidget sizes the
 * preview, starts the scan-line animation and shows the loading dialog. The search callbacks post
 * their work to mHandler, which stops the animation and sets isBack; back navigation is blocked
 * until then. A parsed result goes to the page as JSON through the getQuestionData bridge handler.
 */
package com.mibetra.helps.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.by.zhangying.adhelper.ADHelper;
import com.by.zhangying.adhelper.helper.RewardVideoHelper;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.youdao.ocr.question.OCRListener;
import com.youdao.ocr.question.OCRParameters;
import com.youdao.ocr.question.OcrErrorCode;
import com.youdao.ocr.question.SearchingImageQuestion;
import com.youdao.sdk.app.EncryptHelper;
import com.mibetra.helps.R;
import com.mibetra.helps.ad.util.Logger;
import com.mibetra.helps.ad.util.Tool;
import com.mibetra.helps.entity.QuestionEntity;
import com.mibetra.helps.entity.SearchQuestionResult;
import com.mibetra.helps.ui.base.BaseActivity;
import com.mibetra.helps.ui.dialog.LoadingDialog;
import com.mibetra.helps.ui.util.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BaseActivity {

    @BindView(R.id.tool_back)
    ImageView toolBack;
    @BindView(R.id.tool_title)
    TextView toolTitle;
    @BindView(R.id.tool_layout)
    RelativeLayout toolLayout;
    @BindView(R.id.iv_photo)
    ImageView ivPhoto;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.scan_line)
    ImageView scanLine;
    @BindView(R.id.rl_scan)
    RelativeLayout rlScan;
    @BindView(R.id.web_view)
    BridgeWebView webView;
    @BindView(R.id.skip)
    TextView skip;
    private TranslateAnimation translateAnimation;

    /**
     * Decides whether the user may leave: it is false while the search runs and is set true by
     * mHandler after success or failure. Until then, onBackPressed and the toolbar back button do
     * nothing.
     */
    private boolean isBack = false;
    //这里来处理回调
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    releaseAnimation();
                    tvHint.setText(R.string.scan_fail);
                    isBack = true;
                    break;
                case 2:
                    releaseAnimation();
                    tvHint.setText(R.string.scan_sucess);
                    isBack = true;
                    break;
                default:
                    break;
            }
        }
    };
    private String filePath;
    OCRParameters ocrParameters;
    private LoadingDialog loadingDialog;
    private SearchQuestionResult searchQuestionResult;
    private Gson gson;
    /**
     * Only the first question of a parsed result is kept here. It stays null if no result has
     * questions, and then the page receives an empty JSON object.
     */
    private QuestionEntity mQuestionEntity;
    List<QuestionEntity> list = new ArrayList<>();
    @BindView(R.id.iv)
    ImageView iv;
    @BindView(R.id.rl)
    RelativeLayout rl;


    @Override
    protected int getContentId() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        isBack = false;
        filePath = getIntent().getStringExtra("path");
        // Built once per screen and handed to SearchingImageQuestion.getInstance in
        // searchQuestion.
        ocrParameters = new OCRParameters.Builder()
                .timeout(200000)
                .packageName(getPackageName())
                .build();
        // Created here and shown in initWidget, which shows it only if this has already run.
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(this);
        }
        // Hidden until showQuestionResult has data, while the bundled page loads during the
        // search.
        webView.setVisibility(View.GONE);
        // Handles bridge messages from the page that name no registered handler.
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Forwards the page's console output to logcat under the tag "jsBridge log".
                Log.d("jsBridge log", consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }
        });
        webView.loadUrl("file:///android_asset/dist/index.html");
        // filePath may be null or empty; searchQuestion then falls back to the bundled sample
        // image.
        searchQuestion(filePath);
    }


    @Override
    protected void initWidget() {
        super.initWidget();
        toolLayout.setBackgroundResource(R.color.color_tab);
        toolTitle.setTextColor(Color.WHITE);
        toolTitle.setText(R.string.search_result);
        toolBack.setImageResource(R.drawable.icon_back_white);
        // The scan frame is 90% of the screen width wide and 40% of it high, centred. Integer
        // division truncates first, so a 1080 px screen gives 108*9 = 972 by 216*2 = 432, and the
        // photo inside is 20 px smaller each way (952 by 412).
        int screenWidth = Tool.getScreenWidth(SearchResultActivity.this);
        int width = screenWidth / 10 * 9;
        int height = screenWidth / 5 * 2;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        rlScan.setLayoutParams(params);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width - 20, height - 20);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivPhoto.setLayoutParams(layoutParams);

        Glide.with(this).load(filePath).into(ivPhoto);
        tvHint.setText(R.string.scan);
        startScanAnimation();
        // The dialog is shown only if initData already created it. dismissDialog closes it from
        // either search callback.
        if (null != loadingDialog) {
            loadingDialog.show();
        }
    }

    @Override
    protected void processLogic() {
        super.processLogic();
        Tool.px2dip(SearchResultActivity.this, Tool.getScreenWidth(SearchResultActivity.this));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // releaseAnimation tolerates repeated calls because it null-checks both the field and the
        // view's current animation.
        releaseAnimation();//停止动画
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 开始扫描动画视图
     */
    private void startScanAnimation() {
        // Y轴位置移动 0%~95%
        translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT,
                0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.95f);
        translateAnimation.setDuration(800);//时间
        // One pass from the top to 95% of the parent's height takes 800 ms. With REVERSE and
        // INFINITE the line sweeps down and back up until releaseAnimation cancels it.
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);//反向重复
        scanLine.startAnimation(translateAnimation);
    }

    /**
     * 释放动画相关资源
     */
    private void releaseAnimation() {
        // Cancels the stored animation, then clears whatever the scan line still holds, so calls
        // from both mHandler and onStop do nothing extra.
        if (null != translateAnimation) {
            translateAnimation.cancel();
            translateAnimation = null;
        }
        if (scanLine.getAnimation() != null) {
            scanLine.clearAnimation();//清除
        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while the search is pending, which keeps the user on this screen until
        // a callback arrives.
        if (isBack) {
            super.onBackPressed();
        }
    }

    @OnClick({R.id.tool_back, R.id.iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tool_back:
                if (isBack) {
                    this.finish();
                }
                break;
            // iv is made visible only after a successful search. Closing the reward video swaps it
            // for the rl panel.
            case R.id.iv:
                ADHelper.getInstance().showVideoAD(this, new RewardVideoHelper.OnRewardVideoListener() {
                    @Override
                    public void onVideoClose() {
                        rl.setVisibility(View.VISIBLE);
                        iv.setVisibility(View.GONE);
                    }
                });
                break;


        }
    }

    /**
     * Loads the image, encodes it as JPEG and then as Base64 for the OCR SDK, lowering quality
     * until the Base64 text is at most 512 Ki characters.
     */
    private void searchQuestion(final String path) {
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(path)) {
            // 没有路径时使用内置示例题目图片
            bitmap = ImageUtils.readBitmapFromResource(getResources(), R.drawable.ocr_question);
        } else {
            bitmap = ImageUtils.readBitmapFromFile(path);
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        // Tracks the quality used for the latest encoding, which starts at full quality.
        int options = 100;
        String b64 = EncryptHelper.getBase64(stream.toByteArray());
        int base64Length = b64.length();
        // Each pass lowers quality by 10 and re-encodes from the original bitmap, so at most ten
        // retries run (90 down to 0). The loop also stops at quality 0 even if the text is still
        // too long. Example: 600,000 characters / 1024 = 585.9, which is above 512, so quality 90
        // is tried next.
        while (base64Length / 1024f > 512 && options > 0) {//压缩到不大于512K，质量最低到0
            options -= 10;
            stream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, stream);
            b64 = EncryptHelper.getBase64(stream.toByteArray());
            base64Length = b64.length();
        }

        // The listener may be called off the UI thread, so both branches post their view work to
        // mHandler.
        SearchingImageQuestion.getInstance(ocrParameters).startSearching(b64, new OCRListener() {
            @Override
            public void onResult(final String result) {
                Logger.outPut("debug", "onResult = " + result);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This message is queued behind the current runnable, so the animation
                        // stops and isBack turns true just after the dialog closes and the result
                        // is shown.
                        mHandler.sendEmptyMessage(2);
                        dismissDialog();
                        iv.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(result)) {
                            filePath = "";
                            showQuestionResult(result);
                        }
                    }
                });
            }

            @Override
            public void onError(final OcrErrorCode error) {
                Logger.outPut("debug", "onError");
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        dismissDialog();
                        mHandler.sendEmptyMessage(1);
                        // Error code 0 is reported as "not found"; any other code is shown with
                        // the error's code and text.
                        if (error.getCode() == 0) {
                            Toast.makeText(SearchResultActivity.this, "对不起，没有搜到这道题", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(SearchResultActivity.this, error.getCode() + error.toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }

    private void dismissDialog() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Parses the SDK's JSON result with Gson, keeps only the first question and pushes it to the
     * page. An empty question list leaves mQuestionEntity unchanged, so on a first search the page
     * gets {}.
     */
    private void showQuestionResult(String result) {
        webView.setVisibility(View.VISIBLE);
        gson = new Gson();
        searchQuestionResult = gson.fromJson(result, SearchQuestionResult.class);
        list = searchQuestionResult.getQuestions();
        if (list != null && list.size() > 0) {
            mQuestionEntity = list.get(0);
        }
        sendDataToJS();
    }


    /**
     * Calls the page's getQuestionData handler with the question JSON. Whatever the page sends
     * back is logged and shown in a short toast.
     */
    private void sendDataToJS() {
        Logger.outPut("debug", "sendDataToJS");
        webView.callHandler("getQuestionData", getJsonObject(), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                Logger.outPut("debug", "data = " + data);
                Toast.makeText(SearchResultActivity.this, data, Toast.LENGTH_SHORT).show();
            }
        });


    }

    //解析给js的数据
    public String getJsonObject() {
        // subject and comment are always sent as empty strings. Without a question no property is
        // added, and the result is {}.
        JsonObject object = new JsonObject();
        if (mQuestionEntity != null) {
            object.addProperty("id", mQuestionEntity.getId());
            object.addProperty("question", mQuestionEntity.getContent());
            object.addProperty("answer", mQuestionEntity.getAnswer());
            object.addProperty("subject", "");
            object.addProperty("comment", "");
            object.addProperty("analysis", mQuestionEntity.getAnalysis());
            object.addProperty("knowledge", mQuestionEntity.getKnowledge());
        }
        return object.toString();
    }

    /**
     * The generated binding attaches this to the root view, so clicks that reach the root land
     * here and do nothing.
     */
    @OnClick()
    public void onViewClicked() {
    }
}
