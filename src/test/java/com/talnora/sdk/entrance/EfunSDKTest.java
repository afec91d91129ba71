/*
 * Exercises the SDK entrance on a Robolectric activity initialised through the EfunSDK singleton.
 * Tracking events count only when sent on the main thread, and a role level set on the entity
 * shows up among AppsFlyer's recorded events. Whether EfunShare can share depends on the packages
 * installed. A LINE share without the LINE app starts nothing and fires neither callback. Before
 * each test a fresh activity is built, initial is called on it, and the main looper is idled.
 */
package com.talnora.sdk.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.talnora.core.PlatformTestBase;
import com.talnora.interfaces.feature.share.EfunShare;
import com.talnora.interfaces.feature.share.util.EfunLineShare;
import com.talnora.sdk.callback.EfunShareCallback;
import com.talnora.sdk.entrance.constant.EfunShareType;
import com.talnora.sdk.entrance.entity.EfunTrackingEventEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules under the SDK entrance's jobs, on a game activity with the shipped settings (market AE). */
@RunWith(RobolectricTestRunner.class)
public class EfunSDKTest extends PlatformTestBase {
    /**
     * Rebuilt before every test, so no test sees another's activity state.
     */
    private Activity activity;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        EfunSDK.getInstance().initial(activity);
        // Runs whatever initial posted to the main looper, so each test starts on a finished
        // initialisation.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void offTheMainThreadAFeatureDoesNothing() throws Exception {
        // The event is sent from a separate thread; join makes sure that thread has finished
        // before the main-thread event, so its absence is not a timing accident.
        Thread worker = new Thread(() -> EfunSDK.getInstance().efunTrackingEvent(activity, new EfunTrackingEventEntity("from_worker")));
        worker.start();
        worker.join();
        EfunSDK.getInstance().efunTrackingEvent(activity, new EfunTrackingEventEntity("from_main"));
        // Recorded events read as the name followed by its parameter map; "from_main" being
        // present proves recording works, so the missing "from_worker" is down to the thread.
        List<String> events = AppsFlyerLib.getInstance().events();
        assertFalse(events.contains("from_worker {}"));
        assertTrue(events.contains("from_main {}"));
    }

    @Test
    public void aRoleLevelGivenWithoutABundleReachesTheTrackers() {
        EfunTrackingEventEntity entity = new EfunTrackingEventEntity("levelReached");
        // The level is set on the entity alone, with no Bundle, yet it reaches the parameters as
        // roleLevel=5.
        entity.setRoleLevel("5");
        EfunSDK.getInstance().efunTrackingEvent(activity, entity);
        assertTrue(AppsFlyerLib.getInstance().events().contains("levelReached {roleLevel=5}"));
    }

    @Test
    public void theShareTypePicksTheImplementationThatKnowsWhetherItCanShare() {
        // Built directly, without going through EfunSDK, so only the type-to-implementation choice
        // is tested.
        EfunShare share = new EfunShare();
        assertTrue(share.shouldShareWithType(activity, EfunShareType.FACEBOOK));
        assertTrue(share.shouldShareWithType(activity, EfunShareType.TWITTER));
        // Without the LINE app, or Google Play services, those two can't share.
        assertFalse(share.shouldShareWithType(activity, EfunShareType.LINE));
        assertFalse(share.shouldShareWithType(activity, EfunShareType.GOOGLE_PLUS));
        // A package named com.google.android.gms in the shadow package manager is enough to turn
        // Google+ sharing on.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(gms);
        assertTrue(share.shouldShareWithType(activity, EfunShareType.GOOGLE_PLUS));
    }

    @Test
    public void lineWithoutTheLineAppOpensNothingAndAnswersNothing() {
        List<String> outcome = new ArrayList<>();
        // The entity carries the URL, text, image path and callback through EfunLineShare's
        // builder.
        EfunSDK.getInstance().efunShare(activity, EfunLineShare.getLineShareEntity("http://x/", "hi", "/sdcard/share.jpg",
                new EfunShareCallback() {
                    @Override
                    public void onShareSuccess(Bundle bundle) {
                        outcome.add("success");
                    }

                    @Override
                    public void onShareFail(Bundle bundle) {
                        outcome.add("fail");
                    }
                }));
        // No started activity and an empty outcome list: neither onShareSuccess nor onShareFail
        // was called.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(List.of(), outcome);
    }
}
