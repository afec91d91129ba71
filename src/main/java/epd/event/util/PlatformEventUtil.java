/*
 * Builds and sends platform events. getModuleIdWithBundle picks a fragment's module id.
 * fillBaseEventInfo stamps an entity with the current uid, game, server, role, area, language and
 * time from PlatformContext. uploadPlatformEvent then serializes the entity with Gson and posts it
 * with the event name and game code, so an entity is filled before it is uploaded.
 */
package epd.event.util;

import android.content.Context;

import com.google.gson.Gson;

import epd.base.BaseFragment;
import epd.base.BaseFragmentActivity;
import epd.config.PlatformContext;
import epd.event.bean.BaseEventEntity;
import epd.utils.HttpUtil.EpdRequestClient;
import epd.utils.HttpUtil.bean.EpdRequestBean;

/** Platform events (a page opened, an account confirmed, ...), posted to the platform server. */
public class PlatformEventUtil {

    /** The module id the fragment was opened with (replaceFr's argument), else its tab's type id. */
    public static String getModuleIdWithBundle(BaseFragment fragment) {
        // A fragment opened without arguments has no module id, so its tab's type id is used.
        String id = fragment.getArguments() == null ? null
                : fragment.getArguments().getString(BaseFragmentActivity.FRAGMENT_ARG_MODULE_ID);
        // An empty id counts as absent as well.
        return id == null || id.isEmpty() ? fragment.getTypeId() : id;
    }

    public static void fillBaseEventInfo(Context context, BaseEventEntity entity) {
        // The time is taken when the entity is filled, not when it is posted.
        entity.fill(PlatformContext.getUid(), PlatformContext.getGameCode(), PlatformContext.getServerCode(),
                PlatformContext.getRoleId(), PlatformContext.getArea(), PlatformContext.getLanguage(),
                System.currentTimeMillis());
    }

    public static void uploadPlatformEvent(Context context, String eventName, BaseEventEntity entity) {
        // The path is appended directly to the platform base URL from PlatformContext's map, and
        // the whole entity travels as one JSON string in the data parameter.
        EpdRequestClient.newCall(new EpdRequestBean.Builder()
                .url(PlatformContext.getPlatUrlMaps().get("efunPlatformPreferredUrl") + "event_upload.shtml")
                .params("eventName", eventName)
                .params("gameCode", PlatformContext.getGameCode())
                .params("data", new Gson().toJson(entity))
                .build(), context, EpdRequestClient.EnumRequest.POST).execute();
    }
}
