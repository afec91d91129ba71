/*
 * Overlays a black full-screen ViewPager that stays hidden until show is called. show gives the
 * pager a fresh adapter over the URL list and jumps to the clicked thumbnail's index. hide drops
 * the adapter and hides the overlay again. Each page is a new ImageView, filled by Glide through
 * ImageManager, that closes the overlay when tapped.
 */
package epd.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import epd.utils.image.ImageManager;

import java.util.List;

/**
 * Full-screen pictures over the platform's screen: show(clicked thumbnail, thumbnails, their
 * URLs) opens at the clicked one, a swipe turns to the others, a tap or back closes.
 */
public class ImageWatcher extends FrameLayout {
    private final ViewPager pager;

    public ImageWatcher(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        setVisibility(GONE);
        // A plain ViewPager, so swiping between pictures is always on.
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void show(ImageView clicked, List<ImageView> thumbnails, final List<String> urls) {
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // One page per URL; the thumbnails only give the start index, so both lists have
                // to be in the same order.
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the ImageView itself, as instantiateItem returns it.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView picture = new ImageView(container.getContext());
                picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
                picture.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hide();
                    }
                });
                ImageManager.displayImage(urls.get(position), picture);
                container.addView(picture);
                return picture;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // indexOf gives -1 when the clicked view is not in the list, and Math.max turns that into
        // the first page.
        pager.setCurrentItem(Math.max(0, thumbnails.indexOf(clicked)));
        setVisibility(VISIBLE);
        // Raises the overlay above any siblings added after it.
        bringToFront();
    }

    /** Closes the pictures; false if none were shown. */
    public boolean hide() {
        if (getVisibility() != VISIBLE) {
            return false;
        }
        setVisibility(GONE);
        // Clearing the adapter lets the pager destroy its pages, removing their image views.
        pager.setAdapter(null);
        return true;
    }
}
