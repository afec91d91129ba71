/*
 * Runs the whole upload on a pool thread. It compresses the picture at path and hex-encodes the
 * JPEG, then posts it with the platform's session values to the upload URL. The JSON answer
 * becomes either success with the image URL or fail. Every outcome reaches the callback on the
 * main thread: EpdRequestClient delivers there, and the decode failure is posted through a
 * main-looper Handler.
 */
package epd.utils.image;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talnora.core.tools.EfunStringUtil;

import epd.config.PlatformContext;
import epd.utils.CommonUtil;
import epd.utils.HttpUtil.EpdRequestClient;
import epd.utils.HttpUtil.bean.EpdRequestBean;
import epd.utils.HttpUtil.callback.EpdRequestCallback;
import epd.utils.image.utils.PictureUtil;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ForkJoinPool;

import org.json.JSONObject;

/**
 * Uploads a picture picked on a platform web page: compressed (1920 px, 400 KiB), hex-encoded, to
 * image_uploadByChar; the callback gets the image's URL.
 */
public class UploadImageUtil {
    public interface UploadImageCallback {
        void success(String imageUrl);

        void fail();
    }

    public static void uploadImage(final Context context, final String path, final UploadImageCallback callback) {
        ForkJoinPool.commonPool().execute(new Runnable() {
            @Override
            public void run() {
                // Decoding and repeatedly recompressing a large photo is slow, hence the pool
                // thread. Limits are 1920 px on the longest side and 400 × 1024 = 409600 bytes.
                ByteArrayOutputStream jpeg = PictureUtil.getCompressedBitmap(path, 1920, 400 * 1024);
                // An empty stream means the file could not be decoded. fail is posted to the main
                // thread so this path matches the HTTP outcomes.
                if (jpeg.size() == 0) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.fail();
                        }
                    });
                    return;
                }
                // Hex text takes two characters per byte, so a 409600-byte JPEG becomes about
                // 819200 characters of form data.
                String imgStr = CommonUtil.byte2hex(jpeg.toByteArray());
                // The image name is the MD5 of the hex text, so the same picture uploaded twice is
                // sent under the same name.
                EpdRequestBean.Builder request = new EpdRequestBean.Builder()
                        .url(PlatformContext.getPlatUrlMaps().get("efunImgUploadUrl") + "image_uploadByChar.shtml")
                        .params("signature", PlatformContext.getSign())
                        .params("timestamp", PlatformContext.getTimestamp())
                        .params("userid", PlatformContext.getUid())
                        .params("gameCode", PlatformContext.getGameCode())
                        .params("imgName", EfunStringUtil.toMd5(imgStr, false))
                        .params("suffix", "jpg")
                        .params("group", "web")
                        .params("packageVersion", PlatformContext.getPackageVersion())
                        .params("language", PlatformContext.getLanguage())
                        .params("imgStr", imgStr)
                        .callback(new EpdRequestCallback() {
                            @Override
                            public void onSuccess(String result) {
                                JSONObject answer;
                                try {
                                    // An answer that is not JSON becomes an empty object, which
                                    // has no code and so falls through to fail instead of
                                    // throwing.
                                    answer = new JSONObject(result);
                                } catch (Exception e) {
                                    answer = new JSONObject();
                                }
                                // Only the code "1000" counts as success; any other or missing
                                // code calls fail.
                                if ("1000".equals(answer.optString("code"))) {
                                    callback.success(answer.optString("imgUrl"));
                                } else {
                                    callback.fail();
                                }
                            }

                            @Override
                            public void onError() {
                                callback.fail();
                            }
                        });
                // log false keeps the long hex string out of the log line; POST sends the
                // parameters as a form.
                EpdRequestClient.newCall(request.build(), context, EpdRequestClient.EnumRequest.POST, false).execute();
            }
        });
    }
}
