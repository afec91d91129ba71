/* Stand-in for the Mimopay module's pay kinds: see EfunMimopayEntrance. */
package com.talnora.pay.mimopay.utils;

public class MimopayConstants {
    public enum PayType {
        ATM_BCA, ATM_BERSAMA, UPOINT, XLAIRTIME
    }
}
