package com.talnora.core.tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the listeners that wait for wallet payment results; the store's pay screen reports to them.
 * Each listener waits for one result: it is told the next one and then dropped.
 */
public class EfunReportService {
    private static final EfunReportService INSTANCE = new EfunReportService();
    private final List<EfunReportListener> walletListeners = new ArrayList<>();

    public static EfunReportService getInstance() {
        return INSTANCE;
    }

    public synchronized void addWalletListeners(EfunReportListener listener) {
        if (listener != null) {
            walletListeners.add(listener);
        }
    }

    /** A paid purchase: the order id first, then the store's other fields. */
    public void reportWallet(String orderId, String arg1, String arg2, String arg3, String arg4, String arg5,
                             String arg6, String arg7) {
        for (EfunReportListener listener : takeListeners()) {
            listener.efunWallet(orderId, arg1, arg2, arg3, arg4, arg5, arg6, arg7);
        }
    }

    /** A purchase that was not paid. */
    public void reportError() {
        for (EfunReportListener listener : takeListeners()) {
            listener.efunError();
        }
    }

    private synchronized List<EfunReportListener> takeListeners() {
        List<EfunReportListener> waiting = new ArrayList<>(walletListeners);
        walletListeners.clear();
        return waiting;
    }
}
