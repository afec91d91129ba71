/*
 * Keeps the Activity's system bars hidden in sticky immersive mode on API 19 and above. Apply arms
 * needResetVisibility and schedules ResetVisibility after 600 ms. ResetVisibility then reapplies
 * the flags and reschedules itself every 600 ms while the flag stays set. A listener on the decor
 * view clears the flag once the view reports exactly the wanted flags, which ends the loop.
 */
package helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import java.lang.ref.WeakReference;

@TargetApi(19)
public class ImmersiveMode
{
    /**
     * The no-argument Handler binds to the looper of the thread that loads this class, so that
     * thread must have one; the main thread does.
     */
    private static Handler handler = new Handler();
    private static final long DELAY_TIME = 600;
    private static final int VISIBILITY_FLAG =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    private static boolean needRegisterListener = true;
    private static boolean needResetVisibility = false;
    /**
     * The weak reference is used only to compare identity, so that a new decor view gets the
     * listener again without the old view being kept alive.
     */
    private static WeakReference<View> registeredDecorView = null;

    public static void Apply()
    {
        if (Build.VERSION.SDK_INT < 19)
            return;

        Activity activity = Helper.GetContext();
        if (activity == null)
            return;

        // Without window focus nothing is scheduled. MainActivity calls this on every focus
        // change, so gaining focus is what arms the loop.
        if (!activity.hasWindowFocus())
            return;

        needResetVisibility = true;

        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                ImmersiveMode.ResetVisibility();
            }
        }, DELAY_TIME);

        View decorView = activity.getWindow().getDecorView();
        if (needRegisterListener || registeredDecorView == null || registeredDecorView.get() != decorView)
        {
            needRegisterListener = false;
            registeredDecorView = new WeakReference<View>(decorView);
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
            {
                public void onSystemUiVisibilityChange(int visibility)
                {
                    // The test is exact equality with the full flag set, not a bit check, so any
                    // extra visibility bit keeps the reset loop running.
                    if (Helper.GetContext().getWindow().getDecorView().getSystemUiVisibility() == VISIBILITY_FLAG)
                    {
                        needResetVisibility = false;
                    }
                }
            });
        }
    }

    public static void ResetVisibility()
    {
        if (!needResetVisibility)
            return;

        Helper.GetContext().getWindow().getDecorView().setSystemUiVisibility(VISIBILITY_FLAG);
        // Each Apply posts its own chain, so repeated calls can run several chains at once until
        // the flag is cleared.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                ImmersiveMode.ResetVisibility();
            }
        }, DELAY_TIME);
    }
}
