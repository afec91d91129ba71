package com.talnora.sdk.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.talnora.ads.adjust.EfunAdjustProxy;
import com.talnora.ads.call.EfunAdsPlatform;
import com.talnora.ads.performad.PerforMadUtil;
import com.talnora.core.PlatformTestBase;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.google.EfunGoogleProxy;
import com.talnora.interfaces.feature.share.util.EfunFacebookShare;
import com.talnora.interfaces.feature.share.util.EfunLineShare;
import com.talnora.interfaces.feature.share.util.EfunTwitterShare;
import com.talnora.sdk.callback.EfunShareCallback;
import com.talnora.sdk.entrance.entity.EfunTrackingEventEntity;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The SDK entrance on the main thread of a game activity, with the shipped settings (market AE). */
@RunWith(RobolectricTestRunner.class)
public class EfunSDKTest extends PlatformTestBase {
    private Activity activity;
    private final List<String> shares = new ArrayList<>();
    private final EfunShareCallback callback = new EfunShareCallback() {
        @Override
        public void onShareSuccess(Bundle bundle) {
            shares.add("success" + (bundle == null ? "" : " " + bundle.getLong("tweetId")));
        }

        @Override
        public void onShareFail(Bundle bundle) {
            shares.add("fail");
        }
    };

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        EfunSDK.getInstance().initial(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startUpRunsTheAeAdsAndFetchesTheDynamicUrls() throws Exception {
        AtomicReference<String> fetched = new AtomicReference<>();
        for (long end = System.currentTimeMillis() + 10000; fetched.get() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (server.hits("/cdn/dynamic/" + gameCode + ".json") > 0) fetched.set("yes");
        }
        assertEquals("yes", fetched.get());
        assertTrue(EfunAdsPlatform.starts().contains("s2s"));
        assertTrue(com.facebook.FacebookSdk.isInitialized());
    }

    @Test
    public void aGameEventGoesToTheTrackersTheSettingsSwitchOnAndOnlyOnTheMainThread() throws Exception {
        EfunSDK.getInstance().efunTrackingEvent(activity, new EfunTrackingEventEntity("Lv1"));
        assertTrue(AppsFlyerLib.getInstance().events().contains("Lv1 {}"));
        assertTrue(AppEventsLogger.events().contains("Lv1"));
        assertTrue(EfunGoogleProxy.EfunFirebaseAnalytics.events().contains("Lv1 {}"));
        // Adjust (no app token) and MAD (no conversion id) are switched off.
        assertTrue(EfunAdjustProxy.getInstance().events().isEmpty());
        assertTrue(PerforMadUtil.getInstance().events().isEmpty());

        Thread worker = new Thread(() -> EfunSDK.getInstance().efunTrackingEvent(activity, new EfunTrackingEventEntity("Lv4")));
        worker.start();
        worker.join();
        assertFalse(AppsFlyerLib.getInstance().events().contains("Lv4 {}"));
    }

    @Test
    public void theLanguageSetIsTheOneTheSdkAnswers() {
        EfunSDK.getInstance().efunSetLanguage(activity, "th_TH");
        assertEquals("th_TH", EfunResConfiguration.getSDKLanguage(activity));
        EfunSDK.getInstance().efunSetLanguage(activity, "zh_CH");
        assertEquals("zh_CH", EfunResConfiguration.getSDKLanguage(activity));
    }

    @Test
    public void facebookSharesThePicturesAndFailsWithoutOne() {
        EfunSDK.getInstance().efunShare(activity, EfunFacebookShare.getFBLocalPicShareEntity(
                new Bitmap[]{Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)}, callback));
        EfunSDK.getInstance().efunShare(activity, EfunFacebookShare.getFBLocalPicShareEntity(new Bitmap[]{null}, callback));
        assertEquals(List.of("success", "fail"), shares);
        assertTrue(com.facebook.efun.EfunFacebookProxy.feed().contains("photos 4x3"));
    }

    @Test
    public void lineOpensThePictureInTheLineAppWhenItIsInstalled() {
        ShadowActivity shadow = shadowOf(activity);
        EfunSDK.getInstance().efunShare(activity, EfunLineShare.getLineShareEntity("http://x/", "hi", "/sdcard/share.jpg", callback));
        assertNull(shadow.getNextStartedActivity());

        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        shadowOf(activity.getPackageManager()).installPackage(line);
        EfunSDK.getInstance().efunShare(activity, EfunLineShare.getLineShareEntity("http://x/", "hi", "/sdcard/share.jpg", callback));
        ShadowActivity.IntentForResult opened = shadow.getNextStartedActivityForResult();
        assertEquals("line://msg/image//sdcard/share.jpg", opened.intent.getDataString());
        assertTrue(shares.isEmpty());
        EfunSDK.getInstance().onActivityResult(activity, opened.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("success"), shares);
    }

    @Test
    public void twitterTweetsFromTheComposerOrFailsWhenThePlayerCancels() {
        ShadowActivity shadow = shadowOf(activity);
        EfunSDK.getInstance().efunShare(activity, EfunTwitterShare.getTwitterShareEntity("http://x/", "/sdcard/share.jpg", "hi", callback));
        Intent compose = shadow.getNextStartedActivityForResult().intent;
        ComposerActivity composer = Robolectric.buildActivity(ComposerActivity.class, compose).setup().get();
        clickButton(composer, "Tweet");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shares.size());
        assertTrue(shares.get(0).startsWith("success "));
        assertTrue(ComposerActivity.tweets().get(ComposerActivity.tweets().size() - 1).contains("hi http://x/ file:///sdcard/share.jpg"));

        EfunSDK.getInstance().efunShare(activity, EfunTwitterShare.getTwitterShareEntity("http://x/", "/sdcard/share.jpg", "hi", callback));
        composer = Robolectric.buildActivity(ComposerActivity.class, shadow.getNextStartedActivityForResult().intent).setup().get();
        clickButton(composer, "Cancel");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fail", shares.get(1));
    }

    private static void clickButton(Activity activity, String text) {
        ArrayList<android.view.View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }
}
