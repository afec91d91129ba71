/*
 * Base for fragments that inflate their layout once and keep it in childView, so a later
 * onCreateView returns the same view instead of building a new one. On the first inflation it runs
 * the subclass hook onActivityCreated(View, Bundle) and then loadData, whose default uploads a
 * page-open event tagged with typeId or, when that is empty, getModuleId. Visibility changes from
 * setUserVisibleHint go to onVisible, which calls loadData again, or to onInVisible. The host can
 * call setTypeId and setRequestUrl before loading; requestUrl is only stored and read back here.
 */
package epd.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import epd.config.PlatformContext;
import epd.event.bean.PageEventEntity;
import epd.event.util.PlatformEventUtil;
import epd.utils.log.PlatformLogUtil;

/**
 * Describe 所有FragMentADD/加载时使用 请勿直接使用/继承 ！！！
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The inflated root survives onDestroyView, so the next onCreateView returns this same
     * instance with its state intact.
     */
    protected View childView;

    /**
     * Holds the last visibility value seen by setUserVisibleHint.
     */
    protected boolean isVisible;
    /**
     * 标志位，页面布局是否被初始化。
     */
    public boolean isPrepared = false;
    /**
     * 标志位，页面状态是否是重新加载的 如果是不再监听 不重复加载数据
     */
    protected boolean isAgain;
    protected FrameLayout containerView;
    /**
     * Captured only when the view is first inflated, so arguments set after that are not seen
     * through this field.
     */
    protected Bundle mBundle;


    private String requestUrl;
    private String typeId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PlatformLogUtil.logI(BaseFragment.this.getClass().getName() + ":onCreateView");
        // Inflate only once. Because attachToRoot is false, a freshly inflated view has no parent,
        // so isAgain stays false.
        if (this.childView == null) {
            if (getArguments() != null) {
                mBundle = getArguments();
            }
            // 将view添加到 childView 引用
            this.childView = inflater.inflate(LayoutId(), container, false);//inflate
            // 不是重新加载
            this.isAgain = false;
        }
        // A reused view may still be attached to its old container. A view can have only one
        // parent, so it must be detached before it is returned. Finding a parent is what marks the
        // view as reloaded.
        ViewGroup parent = (ViewGroup) this.childView.getParent();
        if (parent != null) {
            parent.removeView(this.childView);
            // 重新加载
            this.isAgain = true;
        }
        this.isPrepared = true;
        // 页面加载完成
        if (!isAgain) {
            onActivityCreated(this.childView, mBundle);
            //首次加载数据
            loadData();
        }
        // Unlike the setup hook, click wiring runs on every onCreateView, so overrides must cope
        // with running more than once on the same view.
        setOnClickEvent();

        return childView;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlatformLogUtil.logI(BaseFragment.this.getClass().getName() + ":onCreate");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Set in onCreateView and cleared here, so it tracks whether a view currently exists.
        isPrepared = false;
        PlatformLogUtil.logI(BaseFragment.this.getClass().getName() + ":onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PlatformLogUtil.logI(BaseFragment.this.getClass().getName() + ":onDestroy");
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 初始化数据加载
     */
    protected void loadData() {
        // The default load only reports the page-open event. Overrides should call super to keep
        // that event.
        onOpenPageEvent();
    }

    protected void onInVisible() {

    }

    /**
     * Becoming visible runs loadData again, so each tab switch repeats the load and uploads
     * another page event.
     */
    protected void onVisible() {
        //切换tab 加载/重新加载 数据
        loadData();
    }

    /**
     * 初始化点击事件
     */
    protected void setOnClickEvent() {

    }

    /**
     * 设置页面id
     */
    protected abstract String getModuleId();

    /**
     * 设置布局 不用创建
     *
     * @return
     */
    protected abstract int LayoutId();

    /**
     * 初始化操作
     *
     * @param view
     * @param args
     */
    protected abstract void onActivityCreated(@Nullable View view, Bundle args);


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            //相当于onResume
            isVisible = true;
            onVisible();
        } else {
            //相当于onPause
            isVisible = false;
            onInVisible();
        }
    }

    protected void onOpenPageEvent() {
        //判断 typeId是否存在，不存在取moduleId
        String mImpl = typeId;//模块id
        // A typeId set by the host takes priority. A null or empty one falls back to the
        // subclass's module id.
        if (TextUtils.isEmpty(mImpl)) {
            mImpl = getModuleId();
        }
        PlatformLogUtil.logI("模块id = " + mImpl);

        Activity mActivity = getActivity();
        // Nothing is sent when there is no live activity or no id at all.
        if (mActivity == null || mActivity.isFinishing() || TextUtils.isEmpty(mImpl)) {
            return;
        }

        PageEventEntity pageEventEntity = new PageEventEntity();
        // Common fields are filled from the activity first. The module id and the trace id from
        // PlatformContext.getSign are then set on the entity before upload.
        PlatformEventUtil.fillBaseEventInfo(mActivity, pageEventEntity);
        pageEventEntity.setModuleId(mImpl);
        pageEventEntity.setTraceId(PlatformContext.getSign());
        PlatformEventUtil.uploadPlatformEvent(mActivity, "hoverBntClick", pageEventEntity);
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public String getTypeId() {
        return typeId;
    }


}
