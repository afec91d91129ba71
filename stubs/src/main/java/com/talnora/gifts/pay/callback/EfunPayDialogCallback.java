/* Stand-in for the gifts module's pay-dialog callback: see EfunGiftsEntrence. */
package com.talnora.gifts.pay.callback;

public interface EfunPayDialogCallback {
    void onSuccess();

    void onCancle();
}
