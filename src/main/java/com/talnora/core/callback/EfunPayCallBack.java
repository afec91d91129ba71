package com.talnora.core.callback;

import android.os.Bundle;

/** Result of a payment; a success carries "efunOrderId" where the store gives one. */
public interface EfunPayCallBack {
    void onPaySuccess(Bundle bundle);

    void onPayFailure(Bundle bundle);
}
