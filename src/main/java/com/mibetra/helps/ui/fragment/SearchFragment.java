/*
 * Shows a grid of subject tags, a camera button and a web-link button, plus an info ad. Tapping
 * the camera or any tag captures a photo, crops it square and, on success, opens
 * SearchResultActivity with the image path. The TakePhoto instance is created lazily by
 * getTakePhoto and is fed the lifecycle events (create, save state, activity result) so the
 * capture flow survives the camera round trip. Permission checks pass through invoke, which parks
 * a pending call in invokeParam until onRequestPermissionsResult hands it back.
 */
package com.mibetra.helps.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.by.zhangying.adhelper.ADHelper;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.mibetra.helps.R;
import com.mibetra.helps.ad.util.AD;
import com.mibetra.helps.ad.util.Constants;
import com.mibetra.helps.ad.util.Logger;
import com.mibetra.helps.ui.activity.SearchResultActivity;
import com.mibetra.helps.ui.activity.TuiaWebActivity;
import com.mibetra.helps.ui.adapter.SortAdapter;
import com.mibetra.helps.ui.base.BaseFragment;

import java.io.File;

public class SearchFragment extends BaseFragment implements TakePhoto.TakeResultListener, InvokeListener {

    @BindView(R.id.iv_camera)
    ImageView ivCamera;

    @BindView(R.id.iv_tuia)
    ImageView ivTuia;

    @BindView(R.id.fl_ad)
    FrameLayout mAdLayout;

    @BindView(R.id.recycleView)
    RecyclerView mRecycleView;

    /**
     * Null until getTakePhoto first runs. initData calls it, so takePhoto() relies on initData
     * having run before any tap.
     */
    private TakePhoto takePhoto;
    /**
     * Holds the call that is waiting for a permission answer, and is set only when the check
     * returns WAIT.
     */
    private InvokeParam invokeParam;
    private CropOptions cropOptions;
    /**
     * Uri of the latest capture target file, replaced on every capture.
     */
    private Uri uri;

    private String[] mSorts = {"定义域","勾股定理","三角函数","立体几何","祈使句","感叹句","定语从句","文言文"};

    @Override
    protected int getContentId() {
        return R.layout.fragment_search;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Called before super.initData so the TakePhoto instance exists and restores its saved
        // state before the rest of setup.
        getTakePhoto().onCreate(savedInstanceState);

        super.initData(savedInstanceState);

        // INVISIBLE rather than GONE, so the hidden button still keeps its space in the layout.
        if (AD.isShowGoldLayout()) {
            ivTuia.setVisibility(View.VISIBLE);
        } else {
            ivTuia.setVisibility(View.INVISIBLE);
        }

        // Uses the shorter screen side so the crop is a square that fits either orientation. For
        // example, a 1080x1920 screen gives 1080x1080 output.
        int min = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        cropOptions = new CropOptions.Builder().setOutputX(min).setOutputY(min).setWithOwnCrop(false).create();
    }

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        super.initWidget(savedInstanceState);

        initRV();
    }

    private void initRV(){
        // Four columns, so the eight entries of mSorts fill two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),4);
        mRecycleView.setLayoutManager(layoutManager);

        SortAdapter adapter = new SortAdapter(getContext(),mSorts);
        mRecycleView.setAdapter(adapter);

        // A tap on any grid item starts the same capture flow as the camera button, and the
        // position is ignored.
        adapter.setOnLockListener(position -> SearchFragment.this.takePhoto());
    }

    private void takePhoto() {
        // Each capture gets a new file in the external cache directory, named by the current time
        // in milliseconds plus ".png", so successive captures don't overwrite each other.
        File file = new File(getContext().getExternalCacheDir(), System.currentTimeMillis()+".png");
        // Creates the cache directory if it is missing, so the capture has somewhere to write.
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Logger.outPut("debug", file.getAbsolutePath());
        uri = Uri.fromFile(file);
        takePhoto.onPickFromCaptureWithCrop(uri, cropOptions);
    }

    @Override
    protected void processLogic() {
        super.processLogic();

        ADHelper.createPageFactory(getContext()).showInfoAD(getActivity(), mAdLayout, 0);

    }

    @OnClick({R.id.iv_camera, R.id.iv_tuia})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_camera:
                takePhoto();
                break;
            case R.id.iv_tuia:
                Intent intent = new Intent(getContext(), TuiaWebActivity.class);
                intent.putExtra("url", Constants.Url_TUIA);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // The bound object wraps TakePhotoImpl so that its calls are checked through invoke
            // before they run. This fragment serves as both the result listener and the permission
            // listener.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }

        // Runs on every call, not only on creation, so the 500 * 1024 = 512000-byte compression
        // limit is applied again each time.
        takePhoto.onEnableCompress(new CompressConfig.Builder()
                .setMaxSize(500 * 1024)
                .create(), true);
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
        // Only the first image's original path is passed on, and an empty result opens nothing.
        if (result.getImages().size() > 0) {
            String path = result.getImages().get(0).getOriginalPath();

            Intent intent = new Intent(getContext(), SearchResultActivity.class);
            intent.putExtra("path", path);
            startActivity(intent);
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Log.e("debug", "takeFail = " + msg);
    }

    @Override
    public void takeCancel() {
        Log.e("debug", "takeCancel");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets TakePhoto store its pending capture state before the fragment saves its own.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // Only a WAIT result is kept, because in that case the answer arrives later through
        // onRequestPermissionsResult.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the stored invokeParam back so the call that was waiting for permission can go
        // ahead or be refused.
        PermissionManager.handlePermissionsResult(getActivity(), type, invokeParam, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the camera or crop result to TakePhoto, which reports back through takeSuccess,
        // takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Binding happens after the base class has inflated the root view, and the returned
        // Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the view fields and click listeners. A second unbind throws, so this relies on
        // onDestroyView running once for each onCreateView.
        unbinder.unbind();
    }
}
