/*
 * Binds each comment-notification entry to a list row. A row shows the replier's icon and name,
 * either a picture or the source text, either a like mark or the reply text, and a short date.
 * Tapping a row opens the entry's URL in a CommonWebFr through the host activity. The adapter
 * keeps the caller's list by reference, so changes to that list appear once the adapter is
 * notified.
 */
package epd.module.Person.message.comment.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunStringUtil;

import epd.android.support.v7.widget.RecyclerView;
import epd.module.Common.view.CommonWebFr;
import epd.module.FragmentContainerActivity;
import epd.module.Person.message.comment.bean.PersonMessageCommentBean;
import epd.utils.image.ImageManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PersonMessageCommentAdapter extends RecyclerView.Adapter<PersonMessageCommentAdapter.ViewHolder> {

    /**
     * Held by reference and must not be null, since getItemCount reads its size directly.
     */
    private ArrayList<PersonMessageCommentBean.ResultBeanX.ResultBean> mBeen;
    private Context mContext;
    private LayoutInflater mInflater;
    private static String REPLY_TYPE_LIKE = "LIKE";
    private static String REPLY_TYPE_TOPIC = "TOPIC";

    public PersonMessageCommentAdapter(Context context, ArrayList<PersonMessageCommentBean.ResultBeanX.ResultBean> dataBeans) {
        this.mContext = context;
        this.mBeen = dataBeans;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Formats epoch milliseconds as month-day and 24-hour time in the device's default time zone,
     * dropping the year. For instance, a time on 5 March at 14:07 local shows as "03-05 14:07". A
     * new formatter is built on each call.
     */
    private String getFormatCreatedTime(long createdTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        return sdf.format(new Date(createdTime));
    }

    @Override
    public int getItemCount() {
        return mBeen.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final PersonMessageCommentBean.ResultBeanX.ResultBean bean = mBeen.get(position);
        ImageManager.displayImage(bean.getReplyIcon(), holder.smallIcon);
        // Each branch sets the visibility of both views, because rows are recycled and may still
        // carry the state of an earlier item.
        if (EfunStringUtil.isNotEmpty(bean.getPicture())) {
            ImageManager.displayImage(bean.getPicture(), holder.bigIcon);
            holder.bigIcon.setVisibility(View.VISIBLE);
            holder.title.setVisibility(View.GONE);
        } else {
            holder.bigIcon.setVisibility(View.GONE);
            holder.title.setText(bean.getSourceContent());
            holder.title.setVisibility(View.VISIBLE);
        }

        holder.tvNickname.setText(bean.getReplyUsername());
        // The constant is the receiver of equals, so a null reply type does not throw and falls to
        // the comment branch.
        if (REPLY_TYPE_LIKE.equals(bean.getReplyType())) {
            holder.like.setVisibility(View.VISIBLE);
            holder.tvComment.setVisibility(View.GONE);
        } else {
            holder.like.setVisibility(View.GONE);
            holder.tvComment.setText(bean.getReplyContent());
            holder.tvComment.setVisibility(View.VISIBLE);
        }

        // A zero or negative time is treated as unset and shows blank text instead of a 1970 date.
        if (bean.getCreatedTime() > 0) {
            holder.tvTime.setText(getFormatCreatedTime(bean.getCreatedTime()));
        } else {
            holder.tvTime.setText("");
        }

        // The listener is replaced on every bind and captures this row's bean, so a recycled row
        // opens the right URL. The context must be a FragmentContainerActivity, or the cast fails
        // on tap.
        holder.llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonWebFr commonWebFr = new CommonWebFr();
                Bundle bundle = new Bundle();
                // The address is passed to the web fragment under the key "Url".
                bundle.putString("Url", bean.getUrl());
                commonWebFr.setArguments(bundle);
                ((FragmentContainerActivity) mContext).replaceFr(commonWebFr, "");
            }
        });

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so that RecyclerView adds the row itself.
        View v = mInflater.inflate(EfunResourceUtil.findLayoutIdByName(mContext, "epd_fr_person_msg_comment_item"), parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    /**
     * Non-static so it can use the adapter's context to resolve view ids by name.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        //感兴趣的内容的小图标
        ImageView smallIcon;
        //评论人昵称
        TextView tvNickname;
        //评论内容
        TextView tvComment;
        //发表内容的时间
        TextView tvTime;
        //大图标
        ImageView bigIcon;

        /**
         * Row container that receives the click listener.
         */
        LinearLayout llRoot;

        /**
         * Shown in place of the comment text when the reply type is LIKE.
         */
        ImageView like;

        /**
         * Shows the source content when the entry has no picture.
         */
        TextView title;

        public ViewHolder(View itemView) {
            super(itemView);

            llRoot = (LinearLayout) itemView.findViewById(EfunResourceUtil.findViewIdByName(mContext, "ll_root"));
            smallIcon = (ImageView) itemView.findViewById(EfunResourceUtil.findViewIdByName(mContext, "iv_person_msg_comment_small_icon"));
            tvNickname = (TextView) itemView.findViewById(EfunResourceUtil.findViewIdByName(mContext, "tv_person_msg_comment_nickname"));
            tvComment = (TextView) itemView.findViewById(EfunResourceUtil.findViewIdByName(mContext, "tv_person_msg_comment_content"));
            tvTime = (TextView) itemView.findViewById(EfunResourceUtil.findViewIdByName(mContext, "tv_person_msg_comment_time"));
            bigIcon = (ImageView) itemView.findViewById(EfunResourceUtil.findViewIdByName(mContext, "iv_person_msg_comment_big_icon"));
            like = (ImageView) itemView.findViewById(EfunResourceUtil.findViewIdByName(mContext, "person_msg_comment_like"));
            title = (TextView) itemView.findViewById(EfunResourceUtil.findViewIdByName(mContext, "person_msg_comment_title"));

        }
    }
}
