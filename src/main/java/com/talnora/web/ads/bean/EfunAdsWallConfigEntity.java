/*
 * Mutable settings holder that describes one wall before it is shown: which controls appear, what
 * size the wall and its buttons take, and how the daily hint looks. EfunOpenWeb creates a fresh
 * instance, fills it through the setters according to the stored system-notice flag, and passes it
 * to EfunAdsWallEntrance.efunOpenAdsWall. The class implements Serializable, so an instance can be
 * written with Java serialization. None of the setters validates its input;
 * EfunOpenWeb.setWebViewWidth screens the wall fractions before they reach this class.
 */
package com.talnora.web.ads.bean;

import android.graphics.Color;

import com.talnora.web.ads.EfunAdsWallEntrance;

import java.io.Serializable;

/**
 * 广告墙配置状态
 */
public class EfunAdsWallConfigEntity implements Serializable {

    /**
     * 显示后退按钮
     */
    private boolean showBackBtn = false;
    /**
     * 显示X关闭按钮
     */
    private boolean showCloseBtn = true;
    /**
     * 显示每日进行不显示广告的Button
     */
    private boolean showDailyHint = false;
    /**
     * 是否展现为非法的广告dailyHint
     */
    private boolean unAuthorize = false;
    /**
     * 每日不再显示的Button 的高度占屏幕比例
     */
    private float mDailyHintHeightPercentage;
    /**
     * 关闭按钮占屏幕比例
     */
    private float mCloseButtonHeightPercentage;
    /**
     * 广告墙占横向屏幕百分比
     */
    private float mWallScreenPercentageWidth = 1f;
    /**
     * 广告墙占纵向屏幕百分比
     */
    private float mWallScreenPercentageHeight = 1f;
    /**
     * 广告墙种类
     */
    private EfunAdsWallEntrance.AdsWallType mAdsWallType;
    /**
     * 每日再无提示文案
     */
    private String mDailyHintText;
    /**
     * 每日再无提示文本的颜色
     */
    private int mDailyHintTextColor = Color.LTGRAY;
    /**
     * 每日再无提示背景颜色
     */
    private int mDailyHintBackgroundColor = Color.argb((int) (256 * 0.8), 0, 0, 0);
    /**
     * 每日再无提示背景圆角半径
     */
    private float mDailyHintBackgroundRadius = 10;

    /**
     * Null until setAdsWallType is called. EfunOpenWeb always sets it, to either SYSTEM_NOTICE or
     * ADVERTISE_WALL.
     */
    public EfunAdsWallEntrance.AdsWallType getAdsWallType() {
        return mAdsWallType;
    }

    /**
     * Defaults to 0 because the field has no initializer; EfunOpenWeb never sets it.
     */
    public float getCloseButtonHeightPercentage() {
        return mCloseButtonHeightPercentage;
    }

    /**
     * The default is Color.argb((int) (256 * 0.8), 0, 0, 0). 256 * 0.8 is 204.8, which the int
     * cast truncates to 204, so the default is black at alpha 204 out of 255.
     */
    public int getDailyHintBackgroundColor() {
        return mDailyHintBackgroundColor;
    }

    public float getDailyHintBackgroundRadius() {
        return mDailyHintBackgroundRadius;
    }

    /**
     * Defaults to 0 because the field has no initializer, the same as the close-button share.
     */
    public float getDailyHintHeightPercentage() {
        return mDailyHintHeightPercentage;
    }

    /**
     * Null until set. EfunOpenWeb copies the caller's hint string in unchanged, and that string
     * may itself be null.
     */
    public String getDailyHintText() {
        return mDailyHintText;
    }

    public int getDailyHintTextColor() {
        return mDailyHintTextColor;
    }

    /**
     * Defaults to 1f. EfunOpenWeb overwrites it with the inherited default for the chosen wall
     * type, a value that setWebViewWidth keeps within (0, 1].
     */
    public float getWallScreenPercentageHeight() {
        return mWallScreenPercentageHeight;
    }

