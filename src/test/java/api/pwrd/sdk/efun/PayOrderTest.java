/*
 * Drives PayOrder through MainActivity after a guest login and checks, for each pay type, which
 * screen opens, what Unity is told, which payment channel is asked and what order the platform's
 * pay server records. Stub billing answers unpaid unless PaidPayments is switched on, and the
 * @After hook switches it back off, so a paid state cannot carry into the next test. Counts from
 * Payments.asked(), AppEventsLogger.events() and the platform's order list are read before each
 * case, so every assertion compares only what that case added. outcome() settles until a pay
 * result shows, returns the log and then clears it for the next case.
 */
package api.pwrd.sdk.efun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;


import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.JsonObject;
import com.talnora.os.sdk.google.BillingActivity;
import com.talnora.os.sdk.google.EfunTstorePayKRActivity;
import com.talnora.os.sdk.google.EfunWebClient;
import com.talnora.sdk.entrance.constant.EfunPayType;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityScript;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.billing.PaidPayments;
import stubs.billing.Payments;

/** PayOrder as the game sends it through MainActivity, for every pay type, against billing that answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayOrderTest extends EfunGame {
    /**
     * The role string passed as PayOrder's last argument; its roleName Cloud and roleLevel 12
     * reappear in the recorded order, and nothing else in the call carries them.
     */
    private static final String ROLE = "3;Malay 3;r42;Cloud;12;2;0;Avalanche;1538000000";
    /**
     * The expected messages as received() renders them, method(argument); the id text is the same
     * for every order in these tests, so only the status differs.
     */
    private static final String FAILED = "PayFailed({unknown sdk order id},failed)";
    private static final String ORDERED = "PayOrdered({unknown sdk order id},ordered)";

    @After
    public void unpaid() {
        PaidPayments.set(false);
    }

    /** Unity's Login: the player plays now as guest on the login page; the user's id. */
    private String logIn() throws Exception {
        // Logs in as a guest through the login page; the log is cleared afterwards, so each test
        // sees only payment messages, and the returned id is what orders record as userId.
        game.Login();
        UnityScript.settle();
        UnityScript.foreground();
        UnityScript.click("Play now");
        UnityScript.settle();
        UnityScript.foreground();
        UnityPlayer.clearMessages();
        return game.GetUserId();
    }

    private void pay(String orderId, String product, String payType) {
        // Server code 7, amount 5 and role id r42 are fixed; a null payType sends the empty JSON
        // object {}, which the adapter logs as an unknown pay type and then routes to Google
        // billing.
        game.PayOrder(7, orderId, product, "60 Gems", 5, "r42", payType == null ? "{}" : "{\"payType\":\"" + payType + "\"}",
                "gem", ROLE);
        UnityScript.settle();
    }

    /** The messages once the pay outcome (PaySuccess or PayFailed) came, within a bound; then clears them. */
    private static List<String> outcome() {
        // Up to 300 settles, matching the joined log against PaySuccess or PayFailed; if neither
        // arrives the loop simply ends, and the caller's equality check fails.
        for (int i = 0; i < 300 && !String.join(" ", received()).matches(".*Pay(Success|Failed).*"); i++) {
            UnityScript.settle();
        }
        List<String> got = received();
        UnityPlayer.clearMessages();
        return got;
    }

    /** The pay screen the adapter opened, as Android starts it. */
    private static <T extends Activity> T opened(Class<T> type) {
        // Asserts the top activity's exact class, so a subclass or any other screen fails here.
        Activity top = UnityScript.foreground();
        assertEquals(type, top.getClass());
        return type.cast(top);
    }

    private static JsonObject lastOrder() {
        // The most recent order the platform server recorded; this throws if there are none.
        List<JsonObject> orders = UnityScript.platform.pay.orders();
        return orders.get(orders.size() - 1);
    }

    @Test
    public void googlePayAndTheFallbackWithoutPayTypeOpenGoogleBillingWhichAnswersUnpaid() throws Exception {
        String user = logIn();
        // Baselines taken after login, so each case's checkout event and its query to the store
        // can be counted.
        List<String> checkouts = AppEventsLogger.events();
        int asked = Payments.asked().size();
        // The last names no product: the player picks one on the billing screen.
        String[][] cases = {{"PAY_GOOGLE", "gem60"}, {"PAY_GOOGLE_WEB", "gem60"}, {null, "gem60"}, {"PAY_GOOGLE", ""}};
        for (int i = 0; i < cases.length; i++) {
            pay("cp-" + i, cases[i][1], cases[i][0]);
            BillingActivity billing = opened(BillingActivity.class);
            String product = cases[i][1];
            // With no product named, the player sees gem60 on the list and taps gem300, so gem300
            // becomes the product the order and the query must show.
            if (product.isEmpty()) {
                UnityScript.find("gem60");
                UnityScript.click(product = "gem300");
            }
            List<String> got = outcome();
            // Only the case without a payType logs the unknown-type SDKLog before failing; every
            // other case sends just FAILED.
            assertEquals(cases[i][0] == null ? List.of("SDKLog(未知的 payType：{})", FAILED) : List.of(FAILED), got);
            assertTrue(billing.isFinishing());
            JsonObject order = lastOrder();
            // The order's fields, joined, must read store, user, server 7, role r42 Cloud 12,
            // product, money 5, payFrom, the cp- remark and the state created, which stays created
            // because billing answered unpaid.
            assertEquals("google " + user + " 7 r42 Cloud 12 " + product + " 5 efun cp-" + i + " created",
                    String.join(" ", order.get("store").getAsString(), order.get("userId").getAsString(),
                            order.get("serverCode").getAsString(), order.get("roleId").getAsString(),
                            order.get("roleName").getAsString(), order.get("roleLevel").getAsString(),
                            order.get("productId").getAsString(), order.get("money").getAsString(),
                            order.get("payFrom").getAsString(), order.get("remark").getAsString(),
                            order.get("state").getAsString()));
            assertTrue(Payments.asked().get(asked + i).startsWith("google com.se.finalfantasy " + product));
        }
        // Four cases give four store queries and four checkout events, and the first one logs the
        // value 5.0 for gem60.
        assertEquals(asked + cases.length, Payments.asked().size());
        List<String> logged = AppEventsLogger.events().subList(checkouts.size(), AppEventsLogger.events().size());
        assertEquals(cases.length, logged.size());
        assertTrue(logged.get(0).startsWith("fb_mobile_initiated_checkout 5.0 fb_content_id=gem60"));
    }

    @Test
    public void everyOtherPayTypeIsOrderedThenItsChannelAnswersUnpaid() throws Exception {
        String user = logIn();
        // Maps each pay type name prefix to the channel that its payment query must start with.
        String[][] channels = {{"PAY_MP_", "mimopay"}, {"PAY_BM_", "bluepay"}, {"PAY_THPLUS_", "molseaplus"},
                {"PAY_UP_", "upay"}, {"PAY_NGAN_", "ngan"}, {"PAY_WX", "wechat"}, {"PAY_SAMS", "samsung"},
                {"PAY_AMAZON", "amazon"}, {"PAY_ALI", "alipay"}, {"PAY_CULTURELAND", "cultureland"},
                {"PAY_FTM", "fortumo"}, {"PAY_TSTROE", "tstore"}};
        int before = Payments.asked().size();
        int asked = before;
        for (EfunPayType type : EfunPayType.values()) {
            String channel = null;
            // The last matching prefix wins; a type that matches none is skipped, and the count
            // check below fixes those at exactly three.
            for (String[] c : channels) {
                channel = type.name().startsWith(c[0]) ? c[1] : channel;
            }
            if (channel == null) {
                continue;
            }
            pay("cp-" + type, "gem60", type.name());
            // Only this type opens its own screen first; every other type goes straight to ORDERED
            // and then FAILED.
            if (type == EfunPayType.PAY_TSTROE) {
                opened(EfunTstorePayKRActivity.class);
            }
            assertEquals(type.name(), List.of(ORDERED, FAILED), outcome());
            List<String> all = Payments.asked();
            // Each type must add exactly one channel query, counted by raising asked by one.
            assertEquals(type.name(), ++asked, all.size());
            assertTrue(type + ": " + all.get(asked - 1), all.get(asked - 1).startsWith(channel + " "));
        }
        assertEquals(EfunPayType.values().length - 3, asked - before);
        // The last order recorded belongs to the final tstore case and keeps its store, remark and
        // created state.
        JsonObject tstore = lastOrder();
        assertEquals("tstore cp-PAY_TSTROE created", tstore.get("store").getAsString() + " "
                + tstore.get("remark").getAsString() + " " + tstore.get("state").getAsString());

        // The web wallet: the platform's pay page for the role opens; leaving it pays nothing.
        pay("cp-web", "gem60", "PAY_THIRD_PLATFORM");
        // The wallet's single WebView loads the platform's pay page, with the user, role id r42,
        // server 7, role name, level and the cp-web remark in its query string.
        EfunWebClient wallet = opened(EfunWebClient.class);
        String url = shadowOf((WebView) ((ViewGroup) wallet.findViewById(android.R.id.content)).getChildAt(0))
                .getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/payForward_toPayByPlatform.shtml?gameCode=ffmy&userId="
                + user + "&creditId=r42&serverCode=7&efunRole=Cloud&efunLevel=12&payFrom=efun&remark=cp-web"));
        // Backing out finishes the wallet, and Unity has received only ORDERED, with no pay
        // result.
        wallet.onBackPressed();
        UnityScript.settle();
        assertTrue(wallet.isFinishing());
        assertEquals(List.of(ORDERED), received());
    }

    @Test
    public void aPaidGooglePurchaseIsCreditedConsumedTrackedAndReportedAsPaid() throws Exception {
        logIn();
        // Billing answers paid for the rest of this test.
        PaidPayments.set(true);
        List<String> appsFlyer = AppsFlyerLib.getInstance().events();
        pay("cp-1", "gem60", "PAY_GOOGLE");
        opened(BillingActivity.class);
        // A paid purchase yields PaySuccess and an order marked paid with a store order id, and it
        // logs one purchase event of amount 5 in each analytics library.
        assertEquals(List.of("PaySuccess({unknown sdk order id},success)"), outcome());
        JsonObject order = lastOrder();
        assertEquals("paid", order.get("state").getAsString());
        assertTrue(order.get("storeOrderId").getAsString().startsWith("GPA.google-"));
        assertTrue(AppEventsLogger.events().get(AppEventsLogger.events().size() - 1).startsWith("fb_mobile_purchase 5.0"));
        assertEquals(List.of("af_purchase {af_content_id=gem60, af_content_type=category_a, af_currency=USD, af_revenue=5}"),
                AppsFlyerLib.getInstance().events().subList(appsFlyer.size(), AppsFlyerLib.getInstance().events().size()));

        // A purchase paid before whose delivery never happened (the game stopped) is delivered
        // by the next order of that product.
        BillingClient earlier = BillingClient.newBuilder(game).setListener((code, purchases) -> { }).build();
        // A second billing client buys gem300 and never consumes it, which leaves an owned
        // purchase behind.
        earlier.startConnection(new com.android.billingclient.api.BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                earlier.launchBillingFlow(game, BillingFlowParams.newBuilder().setSku("gem300").build());
            }

            @Override
            public void onBillingServiceDisconnected() {
                fail();
            }
        });
        UnityScript.settle();
        // The next gem300 order is settled from that owned purchase: no new store query, cp-2
        // marked paid, and the earlier purchase consumed, so none remain.
        int asked = Payments.asked().size();
        pay("cp-2", "gem300", "PAY_GOOGLE");
        opened(BillingActivity.class);
        assertEquals(List.of("PaySuccess({unknown sdk order id},success)"), outcome());
        assertEquals("paid: nothing asked again", asked, Payments.asked().size());
        assertEquals("cp-2 paid", lastOrder().get("remark").getAsString() + " " + lastOrder().get("state").getAsString());
        assertTrue(earlier.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().isEmpty());
    }

    @Test
    public void payingBeforeLoginOrWithAnUnknownPayTypeMovesNoMoney() throws Exception {
        // Baselines taken before any login, so that the final checks can prove nothing was added.
        int asked = Payments.asked().size();
        int orders = UnityScript.platform.pay.orders().size();
        pay("cp-1", "gem60", "PAY_GOOGLE");
        // A non-Google type before login still reports ORDERED, while the Google one reports
        // nothing.
        pay("cp-2", "gem60", "PAY_MP_UPOINT");
        assertNull(shadowOf(game).getNextStartedActivity());
        // The adapter tells the game a non-Google order was placed; the SDK refused it.
        assertEquals(List.of(ORDERED), received());
        logIn();
        try {
            // After login, an unknown pay type name makes PayOrder throw IllegalArgumentException
            // before anything else happens.
            pay("cp-3", "gem60", "PAY_BITCOIN");
            fail();
        } catch (IllegalArgumentException expected) {
            // Unity's call gets the exception.
        }
        // After all three calls there has been no screen, no message, no store query and no new
        // order.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(received().isEmpty());
        assertEquals(asked, Payments.asked().size());
        assertEquals(orders, UnityScript.platform.pay.orders().size());
    }
}
