/*
 * Replacement for the TakePhoto library (com.jph.takephoto): camera and crop through the system's
 * apps, with compression of the result.
 */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Capture with crop: the camera writes next to the output file, the crop app writes the output
 * file, which is then compressed and reported. The apps reach the files through the app's
 * FileProvider "<package>.fileprovider".
 */
public class TakePhotoImpl implements TakePhoto {

    private static final int REQUEST_CAPTURE = 1006;
    private static final int REQUEST_CROP = 1007;

    private final TContextWrap contextWrap;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private Uri captureUri;
    private CropOptions cropOptions;
    private CompressConfig compressConfig;

    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        this.contextWrap = TContextWrap.of(fragment);
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outPutUri = savedInstanceState.getParcelable("outPutUri");
            captureUri = savedInstanceState.getParcelable("captureUri");
            cropOptions = (CropOptions) savedInstanceState.getSerializable("cropOptions");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("outPutUri", outPutUri);
        outState.putParcelable("captureUri", captureUri);
        outState.putSerializable("cropOptions", cropOptions);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        // The showCompressDialog flag is ignored here. The TakePhoto library instead shows a
        // progress dialog while compressing when the flag is true.
        compressConfig = config;
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        File output = new File(outPutUri.getPath());
        captureUri = contentUri(new File(output.getParentFile(), "capture_" + output.getName()));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, captureUri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, REQUEST_CAPTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_CROP) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
        } else if (requestCode == REQUEST_CAPTURE) {
            crop();
        } else {
            finish();
        }
    }

    /**
     * Asks the system crop app to crop the capture into the output file, at the options' size.
     */
    private void crop() {
        Uri output = contentUri(new File(outPutUri.getPath()));
        Intent intent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(captureUri, "image/*")
                .putExtra("crop", "true")
                .putExtra("scale", true)
                .putExtra("return-data", false)
                .putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The write grant covers the clip's uri, so the crop app may write the output.
        intent.setClipData(ClipData.newRawUri("output", output));
        if (cropOptions.getOutputX() > 0 && cropOptions.getOutputY() > 0) {
            intent.putExtra("aspectX", cropOptions.getOutputX())
                    .putExtra("aspectY", cropOptions.getOutputY())
                    .putExtra("outputX", cropOptions.getOutputX())
                    .putExtra("outputY", cropOptions.getOutputY());
        }
        start(intent, REQUEST_CROP);
    }

    private void finish() {
        File file = new File(outPutUri.getPath());
        TResult result = TResult.of(new TImage(file.getPath()));
        if (!file.isFile() || file.length() == 0) {
            listener.takeFail(result, "no image was written");
        } else if (compressConfig != null && !compress(file, compressConfig.getMaxSize())) {
            listener.takeFail(result, "the image could not be compressed");
        } else {
            listener.takeSuccess(result);
        }
    }

    /**
     * Re-encodes an image larger than maxSize as JPEG, lowering the quality to 10, then halving its
     * sides, until it fits.
     */
    private static boolean compress(File file, int maxSize) {
        if (file.length() <= maxSize) {
            return true;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            return false;
        }
        int quality = 90;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxSize) {
            if (quality > 10) {
                quality -= 10;
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 2),
                        Math.max(1, bitmap.getHeight() / 2), true);
            }
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The compressed JPEG overwrites the output file itself, so finish reports only the
        // original path. The TakePhoto library instead writes the compressed image to a separate
        // file and reports it as the image's compress path.
        try (FileOutputStream stream = new FileOutputStream(file)) {
            out.writeTo(stream);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private Uri contentUri(File file) {
        Context context = contextWrap.getActivity();
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    private void start(Intent intent, int requestCode) {
        try {
            contextWrap.getFragment().startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(TResult.of(null), "no app to take or crop the photo");
        }
    }
}
