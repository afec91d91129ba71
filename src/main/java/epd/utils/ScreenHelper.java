/*
 * Measures the current screen once, at construction, and derives a dialog-sized area from it. init
 * fills the pixel size, the portrait flag and the phone-or-tablet flag, and getAvailableScreen
 * scales the size by fractions chosen from those two flags. A null activity leaves every field at
 * its default, so the size is 0 and isTablet reports true.
 */
package epd.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * 判断与获取屏幕大小的类  ，还能判断是手机或者平板
 */
public class ScreenHelper {

    Activity activity;
    int screenWidth;
    int screenHeight;
    boolean isPortrait = false;
    boolean isPhone;

    public static int calcStatusBarHeight(Context context){
        int statusBarHeight = -1;
        try {
            // Reads the status_bar_height resource id by reflection on an internal class; any
            // failure is printed and -1 is returned.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    public ScreenHelper(Activity activity) {
        this.activity = activity;
        init();
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public boolean isTablet() {
        return !isPhone;
    }

    public boolean isPhone() {
        return isPhone;
    }

    public boolean isPortrait() {
        return isPortrait;
    }

    public int[] getAvailableScreen(Context context) {
        int availableWidth;
        int availableHeight;
        if (isPhone) {
            if (isPortrait) { //手机竖屏
                availableWidth = screenWidth * 7 / 8;
                // Example: a portrait phone at 1080 by 1920 gets 945 by 1536, with integer
                // division truncating.
                availableHeight = screenHeight * 4 / 5;
            } else { //手机横屏
                availableWidth = screenWidth * 7 / 8;
                availableHeight = screenHeight * 7 / 8;
            }
        } else {
            if (isPortrait) { //平板竖屏
                availableWidth = screenWidth * 2 / 3;
                availableHeight = screenHeight * 3 / 5;
            } else { //平板横屏
                availableWidth = screenWidth * 3 / 5;
                availableHeight = screenHeight * 7 / 8;
            }
        }
        return new int[]{availableWidth, availableHeight};
    }

    private void init() {
        if(activity == null){
            return;
        }
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        Configuration configuration = activity.getResources().getConfiguration();

        if (Build.VERSION.SDK_INT > 16) {
            // Above API 16 the size is dp times densityDpi / 160, so 360 dp at 480 dpi gives 1080
            // pixels.
            screenWidth = (int) (configuration.densityDpi / 160.0 * configuration.screenWidthDp);
            screenHeight = (int) (configuration.densityDpi / 160.0 * configuration.screenHeightDp);
        } else {
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
        }
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT)  //竖屏
            isPortrait = true;

        //屏幕尺寸
        double diagonalPixels = Math.sqrt(Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2)
                + Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2));

        if (diagonalPixels < 6.0)
            isPhone = true;
        else
            isPhone = false;
    }
}
