package epd.config.cdn;

import android.app.Activity;

import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.url.EfunDynamicUrl;

import java.util.HashMap;

/**
 * The platform's base URLs: fills the map with the app's default of each service, then fetches the
 * CDN's dynamic-domain config of the game ("&lt;area&gt;_epd_path_cdn" + "dynamic/&lt;gameCode&gt;.json")
 * and calls back on the main thread; PlatformContext.initUrl then takes the dynamic URLs over.
 */
public class CdnUtils {
    private static final String[] KEYS = {"efunGamePreferredUrl", "efunPlatformPreferredUrl", "efunImgUploadUrl",
            "efunLoginPreferredUrl", "efunPayPreferredUrl"};

    public static void init(Activity activity, HashMap<String, String> urlMap, String area, String gameCode,
                            EfunCommandCallBack callBack) {
        for (String key : KEYS) {
            String url = EfunResourceUtil.findStringByName(activity, area + "_" + key);
            urlMap.put(key, url == null || url.isEmpty() ? EfunResourceUtil.findStringByName(activity, key) : url);
        }
        String cdn = EfunResourceUtil.findStringByName(activity, area + "_epd_path_cdn");
        EfunDynamicUrl.initDynamicUrl(activity, gameCode, cdn, cdn, callBack);
    }
}
