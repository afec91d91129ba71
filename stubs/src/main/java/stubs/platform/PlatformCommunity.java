/*
 * Stand-in for the platform centre's community server side, part of the platform server stand-in:
 * the banners (uppic_getPic; each picture a plain one of its own colour), the news lists by newsType
 * in 1-based pages (gameinfo_getNewsPage), the videos by tab type in 0-based pages (media_listMedia),
 * and the pages and video files they link to (page_*.shtml, video/*.mp4). Lists are kept in memory
 * per game.
 */
package stubs.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PlatformCommunity {
    private final PlatformServer server;
    private final String base;
    private final Map<String, JsonArray> lists = new ConcurrentHashMap<>();

    PlatformCommunity(PlatformServer server, String base) {
        this.server = server;
        this.base = base;
        server.route("/uppic_getPic.shtml", this::banners);
        server.route("/gameinfo_getNewsPage.shtml", r -> page(news(r.param("gameCode"), r.param("newsType")), r, 1));
        server.route("/media_listMedia.shtml", r -> page(videos(r.param("gameCode"), r.param("type")), r, 0));
        server.route("/page_*", r -> "<html><body><h1>" + r.path.substring(6, r.path.length() - 6) + "</h1></body></html>");
        // an MP4 file's type box: a video of no frames
        server.route("/video/*", r -> r.path.endsWith(".mp4") ? "\0\0\0\u0018ftypisom\0\0\0\0isomiso2" : null);
    }

    private static JsonObject item(String title, String pic, String url) {
        JsonObject item = new JsonObject();
        item.addProperty("title", title);
        item.addProperty("pic", pic);
        item.addProperty("url", url);
        return item;
    }

    /** The game's banners [{url, bigpic, smallpic}]; changes show in later answers. */
    public JsonArray banners(String gameCode) {
        return lists.computeIfAbsent(gameCode + "/banner", k -> {
            JsonArray list = new JsonArray();
            for (int i = 1; i <= 2; i++) {
                JsonObject banner = new JsonObject();
                banner.addProperty("url", base + "page_banner" + i + ".shtml");
                String pic = server.picture("banner" + i, 640, 240, i == 1 ? 0x00897B : 0xD81B60);
                banner.addProperty("bigpic", pic);
                banner.addProperty("smallpic", pic);
                list.add(banner);
            }
            return list;
        });
    }

    /** The game's news of a newsType (4 events, 2 guides, 0 notices, 1 news), newest first [{title, time, pic, url}]. */
    public JsonArray news(String gameCode, String newsType) {
        return lists.computeIfAbsent(gameCode + "/news" + newsType, k -> {
            JsonArray list = new JsonArray();
            for (int i = 1, n = newsType.equals("1") ? 23 : 3; i <= n; i++) {
                JsonObject item = item("News " + newsType + "-" + i, "", base + "page_news" + newsType + "-" + i + ".shtml");
                item.addProperty("time", String.format("2026-12-%02d", 1 + (n - i) % 28));
                list.add(item);
            }
            return list;
        });
    }

    /** The game's videos of a tab type [{title, pic, url}]. */
    public JsonArray videos(String gameCode, String type) {
        return lists.computeIfAbsent(gameCode + "/video" + type, k -> {
            JsonArray list = new JsonArray();
            for (int i = 1; i <= 3; i++) {
                list.add(item("Video " + type + "-" + i, "", base + "video/" + type + "-" + i + ".mp4"));
            }
            return list;
        });
    }

    /** GET uppic_getPic (gameCode, module sdkBanner, platform). */
    private String banners(PlatformServer.Request r) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", r.param("gameCode").isEmpty() ? "1001" : "1000");
        answer.add("result", r.param("gameCode").isEmpty() ? new JsonArray() : banners(r.param("gameCode")));
        return answer.toString();
    }

    /** The page currentPage (numbered from first) of pageSize items, with pageIndex and totalPage. */
    private static String page(JsonArray list, PlatformServer.Request r, int first) {
        int size = Math.max(1, Integer.parseInt(r.param("pageSize"))), index = Integer.parseInt(r.param("currentPage"));
        JsonArray result = new JsonArray();
        for (int i = (index - first) * size; i >= 0 && i < list.size() && i < (index - first + 1) * size; i++) {
            result.add(list.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "1000");
        answer.addProperty("pageIndex", index);
        answer.addProperty("totalPage", (list.size() + size - 1) / size);
        answer.add("result", result);
        return answer.toString();
    }
}
