package com.dalsafen.game.window.util;

/** Which platform an area belongs to: "efun" (en, eth, evn, eru, eeu, eid, ede) or the other. */
public class AreaUtil {
    public static boolean isEfunPlatForm(String area) {
        return area != null && ",en,eth,evn,eru,eeu,eid,ede,".contains("," + area + ",");
    }
}