    /**
     * Same default and source as the height value; EfunOpenWeb sets width and height to one shared
     * fraction.
     */
    public float getWallScreenPercentageWidth() {
        return mWallScreenPercentageWidth;
    }

    /**
     * False by default. EfunOpenWeb sets it true only for SYSTEM_NOTICE.
     */
    public boolean isShowBackBtn() {
        return showBackBtn;
    }

    /**
     * True by default, and EfunOpenWeb sets it true again for both wall types.
     */
    public boolean isShowCloseBtn() {
        return showCloseBtn;
    }

    /**
     * False by default. EfunOpenWeb sets it true only for ADVERTISE_WALL.
     */
    public boolean isShowDailyHint() {
        return showDailyHint;
    }

    public boolean isUnauthorize() {
        return unAuthorize;
    }

    public void setAdsWallType(EfunAdsWallEntrance.AdsWallType adsWallType) {
        mAdsWallType = adsWallType;
    }

    public void setCloseButtonHeightPercentage(float closeButtonHeightPercentage) {
        mCloseButtonHeightPercentage = closeButtonHeightPercentage;
    }

    public void setDailyHintBackgroundColor(int dailyHintBackgroundColor) {
        mDailyHintBackgroundColor = dailyHintBackgroundColor;
    }

    public void setDailyHintBackgroundRadius(float dailyHintBackgroundRadius) {
        mDailyHintBackgroundRadius = dailyHintBackgroundRadius;
    }

    public void setDailyHintHeightPercentage(float dailyHintHeightPercentage) {
        mDailyHintHeightPercentage = dailyHintHeightPercentage;
    }

    public void setDailyHintText(String dailyHintText) {
        mDailyHintText = dailyHintText;
    }

    public void setDailyHintTextColor(int dailyHintTextColor) {
        mDailyHintTextColor = dailyHintTextColor;
    }

    public void setShowBackBtn(boolean showBackBtn) {
        this.showBackBtn = showBackBtn;
    }

    public void setShowCloseBtn(boolean showCloseBtn) {
        this.showCloseBtn = showCloseBtn;
    }

    public void setShowDailyHint(boolean showDailyHint) {
        this.showDailyHint = showDailyHint;
    }

    /**
     * The parameter name differs in case from the field unAuthorize, so no this. prefix is needed.
     */
    public void setUnauthorize(boolean unauthorize) {
        unAuthorize = unauthorize;
    }

    public void setWallScreenPercentageHeight(float wallScreenPercentageHeight) {
        mWallScreenPercentageHeight = wallScreenPercentageHeight;
    }

    public void setWallScreenPercentageWidth(float wallScreenPercentageWidth) {
        mWallScreenPercentageWidth = wallScreenPercentageWidth;
    }

    @Override
    public String toString() {
        // Lists all thirteen fields, with the hint text in quotes so that a null value reads as
        // 'null'.
        return "EfunAdsWallConfigEntity{" +
                "showBackBtn=" + showBackBtn +
                ", showCloseBtn=" + showCloseBtn +
                ", showDailyHint=" + showDailyHint +
                ", unAuthorize=" + unAuthorize +
                ", mDailyHintHeightPercentage=" + mDailyHintHeightPercentage +
                ", mCloseButtonHeightPercentage=" + mCloseButtonHeightPercentage +
                ", mWallScreenPercentageWidth=" + mWallScreenPercentageWidth +
                ", mWallScreenPercentageHeight=" + mWallScreenPercentageHeight +
                ", mAdsWallType=" + mAdsWallType +
                ", mDailyHintText='" + mDailyHintText + '\'' +
                ", mDailyHintTextColor=" + mDailyHintTextColor +
                ", mDailyHintBackgroundColor=" + mDailyHintBackgroundColor +
                ", mDailyHintBackgroundRadius=" + mDailyHintBackgroundRadius +
                '}';
    }
}
