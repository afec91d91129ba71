package epd.utils.image;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Shows pictures from the platform's URLs in image views (through Glide). */
public class ImageManager {
    public static void displayImage(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    /** With a picture shown while loading and when loading fails. */
    public static void displayImage(String url, ImageView imageView, int placeholderRes) {
        Glide.with(imageView.getContext()).load(url).placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }
}
