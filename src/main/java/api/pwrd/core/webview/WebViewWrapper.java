/*
 * Static bridge that manages at most one web view dialog: dialogData holds its name, URL and
 * insets, and dialog holds the WebViewDialog. The expected order is init, then load and optionally
 * changeInsets, then show, with hide or destroy afterwards. Every call other than init logs and
 * returns if init has not run, and load, show, hide and destroy also reject a name other than the
 * last one given to init. init, load and changeInsets change state on the caller's thread, while
 * show, hide and destroy post their work to the UI thread and check state when it runs.
 */
package api.pwrd.core.webview;

import android.util.Log;

import api.pwrd.core.main.MainActivity;

public class WebViewWrapper {


    private static WebViewData dialogData;
    private static WebViewDialog dialog;


    /**
     * Scales each input by density/3: density 2.0 and top 90 gives (90*2.0)/3 = 60, and the cast
     * truncates, so top 100 gives 66. The values are only stored and reach the web view at the
     * next show.
     */
    public static void changeInsets(final String name, int top, int left, int bottom, int right)
    {
        if(dialogData == null)
        {
            Log.e("com.tortatix.ff", "WebViewWrapper：Please call init before show");
            return;
        }

        float density = MainActivity.currentActivity.getResources().getDisplayMetrics().density;
        Log.i("com.tortatix.ff", "density:" + density);
        dialogData.top = (int)((top*density)/3);
        dialogData.left = (int)((left*density)/3);
        dialogData.bottom = (int)((bottom*density)/3);
        dialogData.right = (int)((right*density)/3);
    }

    /**
     * The checks are repeated inside run() because it executes later on the UI thread. Dismissing
     * and dropping the dialog keeps dialogData, so a later show with the same name builds a fresh
     * dialog.
     */
    public static void destroy(final String name)
    {
        if(dialogData != null) {
            MainActivity.currentActivity.runOnUiThread (new Runnable() {
                public void run() {
                    if (dialogData == null)   {
                        Log.e("com.tortatix.ff", "WebViewWrapper：Please call init before hide");
                        return;
                    }
                    else if(!dialogData.name.equals(name))  {
                        Log.e("com.tortatix.ff", "WebViewWrapper：Can't find webview " + name);
                        return;
                    }

                    // the dialog only exists after show
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            });
        }
        else{
            Log.e(MainActivity.getApplicationName(), "似乎我应该关闭一个 WebViewDialog 但是没找到？");
        }
    }

    public static void hide(final String name, final boolean useEffects, final int edge, final float duration) {
        MainActivity.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (dialogData == null) {
                    Log.e("com.tortatix.ff", "WebViewWrapper：Please call init before hide");
                    return;
                } else if (!dialogData.name.equals(name)) {
                    Log.e("com.tortatix.ff", "WebViewWrapper：Can't find webview " + name);
                    return;
                }
                if (dialog != null) {
                    // A hidden dialog stays in the dialog field and is reused by the next show.
                    dialog.hide(useEffects, edge, duration);
                }
            }
        });
    }

    public static void init(String name, int top, int left, int bottom, int right) {
        // The existing holder is reused, so a second init with a new name replaces the old one,
        // and calls with the old name are rejected from then on.
        if (dialogData == null) {
            dialogData = new WebViewData();
        }
        float density = MainActivity.currentActivity.getResources().getDisplayMetrics().density;
        dialogData.name = name;


        changeInsets(name,top,left,bottom,right);

    }

    public static void load(final String name, String url) {
        if (dialogData == null) {
            Log.e("com.tortatix.ff", "WebViewWrapper：Please call init before load");
            return;
        } else if (!dialogData.name.equals(name)) {
            Log.e("com.tortatix.ff", "WebViewWrapper：Can't find webview " + name);
            return;
        }
        // Only stored here; the page loads when show passes the URL to the dialog.
        dialogData.url = url;
    }

    public static void show(final String name, final boolean fade, final int edge, final float duration) {
        MainActivity.currentActivity.runOnUiThread(new Runnable() {

            public void run() {
                Log.w("com.tortatix.ff", "WebViewWrapper：Call web browser show " + name);

                if (dialogData == null) {
                    Log.e("com.tortatix.ff", "WebViewWrapper：Please call init before show");
                    return;
                } else if (!dialogData.name.equals(name)) {
                    Log.e("com.tortatix.ff", "WebViewWrapper：Can't find webview " + name);
                    return;
                } else if (dialog == null) {
                    Log.i("com.tortatix.ff", "WebViewWrapper：Create new dialog" + name);
                    dialog = new WebViewDialog();
                } else {
                    Log.i("com.tortatix.ff", "WebViewWrapper：Reuse " + name);
                }

                dialog.dialogData = dialogData;
                dialog.show(fade, edge, duration);
            }
        });
    }


}
