package com.talnora.core.tools;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Holds the listeners that wait for wallet payment results; the store's pay screen reports to them. */
public class EfunReportService {
    private static final EfunReportService INSTANCE = new EfunReportService();
    private final List<EfunReportListener> walletListeners = new CopyOnWriteArrayList<>();

    public static EfunReportService getInstance() {
        return INSTANCE;
    }

    public void addWalletListeners(EfunReportListener listener) {
        if (listener != null) {
            walletListeners.add(listener);
        }
    }
}
