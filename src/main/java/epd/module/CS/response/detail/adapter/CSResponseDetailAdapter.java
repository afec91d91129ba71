/*
 * Shows a customer-service thread in a RecyclerView using two row layouts: rows whose replyRole is
 * exactly "player" use the player layout, and all others use the CS reply layout. Player rows take
 * their name and avatar from the logged-in Member, not from the row itself. Reply rows use the
 * row's csNickname and csIcon, with a localized fallback name. Both kinds show time, text and a
 * strip of square thumbnails parsed from the comma-separated img field. Tapping a thumbnail
 * reports it through the Callback set by setPictureClickCallBack.
 */
package epd.module.CS.response.detail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunStringUtil;

import epd.android.support.v7.widget.RecyclerView;
import epd.config.PlatformContext;
import epd.module.CS.response.detail.bean.CSResponseDetailBean;
import epd.utils.image.ImageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CSResponseDetailAdapter extends epd.android.support.v7.widget.RecyclerView.Adapter<epd.android.support.v7.widget.RecyclerView.ViewHolder> {

    /**
     * The view-type constants are returned by getItemViewType and switched on in
     * onCreateViewHolder, so the two must stay in step.
     */
    private static final int TYPE_PLAYER = 0; //player的问题
    private static final int TYPE_REPLY = 1; //cs的回答

    private LayoutInflater mInflater;

    /**
     * Kept as the very list passed in, not a copy, so the counts and binds always read that list's
     * current contents.
     */
    private ArrayList<CSResponseDetailBean.ResultBean> mBeen;
    private Context mContext;
    private Callback mCallback;

    public CSResponseDetailAdapter(Context context, ArrayList<CSResponseDetailBean.ResultBean> resultBeens) {
        this.mContext = context;
        this.mBeen = resultBeens;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return mBeen.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The match is exact and case-sensitive, and it needs a non-null replyRole on every row;
        // for example "Player" or "cs" both give TYPE_REPLY.
        return mBeen.get(position).getReplyRole().equals("player") ? TYPE_PLAYER : TYPE_REPLY;
    }

    @Override
    public void onBindViewHolder(epd.android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
        final CSResponseDetailBean.ResultBean bean = mBeen.get(position);
        if (holder instanceof PlayerViewHolder) {
            String name = "";
            // An empty username falls back to the localized "epd_person_nick_name_player" string,
            // and the result feeds both the name label and the text avatar.
            if (TextUtils.isEmpty(PlatformContext.getMember().getUsername())) {
                name = EfunResourceUtil.findStringByName(mContext, "epd_person_nick_name_player");
            } else {
                name = PlatformContext.getMember().getUsername();
            }

            // A member icon URL shows the image avatar; with no icon, the text avatar is shown
            // instead.
            if (!TextUtils.isEmpty(PlatformContext.getMember().getIcon())) {
                ((PlayerViewHolder) holder).rlTextIcon.setVisibility(View.GONE);
                ((PlayerViewHolder) holder).ivIcon.setVisibility(View.VISIBLE);
                ImageManager.displayImage(PlatformContext.getMember().getIcon(), ((PlayerViewHolder) holder).ivIcon);
            } else {
                ((PlayerViewHolder) holder).rlTextIcon.setVisibility(View.VISIBLE);
                ((PlayerViewHolder) holder).ivIcon.setVisibility(View.GONE);
                // Guarded because substring(0, 1) throws on an empty string; for a name such as
                // "Mia" the text avatar shows "M".
                if (!TextUtils.isEmpty(name)) {
                    ((PlayerViewHolder) holder).tvTextIcon.setText(name.substring(0, 1));
                }
            }

            ((PlayerViewHolder) holder).tvName.setText(name);
            ((PlayerViewHolder) holder).tvTime.setText(bean.getReplyTime());
            ((PlayerViewHolder) holder).tvContent.setText(bean.getContent());
            // For example, img "a.jpg,b.jpg" produces two thumbnails. A trailing comma as in
            // "a.jpg," still gives one, because String.split drops trailing empty strings.
            if (!TextUtils.isEmpty(bean.getImg())) {
                ((PlayerViewHolder) holder).lyPic.setVisibility(View.VISIBLE);
                String[] picArray = bean.getImg().split(",");
                setImageViewPager(((PlayerViewHolder) holder).lyPic, picArray);
            } else {
                ((PlayerViewHolder) holder).lyPic.setVisibility(View.GONE);
            }
        } else if (holder instanceof ReplyViewHolder) {
            // When csNickname is empty, the localized "epd_cs" string is used for both the label
            // and the text avatar. If that string is also empty, neither view is set here.
            if (EfunStringUtil.isEmpty(bean.getCsNickname())) {//如果cs昵称为null，统一显示成cs
                String name = EfunResourceUtil.findStringByName(mContext, "epd_cs");
                if (!TextUtils.isEmpty(name)) {
                    ((ReplyViewHolder) holder).tvName.setText(name);
                    ((ReplyViewHolder) holder).tvTextIcon.setText(name.substring(0, 1));
                }
            } else {
                ((ReplyViewHolder) holder).tvName.setText(bean.getCsNickname());
                ((ReplyViewHolder) holder).tvTextIcon.setText(bean.getCsNickname().substring(0, 1));
            }
            ((ReplyViewHolder) holder).tvTime.setText(bean.getReplyTime());
            ((ReplyViewHolder) holder).tvContent.setText(bean.getContent());

            // The avatar switch depends only on csIcon, so a row with a nickname but no icon still
            // shows the text avatar built above.
            if (TextUtils.isEmpty(bean.getCsIcon())) {//如果cs头像不存在，显示文字icon
                ((ReplyViewHolder) holder).rlTextIcon.setVisibility(View.VISIBLE);
                ((ReplyViewHolder) holder).ivIcon.setVisibility(View.GONE);
            } else {
                ((ReplyViewHolder) holder).rlTextIcon.setVisibility(View.GONE);
                ((ReplyViewHolder) holder).ivIcon.setVisibility(View.VISIBLE);
                ImageManager.displayImage(bean.getCsIcon(), ((ReplyViewHolder) holder).ivIcon);
            }

            if (!TextUtils.isEmpty(bean.getImg())) {
                ((ReplyViewHolder) holder).lyPic.setVisibility(View.VISIBLE);
                String[] picArray = bean.getImg().split(",");
                setImageViewPager(((ReplyViewHolder) holder).lyPic, picArray);
            } else {
                ((ReplyViewHolder) holder).lyPic.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public epd.android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only ever returns TYPE_PLAYER or TYPE_REPLY, so the default branch is
        // not reached by this adapter's own types.
        switch (viewType) {
            case TYPE_PLAYER:
                return new PlayerViewHolder(mInflater.inflate(EfunResourceUtil.findLayoutIdByName(mContext, "epd_fr_cs_response_detail_item_player"), parent, false));
            case TYPE_REPLY:
                return new ReplyViewHolder(mInflater.inflate(EfunResourceUtil.findLayoutIdByName(mContext, "epd_fr_cs_response_detail_item_cs"), parent, false));
            default:
                return null;
        }
    }

    private class PlayerViewHolder extends epd.android.support.v7.widget.RecyclerView.ViewHolder {
        RelativeLayout rlTextIcon;
        TextView tvTextIcon;
        ImageView ivIcon;
        TextView tvName;
        TextView tvTime;
        TextView tvContent;
        LinearLayout lyPic;

        public PlayerViewHolder(View itemView) {
            super(itemView);
            // View ids are resolved by name at runtime through the resource helper, so these
            // strings must match the ids in the inflated player layout.
            rlTextIcon = (RelativeLayout) itemView.findViewById(EfunResourceUtil.findViewIdByName(mContext, "rl_cs_response_detail_player_text_icon"));
            tvTextIcon = (TextView) itemView.findViewById(EfunResourceUtil.findViewIdByName(mContext, "tv_cs_response_detail_player_text_icon"));
            ivIcon = (ImageView) itemView.findViewById(EfunResourceUtil.findViewIdByName(mContext, "iv_cs_response_detail_player_icon"));
            tvName = (TextView) itemView.findViewById(EfunResourceUtil.findViewIdByName(mContext, "tv_cs_response_detail_name_player"));
            tvTime = (TextView) itemView.findViewById(EfunResourceUtil.findViewIdByName(mContext, "tv_cs_response_detail_time_player"));
            tvContent = (TextView) itemView.findViewById(EfunResourceUtil.findViewIdByName(mContext, "tv_cs_response_detail_content_player"));
            lyPic = (LinearLayout) itemView.findViewById(EfunResourceUtil.findViewIdByName(mContext, "ly_response_detail_item_player"));
        }
    }

    private class ReplyViewHolder extends epd.android.support.v7.widget.RecyclerView.ViewHolder {
        RelativeLayout rlTextIcon;
        TextView tvTextIcon;
        ImageView ivIcon;
        TextView tvName;
        TextView tvTime;
        TextView tvContent;
        LinearLayout lyPic;

        public ReplyViewHolder(View itemView) {
            super(itemView);
            // These are the reply layout's counterparts of the player ids and must match the ids
            // in "epd_fr_cs_response_detail_item_cs".
            rlTextIcon = (RelativeLayout) itemView.findViewById(EfunResourceUtil.findViewIdByName(mContext, "rl_cs_response_detail_reply_text_icon"));
            tvTextIcon = (TextView) itemView.findViewById(EfunResourceUtil.findViewIdByName(mContext, "tv_cs_response_detail_reply_text_icon"));
            ivIcon = (ImageView) itemView.findViewById(EfunResourceUtil.findViewIdByName(mContext, "iv_cs_response_detail_reply_icon"));
            tvName = (TextView) itemView.findViewById(EfunResourceUtil.findViewIdByName(mContext, "tv_cs_response_detail_name_reply"));
            tvTime = (TextView) itemView.findViewById(EfunResourceUtil.findViewIdByName(mContext, "tv_cs_response_detail_time_reply"));
            tvContent = (TextView) itemView.findViewById(EfunResourceUtil.findViewIdByName(mContext, "tv_cs_response_detail_content_reply"));
            lyPic = (LinearLayout) itemView.findViewById(EfunResourceUtil.findViewIdByName(mContext, "ly_response_detail_item_reply"));
        }
    }


    /**
     * Rebuilds the thumbnail strip for one row. The old children are removed first because view
     * holders are reused across positions; without this, thumbnails from earlier rows would pile
     * up.
     */
    private void setImageViewPager(LinearLayout lyPic, String[] picArray) {
        lyPic.removeAllViews();
        final String[] url = picArray;
        final List<ImageView> mPicImageViews = new ArrayList<>();

        // Each URL gets its own ImageView, so for "a,b,c" three views are added in order and
        // mPicImageViews ends up holding all three.
        for (int i = 0; i < url.length; i++) {
            final ImageView imageView = new ImageView(mContext);
            // Width and height both come from the "y76" dimension, so every thumbnail is square,
            // and setMargins adds 10 raw pixels on each side.
            int width = (int) mContext.getResources().getDimensionPixelSize(EfunResourceUtil.getResourcesIdByName(mContext, "dimen", "y76"));
            int height = width;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            lp.setMargins(10, 10, 10, 10);
            imageView.setLayoutParams(lp);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageManager.displayImage(url[i], imageView);
            mPicImageViews.add(imageView);
            lyPic.addView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a callback, taps are ignored. Otherwise the callback receives the
                    // tapped view, every thumbnail view of this row in order, and the URLs as a
                    // fixed-size list backed by the array.
                    if (mCallback != null) {
                        mCallback.onThumbPictureClick(imageView, mPicImageViews, Arrays.asList(url));
                    }
                }
            });
        }
    }

    /**
     * Reads the platform's internal "status_bar_height" dimension id by reflection and converts it
     * to pixels. It returns -1 if any step throws, such as the class or field being absent.
     */
    public int calcStatusBarHeight(Context context) {
        int statusBarHeight = -1;
        try {
            Class clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }


    /**
     * Lets the host react to a thumbnail tap, for example to open a full-size viewer, with both
     * the tapped view and its siblings.
     */
    public interface Callback {
        void onThumbPictureClick(ImageView imageView, List<ImageView> mPicImageViews, List<String> urls);
    }

    /**
     * Returns this adapter so the setter can be chained onto the constructor call; passing null
     * turns thumbnail taps into no-ops.
     */
    public CSResponseDetailAdapter setPictureClickCallBack(Callback callback) {
        this.mCallback = callback;
        return this;
    }
}
