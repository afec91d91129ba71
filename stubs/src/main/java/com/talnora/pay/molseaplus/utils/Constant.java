/* Stand-in for the MOL SEA Plus module's card kinds: see EfunMOLSEAPlusEntrance. */
package com.talnora.pay.molseaplus.utils;

public class Constant {
    public enum PayType {
        MSP_CARD_ONETWOCALL, MSP_CARD_HAPPY, MSP_CARD_MOLPOINTS, MSP_CARD_TRUEMONEY, MSP_CARDS
    }
}
