/*
 * Shows one button per SKU string in a vertically scrolling list inside mContainerLayout and
 * reports taps through OnSkuItemClickListener. The constructor stores the list and calls init,
 * which sizes the rows from mHeight; in landscape it makes the rows shorter and halves marginSize.
 * Each button uses its SKU as the label key, and its background is looked up by a name built from
 * that SKU.
 */
package com.talnora.os.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talnora.os.constant.Constant;
import com.talnora.os.ui.view.base.BaseButtonView;
import com.talnora.os.ui.view.base.BaseFrameLayout;
import com.talnora.os.ui.view.base.BaseTitleView;

import java.util.HashMap;
import java.util.List;

public class BillingView extends BaseFrameLayout{
    private HashMap<Integer, TextView> viewMaps; 
    private List<String> skus;
    private OnSkuItemClickListener mOnSkuItemClickListener;
    
    public BillingView(Context context, List<String> skus) {
        super(context);
        this.skus = skus;
        // skus must not be null: its size is read here to size the map before init runs.
        viewMaps = new HashMap<Integer, TextView>(this.skus.size());
        init();
    }

    @Override
    protected boolean getLayoutContent() {
        return true;
    }

    @Override
    protected boolean getBackBtn() {
        return true;
    }

    @Override
    public boolean isKeepTabTitleWidth() {
        return true;
    }
    
    private void init(){
        int height;
        if(isPortrait){
            height = (int) (mHeight * Constant.ViewSize.INPUT_ITEM_HEIGHT[index]);
        }else{
            // Landscape rows are 80 percent of the portrait height; for example 1000 × 0.08 × 0.8
            // gives 64 px. marginSize is halved on this instance itself, so the halved value also
            // applies to the scroll view's bottom margin below.
            height = (int) (mHeight * Constant.ViewSize.INPUT_ITEM_HEIGHT[index] * 0.8);
            marginSize = marginSize / 2;
        }
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        // Every row shares these params: full width, fixed height, and margins on the left, top
        // and right only, so the gap between rows equals marginSize.
        params.setMargins(marginSize, marginSize, marginSize, 0);
        
        ScrollView scrollView = new ScrollView(mContext);
        scrollView.setVerticalScrollBarEnabled(false);
        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams fParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams sParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The bottom margin keeps the last row clear of the container's bottom edge.
        sParams.bottomMargin = marginSize;
        mContainerLayout.addView(scrollView, sParams);
        scrollView.addView(ll, fParams);
        for(int i = 0; i < skus.size(); i ++){
            // Captured as final so each click listener reports its own SKU, not the last value of
            // the loop.
            final String sku = skus.get(i);
            BaseButtonView bv = new BaseButtonView(mContext);
            bv.setBtnType(3);
            bv.setContentName(sku);
            bv.setBackgroundResource(createDrawable("efun_" + sku + "_selecter"));
            bv.invalidateView();
            bv.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so a listener set after construction still
                    // receives clicks; taps before one is set are dropped.
                    if(mOnSkuItemClickListener != null){
                        mOnSkuItemClickListener.onItemClick(sku);
                    }
                }
            });
            ll.addView(bv, params);
        }
    }

    @Override
    public String getTitleName() {
        return null;
    }

    @Override
    public BaseTitleView getTitleView() {
        return new BaseTitleView(mContext) {
            int width = 0, height = 0;
            @Override
            public int[] getBackSize() {
                height = (int) (mHeight * Constant.ViewSize.TITLE_BACK_HEIGHT[index]);
                width = height;
                return new int[]{width, height};
            }

            @Override
            public int[] getSetSize() {
                height = (int) (mHeight * Constant.ViewSize.TITLE_SET_HEIGHT[index]);
                width = height;
                return new int[]{width, height};
            }

            @Override
            public int[] getTitleSize() {
                height = (int) (mHeight * Constant.ViewSize.TITLE_NAME_HEIGHT[index]);
                width = (int) (height * Constant.ViewSize.TITLE_LOGIN_WIDTH[index]);
                return new int[]{width, height};
            }

            @Override
            public String titleName() {
                return "efun_logo";
            }

            @Override
            public boolean hasSetButton() {
                return true;
            }
        };
    }
    
    public interface OnSkuItemClickListener{
        void onItemClick(String sku);
    }
    
    public void setOnSkuItemClickListener(OnSkuItemClickListener l){
        // Replaces any earlier listener; passing null stops tap reports.
        mOnSkuItemClickListener = l;
    }
    
    public TextView getItemTextView(int position){
        // Returns null for any position that has no entry in the map.
        return viewMaps.get(position);
    }
}
