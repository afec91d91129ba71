package com.talnora.core.tools;

/** Result of a wallet (store) payment: the order id first, then the store's other fields. */
public interface EfunReportListener {
    void efunWallet(String orderId, String arg1, String arg2, String arg3, String arg4, String arg5,
                    String arg6, String arg7);

    void efunError();
}
