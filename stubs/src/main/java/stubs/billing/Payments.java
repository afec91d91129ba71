/*
 * Stand-in support shared by the billing and payment SDK stand-ins (Google Play Billing, T store
 * and the pay channels: Mimopay, MOL, UPay, Ngan, Samsung, WeChat, Amazon, Alipay, BluePay,
 * Cultureland, Fortumo). No money can move here, so every payment asked for answers unpaid. Only
 * code among the tests (a helper in this package under src/test) may let payments be paid. Each
 * payment asked is kept, as "channel what", so a run or a test can read it.
 */
package stubs.billing;

import android.os.Handler;
import android.os.Looper;

import com.talnora.pay.third.callback.EfunPayParamCallback;
import com.talnora.sdk.entrance.entity.EfunPayEntity;

import java.util.ArrayList;
import java.util.List;

public final class Payments {
    /** The answer of one payment, given on the main thread. */
    public interface Answer {
        void answer(String tradeNo, boolean paid);
    }

    static boolean paid;
    private static final List<String> ASKED = new ArrayList<>();

    private Payments() {
    }

    /** The payments asked for so far. */
    public static synchronized List<String> asked() {
        return new ArrayList<>(ASKED);
    }

    /** Keeps the payment asked of the channel and answers it on the main thread; the channel's trade number. */
    public static String ask(String channel, String what, final Answer answer) {
        final boolean done;
        final String tradeNo;
        synchronized (Payments.class) {
            ASKED.add(channel + " " + what);
            done = paid;
            tradeNo = channel + "-" + ASKED.size();
        }
        System.out.println("PAY " + channel + " <- " + what + (done ? ": paid " : ": unpaid ") + tradeNo);
        new Handler(Looper.getMainLooper()).post(() -> answer.answer(tradeNo, done));
        return tradeNo;
    }

    /**
     * Asks as the third-party pay modules do: the channel's trade goes to payParamCallback at once,
     * the outcome comes later (onfinishSuccessPay with the trade number, or onfinishfailPay).
     */
    public static void askThird(String channel, String what, String amount, String orderId,
                                final EfunPayParamCallback callback) {
        String tradeNo = ask(channel, what, (trade, done) -> {
            if (done) {
                callback.onfinishSuccessPay(trade);
            } else {
                callback.onfinishfailPay();
            }
        });
        callback.payParamCallback(tradeNo, amount, orderId);
    }

    /** askThird for the purchase of the entity, as the channels that take the whole purchase do. */
    public static void askThird(String channel, EfunPayEntity e, EfunPayParamCallback callback) {
        askThird(channel, e.getPayType() + " " + e.getUserId() + " " + e.getServerCode() + " " + e.getRoleId() + " "
                + e.getProductId() + " " + e.getPayMoney() + " " + e.getRemark(), e.getPayMoney(), e.getRemark(), callback);
    }
}
