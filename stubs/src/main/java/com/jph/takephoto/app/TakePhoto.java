/*
 * Stand-in for the TakePhoto library (com.jph.takephoto), not served at a usable version: picks
 * pictures from the device gallery (one to crop, or several), crops and compresses them into files
 * of the app, and reports them to the activity.
 */
package com.jph.takephoto.app;

import android.net.Uri;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;

/** Asks the gallery for pictures on behalf of a TakePhotoActivity. */
public interface TakePhoto {
    /** One picture, cropped into the file of the URI. */
    void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options);

    /** Up to limit pictures. */
    void onPickMultiple(int limit);

    void onEnableCompress(CompressConfig config, boolean showCompressDialog);
}
