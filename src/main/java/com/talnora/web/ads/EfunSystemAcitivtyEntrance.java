/*
 * Keeps one shared instance that stores a language-dependent text picked from a caller-supplied
 * map. It can also write the system-notice flag into the "Efun.web.show" preferences.
 * EfunOpenWeb.efunStartNoticeWall reads that same preference key to choose between the
 * system-notice and advertise-wall layouts, so the two classes share this state through the
 * preference file.
 */
package com.talnora.web.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.talnora.core.res.EfunResConfiguration;
import com.talnora.web.ads.inter.EfunAdsWeb;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

@Deprecated
public class EfunSystemAcitivtyEntrance {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static EfunSystemAcitivtyEntrance platform = new EfunSystemAcitivtyEntrance();

    /**
     * Starts empty and keeps its last value whenever setLanguageChoice finds no key equal to the
     * SDK language.
     */
    String CheckBoxLanguageInfo = "";

    private EfunSystemAcitivtyEntrance() {
    }

    public static EfunSystemAcitivtyEntrance getInstance() {
        return platform;
    }

    public void efunOpenAdsWall(final Activity activity, boolean unauthorized, final EfunAdsWeb.CloseCallBack closebackcall, final String dailyHintText, String planatId, String domainName) {// 查看广告入口
    }

    /**
     * 把是否是系统公告保存到缓存中
     *
     * @param isSystemNotice 是否是系统公告
     */
    private void setSharedPre(Context context, boolean isSystemNotice) {
        SharedPreferences sp = context.getSharedPreferences("Efun.web.show", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("isSystemNotice", isSystemNotice);
        // commit writes synchronously on the calling thread, unlike apply.
        editor.commit();
    }

    /**
     * Walks every entry and copies into CheckBoxLanguageInfo the value whose key equals the
     * current SDK language. Map keys are unique, so at most one entry matches: if the language
     * equals key "k", the field takes the value stored under "k".
     */
    public void setLanguageChoice(Activity activity, Map<String, String> map) {
        Set<Entry<String, String>> set = map.entrySet();
        for (Iterator<Entry<String, String>> it = set.iterator(); it.hasNext(); ) {
            Entry<String, String> entry = it.next();
            String LauguageShort = entry.getKey();
            String checkBoxLauguageInfo = entry.getValue();
            if (EfunResConfiguration.getSDKLanguage(activity).equals(LauguageShort)) {
                CheckBoxLanguageInfo = checkBoxLauguageInfo;
            }
        }
    }
}
