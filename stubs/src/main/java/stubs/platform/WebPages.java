/*
 * Stand-in for the platform's web pages and picture store, part of the platform server stand-in:
 * a community page that uses the app's bridge (window.platform: pickImage with the name of the
 * page's function that gets {"imageUrl": ...}, and close), and the upload of a picked picture
 * (image_uploadByChar: the JPEG as hex, named by the MD5 of that hex), served at the URL answered
 * (image/<group>/<md5>.<suffix>). Pictures are kept in memory.
 */
package stubs.platform;

import com.google.gson.JsonObject;

public final class WebPages {
    private final PlatformServer server;

    WebPages(PlatformServer server) {
        this.server = server;
        server.route("/web_community.shtml", r -> PAGE);
    }

    private static final String PAGE = "<html><body><h3>Community</h3>"
            + "<button onclick=\"platform.pickImage('shown')\">Add a picture</button><img id=\"pic\"/>"
            + "<button onclick=\"platform.close()\">Done</button>"
            + "<script>function shown(r){document.getElementById('pic').src=r.imageUrl;}</script></body></html>";

    /** The uploaded picture of the URL, or null. */
    public byte[] image(String url) {
        return server.pictureAt(url);
    }

    /** POST userid, gameCode, imgName (MD5 of imgStr), suffix, group, imgStr (hex): the picture's URL. */
    String upload(PlatformServer.Request request) throws Exception {
        String hex = request.param("imgStr");
        String md5 = PlatformServer.md5(hex);
        byte[] bytes = md5.equals(request.param("imgName")) && !request.param("userid").isEmpty() ? PlatformServer.hexBytes(hex) : null;
        if (bytes == null) {
            return PlatformServer.answer("1001", "userid and a picture named by its MD5 are needed").toString();
        }
        String url = server.keep("image/" + request.param("group") + "/" + md5 + "." + request.param("suffix"), bytes);
        JsonObject answer = PlatformServer.answer("1000", "ok");
        answer.addProperty("imgUrl", url);
        return answer.toString();
    }
}
