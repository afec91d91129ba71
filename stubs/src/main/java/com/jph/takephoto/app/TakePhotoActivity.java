/*
 * Stand-in for the TakePhoto library (com.jph.takephoto), not served at a usable version: picks
 * pictures from the device gallery (one to crop, or several), crops and compresses them into files
 * of the app, and reports them to the activity.
 */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * An activity that picks pictures through getTakePhoto(): the gallery's answer arrives in
 * onActivityResult, and the pictures, cropped and compressed into files, go to takeSuccess (or
 * takeCancel, takeFail).
 */
public class TakePhotoActivity extends Activity implements TakePhoto {
    private static final int PICK = 1001;
    private CompressConfig compress;
    private CropOptions crop;
    private Uri cropTo;
    private int limit;

    public TakePhoto getTakePhoto() {
        return this;
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        cropTo = outPutUri;
        crop = options;
        pick(1);
    }

    @Override
    public void onPickMultiple(int limit) {
        crop = null;
        pick(limit);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        // showCompressDialog is ignored and no dialog is shown, unlike TakePhoto, which can show
        // one while it compresses.
        compress = config;
    }

    private void pick(int limit) {
        this.limit = limit;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // The system gallery is asked here, and the limit is kept only by dropping the extra
        // pictures in onActivityResult, whereas TakePhoto's own multi-picker stops the user at the
        // limit.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1);
        startActivityForResult(intent, PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            takeCancel();
            return;
        }
        ArrayList<Uri> picked = new ArrayList<>();
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                picked.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            picked.add(data.getData());
        }
        ArrayList<TImage> images = new ArrayList<>();
        try {
            for (Uri uri : picked.subList(0, Math.min(limit, picked.size()))) {
                Bitmap bitmap;
                try (InputStream in = getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                if (bitmap == null) {
                    throw new IllegalArgumentException("not a picture: " + uri);
                }
                boolean toUri = cropTo != null && crop != null;
                File original = toUri ? new File(cropTo.getPath()) : file("pick");
                if (crop != null) {
                    // The crop is made without the user, by scaling the picture and cutting out
                    // its centre at the output size, where TakePhoto opens a cropping screen.
                    bitmap = centreCrop(bitmap, crop.getOutputX(), crop.getOutputY());
                }
                // The crop's file is the caller's; else the original is written only when it is the picture given.
                if (toUri || compress == null) {
                    write(bitmap, original, 95);
                }
                images.add(new TImage(compress == null ? original.getPath() : compressed(bitmap).getPath()));
            }
        } catch (Exception e) {
            takeFail(new TResult(images), String.valueOf(e));
            return;
        }
        if (images.isEmpty()) {
            takeCancel();
        } else {
            takeSuccess(new TResult(images));
        }
    }

    private File file(String prefix) {
        File dir = new File(getCacheDir(), "takephoto");
        dir.mkdirs();
        return new File(dir, prefix + System.nanoTime() + ".jpg");
    }

    private static Bitmap centreCrop(Bitmap bitmap, int width, int height) {
        float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(width, Math.round(bitmap.getWidth() * scale)),
                Math.max(height, Math.round(bitmap.getHeight() * scale)), true);
        return Bitmap.createBitmap(scaled, (scaled.getWidth() - width) / 2, (scaled.getHeight() - height) / 2, width, height);
    }

    private File compressed(Bitmap bitmap) throws Exception {
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > compress.getMaxPixel()) {
            float scale = compress.getMaxPixel() / (float) longest;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        File out = file("compress");
        for (int quality = 90; ; quality -= 10) {
            write(bitmap, out, quality);
            if (out.length() <= compress.getMaxSize() || quality <= 10) {
                return out;
            }
        }
    }

    private static void write(Bitmap bitmap, File file, int quality) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }

    public void takeSuccess(TResult result) {
    }

    public void takeFail(TResult result, String msg) {
    }

    public void takeCancel() {
    }
}
