/*
 * Maps an ads-wall region type to the fully qualified name of its implementation class by
 * appending a class name to a fixed package prefix, so the class can then be loaded by name. A
 * null type is logged and rejected with a RuntimeException, and so is any enum value the switch
 * does not cover.
 */
package com.talnora.interfaces.feature.adswall;

import com.talnora.core.tools.EfunLogUtil;

public class AdsWallConfig {

    private static final String TAG = AdsWallConfig.class.getSimpleName();

    /**
     * The trailing dot is needed so that each constant below joins into a valid qualified class
     * name.
     */
    private static final String CLASS_PACKAGE_NAME = "com.talnora.interfaces.feature.adswall.impl.";

    private static final String CLASS_NAME_KR = CLASS_PACKAGE_NAME + "EfunAdsWallKR";
    private static final String CLASS_NAME_JP = CLASS_PACKAGE_NAME + "EfunAdsWallJP";
    private static final String CLASS_NAME_GB = CLASS_PACKAGE_NAME + "EfunAdsWallGB";
    private static final String CLASS_NAME_DEFAULT = CLASS_PACKAGE_NAME + "EfunAdsWallDefault";

    /*
    * 获取 AdsWall 实现类的class name，根据AdsWallType返回不同的实现类
    * */
    public static String getAdsWallClassName(EfunAdsWallFactory.AdsWallType adsWallType) {
        String className;
        if (adsWallType == null) {
            EfunLogUtil.logE(TAG + ":AdsWallType 没有初始化！！！");
            throw new RuntimeException("配置有误！！");
        }

        switch (adsWallType) {
            case KR:
                className = CLASS_NAME_KR;
                break;
            case JP:
                className = CLASS_NAME_JP;
                break;
            case GB:
                className = CLASS_NAME_GB;
                break;
            case DEFUALT:
                className = CLASS_NAME_DEFAULT;
                break;
            default:
                throw new RuntimeException("配置有误！！");
        }
        return className;
    }
}
