package epd.module.CS.response.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import epd.android.support.v7.widget.RecyclerView;
import epd.module.CS.response.bean.CSResponseModuleBean;
import epd.utils.CommonUtil;
import epd.widget.recyclerView.OnRecyclerViewItemClickListener;

import java.util.ArrayList;

/**
 * 回复中的问题列表整体适配器
 */
public class CSResponseContainAdapter extends SwipeMenuAdapter<RecyclerView.ViewHolder> {
    public static final int LOADING = 0;
    public static final int NO_DATA = 1;
    //区分正常类型和footer类型
    private final static int TYPE_NORMAL = 0;
    private final static int TYPE_FOOTER = 1;
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<CSResponseModuleBean.ResultBean> mCSResponseModuleBeenList;
    private OnRecyclerViewItemClickListener mListener;
    private RecyclerView recyclerView;
    private int currentStatus = LOADING;

    public CSResponseContainAdapter(Context mContext, ArrayList<CSResponseModuleBean.ResultBean> mCSResponseModuleBeenList,RecyclerView recyclerView) {
        this.mContext = mContext;
        this.mCSResponseModuleBeenList = mCSResponseModuleBeenList;
        mInflater = LayoutInflater.from(mContext);
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return mCSResponseModuleBeenList.size() == 0 ? 0 : mCSResponseModuleBeenList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == mCSResponseModuleBeenList.size()) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NormalViewHolder) {
            CSResponseModuleBean.ResultBean bean = mCSResponseModuleBeenList.get(position);
            ((NormalViewHolder) holder).title.setText(bean.getQuestionsTitle());
            ((NormalViewHolder) holder).date.setText(bean.getLastModifiedTime());
            ((NormalViewHolder) holder).ivRedPoint.setVisibility(bean.getHasNew() == 0 ? View.INVISIBLE : View.VISIBLE);
        } else if (holder instanceof FooterViewHolder) {
            switch (currentStatus) {
                case LOADING:
                    ((FooterViewHolder) holder).mProgressBar.setVisibility(View.VISIBLE);
                    ((FooterViewHolder) holder).tvStatus.setText(EfunResourceUtil.findStringByName(mContext, "epd_recyclerview_footer_loading"));
                    break;
                case NO_DATA:
                    View firstChild = recyclerView.getChildAt(0);
                    if (firstChild != null) {
                        int totalHeight = firstChild.getHeight() * (getItemCount() - 1);
                        if (totalHeight >= recyclerView.getHeight()) {
                            EfunLogUtil.logI("子项数量：" + (getItemCount() - 1));
                            ((FooterViewHolder) holder).tvStatus.setVisibility(View.VISIBLE);
                        } else {
                            EfunLogUtil.logI("数据不占满全屏，不显示我是有底线的文案");
                            ((FooterViewHolder) holder).tvStatus.setVisibility(View.GONE);
                        }
                    }
                    ((FooterViewHolder) holder).tvStatus.setText(EfunResourceUtil.findStringByName(mContext, "epd_footer_line"));
                    ((FooterViewHolder) holder).mProgressBar.setVisibility(View.GONE);
                    ((FooterViewHolder) holder).llFooter.setBackgroundColor(mContext.getResources().getColor(EfunResourceUtil.findColorIdByName(mContext, "epd_bg")));
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        switch (viewType) {
            case TYPE_NORMAL:
                NormalViewHolder normalViewHolder = new NormalViewHolder(realContentView, mListener);
                return normalViewHolder;
            case TYPE_FOOTER:
                FooterViewHolder footerViewHolder = new FooterViewHolder(realContentView);
                return footerViewHolder;
        }
        return null;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case TYPE_NORMAL:
                view = mInflater.inflate(EfunResourceUtil.findLayoutIdByName(mContext,"epd_fr_cs_response_item"), parent, false);
                break;
            case TYPE_FOOTER:
                view = mInflater.inflate(EfunResourceUtil.findLayoutIdByName(mContext,"epd_recyclerview_footer"), parent, false);
                break;
        }
        return view;
    }

    private class NormalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {//内部类ViewHolder，用来存放子View  
        private TextView title;
        private TextView date;
        private ImageView ivRedPoint;
        private OnRecyclerViewItemClickListener listener;

        private NormalViewHolder(View view, OnRecyclerViewItemClickListener listener) {
            super(view);
            this.listener = listener;
            title = (TextView) view.findViewById(EfunResourceUtil.findViewIdByName(mContext,"tv_cs_response_item_title"));
            date = (TextView) view.findViewById(EfunResourceUtil.findViewIdByName(mContext,"tv_cs_response_item_date"));
            ivRedPoint = (ImageView) view.findViewById(EfunResourceUtil.findViewIdByName(mContext,"iv_cs_response_item_icon"));
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        ImageView mProgressBar;
        LinearLayout llFooter;
        TextView tvStatus;

        private FooterViewHolder(View itemView) {
            super(itemView);
            llFooter = (LinearLayout) itemView.findViewById(EfunResourceUtil.findViewIdByName(mContext,"ll_recycler_view_foot"));
            mProgressBar = (ImageView) itemView.findViewById(EfunResourceUtil.findViewIdByName(mContext,"iv_footer_loading"));
            tvStatus = (TextView) itemView.findViewById(EfunResourceUtil.findViewIdByName(mContext,"tv_recycler_view"));
            Glide.with(mContext).load(CommonUtil.getEfunOrQfunDrawableId(mContext,"loading")).asGif().into(mProgressBar);
        }
    }

    /**
     * 让消失的红点消失
     *
     * @param prostion
     */
    public void removeRedPoint(int prostion) {
        this.mCSResponseModuleBeenList.get(prostion).setHasNew(0);
        notifyDataSetChanged();
    }

    /**
     * 状态设置
     *
     * @param status
     */
    public void setFooterStatus(int status) {
        currentStatus = status;
        notifyDataSetChanged();
    }

    public void setRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mListener = listener;
    }

}
