/*
 * Feeds a RecyclerView with news rows plus one trailing footer. getItemCount adds the footer only
 * when there is at least one row, and getItemViewType marks the position just past the last row as
 * the footer. onCreateViewHolder and onBindViewHolder inflate and fill a row or the footer
 * according to that type. The row list is the caller's own reference, so after changing it the
 * caller must notify the adapter; setFooterStatus notifies by itself. Tapping a row that has a URL
 * opens that page in CommonWebFr inside the container activity.
 */
package epd.module.Community.summary.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunStringUtil;

import epd.android.support.v7.widget.RecyclerView;
import epd.module.Common.view.CommonWebFr;
import epd.module.Community.summary.bean.CommuSumActvityBean;
import epd.module.FragmentContainerActivity;
import epd.utils.CommonUtil;
import epd.utils.image.ImageManager;

import java.util.ArrayList;

/**
 * The rows of a news tab and, below them, the footer: loading (0, more pages to come) or the end
 * line (1). A row opens its page in CommonWebFr.
 */
public class CommuSumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_FOOTER = 1;
    private final Activity mContext;
    /**
     * Kept by reference, not copied: rows the caller adds appear after a notify call.
     */
    private final ArrayList<CommuSumActvityBean.ResultBean> resultBeens;
    private final RecyclerView recyclerView;
    /**
     * Starts at 0, so the footer shows loading until it is told otherwise.
     */
    private int footerStatus;

    public CommuSumAdapter(Activity context, ArrayList<CommuSumActvityBean.ResultBean> resultBeens, RecyclerView recyclerView) {
        this.mContext = context;
        this.resultBeens = resultBeens;
        this.recyclerView = recyclerView;
    }

    /** 0: more pages to load, 1: all loaded. */
    public void setFooterStatus(int status) {
        footerStatus = status;
        // Rebinds every item, not just the footer.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // An empty list shows no footer at all; three rows give four items.
        return resultBeens.size() == 0 ? 0 : resultBeens.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With three rows, positions 0 to 2 are rows and position 3 is the footer.
        return position == resultBeens.size() ? TYPE_FOOTER : TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == TYPE_FOOTER) {
            // Inflated against the parent without attaching it, so the RecyclerView supplies the
            // layout params.
            return new FooterViewHolder(inflater.inflate(EfunResourceUtil.findLayoutIdByName(mContext, "epd_recyclerview_footer"), parent, false));
        }
        return new NormalViewHolder(inflater.inflate(EfunResourceUtil.findLayoutIdByName(mContext, "epd_fr_commu_sum_item"), parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Status 0 shows the animated image and the loading text; any other value hides the image
        // and shows the end line.
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footer = (FooterViewHolder) holder;
            footer.ivLoading.setVisibility(footerStatus == 0 ? View.VISIBLE : View.GONE);
            footer.tvStatus.setText(EfunResourceUtil.findStringByName(mContext, footerStatus == 0 ? "epd_recyclerview_footer_loading" : "epd_footer_line"));
            return;
        }
        // Final so that the click listener can read the row's URL when it is tapped.
        final CommuSumActvityBean.ResultBean bean = resultBeens.get(position);
        NormalViewHolder row = (NormalViewHolder) holder;
        row.title.setText(bean.getTitle());
        row.time.setText(bean.getTime());
        ImageManager.displayImage(bean.getPic(), row.pic, CommonUtil.getEfunOrQfunDrawableId(mContext, "video_image_loading"));
        // Rows without a URL get a null listener, which also clears a listener left on a recycled
        // holder.
        row.itemView.setOnClickListener(EfunStringUtil.isEmpty(bean.getUrl()) ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonWebFr commonWebFr = new CommonWebFr();
                Bundle webBundle = new Bundle();
                webBundle.putString("Url", bean.getUrl());
                commonWebFr.setArguments(webBundle);
                ((FragmentContainerActivity) mContext).replaceFr(commonWebFr, "");
                ((FragmentContainerActivity) mContext).getIvBack().setVisibility(View.VISIBLE);
            }
        });
    }

    private class NormalViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView time;
        ImageView pic;

        NormalViewHolder(View view) {
            super(view);
            // Each view id is looked up by name once per holder, not on every bind.
            title = (TextView) view.findViewById(EfunResourceUtil.findViewIdByName(mContext, "tv_commu_sum_item_title"));
            time = (TextView) view.findViewById(EfunResourceUtil.findViewIdByName(mContext, "tv_commu_sum_item_time"));
            pic = (ImageView) view.findViewById(EfunResourceUtil.findViewIdByName(mContext, "iv_commu_sum_item_pic"));
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        ImageView ivLoading;
        TextView tvStatus;

        FooterViewHolder(View view) {
            super(view);
            ivLoading = (ImageView) view.findViewById(EfunResourceUtil.findViewIdByName(mContext, "iv_footer_loading"));
            tvStatus = (TextView) view.findViewById(EfunResourceUtil.findViewIdByName(mContext, "tv_recycler_view"));
            // The GIF is loaded once when the footer holder is made; binding only toggles the
            // image's visibility.
            Glide.with(mContext).load(CommonUtil.getEfunOrQfunDrawableId(mContext, "loading")).asGif().into(ivLoading);
        }
    }
}
