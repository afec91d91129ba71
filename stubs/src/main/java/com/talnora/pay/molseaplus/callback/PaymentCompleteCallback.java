/* Stand-in for the MOL SEA Plus module's result callback: see EfunMOLSEAPlusEntrance. */
package com.talnora.pay.molseaplus.callback;

public class PaymentCompleteCallback {
    public interface PaymentCompleteListener {
        void onPaySuccess();

        void onPayFail();
    }
}
