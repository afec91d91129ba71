/*
 * Picks images through the TakePhoto library and hands them back to the caller as an activity
 * result. The static starters pass options as intent extras: a crop flag for a single gallery pick
 * cropped to 400 by 400, otherwise a multi-pick whose limit defaults to 3, plus optional extra
 * data to echo back. onCreate reads those extras, enables compression and starts the pick, and the
 * take callbacks set the result and finish. Callers then pass onActivityResult's arguments to
 * checkActivityResult or checkCSActivityResult to get the images.
 */
package epd.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.talnora.core.tools.EfunToast;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.util.ArrayList;

public class EEETakePhotoActivity extends TakePhotoActivity {
    private static final String LIMIT = "limit";
    public static final String EXTRA_DATA = "extra_data";
    private static final String IS_CROP = "isCrop";
    public static final String EEETakePhotoSuccessPath = "EEETakePhotoSuccessPath";
    /**
     * Set only by takeSuccess; both check methods require it, so cancel and fail outcomes yield
     * null.
     */
    public static final int EEETakePhotoResultCode = 4201;
    public static final int EEE_SELECT_UPLOAD_IMAGE_QUEST_CODE = 4501;
    private static final String TAG = "EEETakePhotoActivity";

    int etImageCropHeight = 400;
    int etImageCropWidth = 400;
    private String mExtraData = null;

    public static void startCropPicByTakePhoto(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), EEETakePhotoActivity.class);
        intent.putExtra(IS_CROP, true);
        // Only this starter sets the crop flag; every other starter leads to the multi-pick.
        fragment.startActivityForResult(intent, EEE_SELECT_UPLOAD_IMAGE_QUEST_CODE);
    }

    public static void startCropPicByTakePhoto(int maxLimit, Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), EEETakePhotoActivity.class);
        intent.putExtra(LIMIT, maxLimit);

        fragment.startActivityForResult(intent, EEE_SELECT_UPLOAD_IMAGE_QUEST_CODE);
    }

    public static void startCropPicByTakePhoto(int maxLimit, Fragment fragment, String extraData) {
        Intent intent = new Intent(fragment.getContext(), EEETakePhotoActivity.class);
        intent.putExtra(LIMIT, maxLimit);
        intent.putExtra(EXTRA_DATA, extraData);

        fragment.startActivityForResult(intent, EEE_SELECT_UPLOAD_IMAGE_QUEST_CODE);
    }

    public static void startCropPicByTakePhoto(Activity activity) {
        Intent intent = new Intent(activity, EEETakePhotoActivity.class);

        // No limit extra is sent, so onCreate falls back to picking up to 3 images.
        activity.startActivityForResult(intent, EEE_SELECT_UPLOAD_IMAGE_QUEST_CODE);
    }

    public static void startCropPicByTakePhoto(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), EEETakePhotoActivity.class);

        // Uses the caller's own request code, which checkActivityResult would not accept;
        // checkCSActivityResult takes that same code as mCallBackCode.
        fragment.startActivityForResult(intent, requestCode);
    }


    /**
     * 数组返回时 返回code 在requestCode里面判断
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @return
     */
    public static ArrayList<TImage> checkActivityResult(int requestCode, int resultCode, Intent data) {
        if (EEE_SELECT_UPLOAD_IMAGE_QUEST_CODE == requestCode &&
                EEETakePhotoResultCode == resultCode &&
                data != null) {
            return (ArrayList<TImage>) data.getSerializableExtra(EEETakePhotoSuccessPath);
        }
        return null;
    }

    public static String checkCSActivityResult(int requestCode, int resultCode, Intent data, int mCallBackCode) {
        if (mCallBackCode == requestCode &&
                EEETakePhotoResultCode == resultCode &&
                data != null) {
            ArrayList<TImage> images = (ArrayList<TImage>) data.getSerializableExtra(EEETakePhotoSuccessPath);
            if (images != null && !images.isEmpty()) {
                // Only the first image's compressed path is returned, so further images from a
                // multi-pick are dropped.
                return images.get(0).getCompressPath();
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crop output target: a timestamp-named jpg under eeeCropImagetemp on external storage,
        // with the directory created if missing; only the crop path uses it.
        File file = new File(Environment.getExternalStorageDirectory(), "/eeeCropImagetemp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);

        int maxLimit = getIntent().getIntExtra(LIMIT, 3);
        mExtraData = getIntent().getStringExtra(EXTRA_DATA);
        // Defaults when an extra is absent: limit 3, null extra data, no crop.
        boolean isCrop = getIntent().getBooleanExtra(IS_CROP, false);
        TakePhoto takePhoto = getTakePhoto();
        configCompress(takePhoto);

        if (isCrop)
            takePhoto.onPickFromGalleryWithCrop(imageUri, getCropOptions(etImageCropHeight, etImageCropWidth));
        else
            takePhoto.onPickMultiple(maxLimit);

    }

    private void configCompress(TakePhoto takePhoto) {
        // Compression targets at most 1024 * 400 = 409600 bytes and a 1920 pixel limit.
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(1024 * 400)
                .setMaxPixel(1920)
                .create();
        takePhoto.onEnableCompress(config, false);
    }

    private CropOptions getCropOptions(int etImageCropHeight, int etImageCropWidth) {
        CropOptions.Builder builder = new CropOptions.Builder();

        builder.setOutputX(etImageCropHeight).setOutputY(etImageCropWidth);
        builder.setWithOwnCrop(false);
        return builder.create();
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
        Log.d(TAG, "takeCancel");
        // checkActivityResult returns null for this outcome.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        Log.d(TAG, "takeFail");
        EfunToast.showS(this, "fail");
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        Log.d(TAG, "takeSuccess");

        Intent intent = new Intent();
        // The image list travels as a Serializable extra that the check methods cast back to
        // ArrayList<TImage>; extra data is echoed only when nonempty.
        intent.putExtra(EEETakePhotoSuccessPath, result.getImages());
        if (!TextUtils.isEmpty(mExtraData)) {
            intent.putExtra(EXTRA_DATA, mExtraData);
        }

        setResult(EEETakePhotoResultCode, intent);
        finish();
    }
}
