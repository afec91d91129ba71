/*
 * Shows a prepared list of banner image views as pager pages, one per view. Each page's view is
 * added to the container when the page is created and removed when it is destroyed. When the
 * banner entries line up with the views by index and an entry has a URL, its picture is loaded for
 * the current orientation. A tap on that page then opens the URL in a web fragment inside the host
 * activity, which must be a FragmentContainerActivity.
 */
package epd.module.Community.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunStringUtil;

import epd.module.Common.view.CommonWebFr;
import epd.module.Community.summary.bean.CommuBannerBean;
import epd.module.FragmentContainerActivity;
import epd.utils.ScreenHelper;
import epd.utils.image.ImageManager;

import java.util.ArrayList;

/**
 * 社区Banner适配器
 */
public class CommunityBannerAdapter extends PagerAdapter {

    /**
     * Page views, indexed by position; their count sets the page count.
     */
    private ArrayList<ImageView> imageViews;
    /**
     * Banner entries, matched to imageViews by the same index.
     */
    private ArrayList<CommuBannerBean.ResultBean> resultBeens;
    private Activity mContext;
    private ScreenHelper screenHelper;

    public CommunityBannerAdapter(Activity context, ArrayList<ImageView> imageViews, ArrayList<CommuBannerBean.ResultBean> resultBeens) {
        this.mContext = context;
        this.imageViews = imageViews;
        this.resultBeens = resultBeens;
        screenHelper = new ScreenHelper(context);

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the view that instantiateItem added for this position.
        container.removeView(imageViews.get(position));
    }

    @Override
    public int getCount() {
        return imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, so identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        container.addView(imageViews.get(position));
        // If the two lists differ in size, no page gets an image or click. For example, 3 views
        // and 2 entries gives 3 blank, inert pages. An empty URL skips only that page.
        if (resultBeens.size() == imageViews.size() && EfunStringUtil.isNotEmpty(resultBeens.get(position).getUrl())) {
            screenHelper = new ScreenHelper(mContext);
            // Portrait uses the big picture and landscape the small one, checked each time a page
            // is created.
            if (screenHelper.isPortrait()) {
                ImageManager.displayImage(resultBeens.get(position).getBigpic(), imageViews.get(position));
            } else {
                ImageManager.displayImage(resultBeens.get(position).getSmallpic(), imageViews.get(position));
            }
            imageViews.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The casts below throw ClassCastException unless mContext is a
                    // FragmentContainerActivity. The click replaces the shown fragment, then makes
                    // the back button visible with the community back image.
                    CommonWebFr commonWebFr = new CommonWebFr();
                    Bundle webBundle = new Bundle();
                    // CommonWebFr reads the address from its arguments under the key "Url".
                    webBundle.putString("Url", resultBeens.get(position).getUrl());
                    commonWebFr.setArguments(webBundle);
                    ((FragmentContainerActivity) mContext).replaceFr(commonWebFr, "");
                    ((FragmentContainerActivity) mContext).getIvBack().setVisibility(View.VISIBLE);
                    ((FragmentContainerActivity) mContext).setBackImage(EfunResourceUtil.findDrawableIdByName(mContext, "epd_commu_btn_back"));
                }
            });
        }

        // This returned view is the object later compared in isViewFromObject.
        return imageViews.get(position);
    }

}
