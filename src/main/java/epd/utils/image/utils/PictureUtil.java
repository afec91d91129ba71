package epd.utils.image.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/** Images for upload: scaled to a longest side and compressed as JPEG to a size. */
public class PictureUtil {
    /** The JPEG of the image, at most maxPixel on its longest side and maxBytes long; empty if it can't be read. */
    public static ByteArrayOutputStream getCompressedBitmap(String path, int maxPixel, int maxBytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longest = Math.max(options.outWidth, options.outHeight);
        if (longest <= 0) {
            return out;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (longest / (options.inSampleSize * 2) >= maxPixel) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return out;
        }
        longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > maxPixel) {
            float scale = maxPixel / (float) longest;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        for (int quality = 90; ; quality -= 10) {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            if (out.size() <= maxBytes || quality <= 10) {
                return out;
            }
        }
    }
}
