// Stand-in for the shop short-video library that takes video uploads (education/saveVideoLibrary): a route of the media stand-in.
package standin.media;

import com.dianping.imagemanager.utils.FileMd5Utils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A multipart POST with the account's cookie (edper=...), a "video" part and a "be_data" form of the
 * video's md5 (videoUnique) and its one chunk (chunk=0, chunks=1) keeps the video under
 * /education/videos/{edper}/{md5}.mp4 of the media stand-in and answers {"msg":{"title":"ok"}};
 * without the cookie it answers 401, with another form 400.
 */
public class VideoLibrary {

    public static void register(final MediaServer media) {
        media.route("/education/saveVideoLibrary", (exchange, body) -> {
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            Map<String, byte[]> parts = MediaServer.parts(exchange, body);
            byte[] video = parts.get("video");
            String form = parts.containsKey("be_data") ? new String(parts.get("be_data"), StandardCharsets.UTF_8) : "";
            if (cookie == null || !cookie.startsWith("edper=") || cookie.length() == 6) {
                return answer(401, "{\"msg\":{\"title\":\"no account\"}}");
            }
            String md5 = video == null ? null : FileMd5Utils.md5(new ByteArrayInputStream(video));
            String fields = "&" + form + "&";
            if (md5 == null || !fields.contains("&videoUnique=" + md5 + "&") || !fields.contains("&chunk=0&")
                    || !fields.contains("&chunks=1&")) {
                return answer(400, "{\"msg\":{\"title\":\"bad video\"}}");
            }
            media.put("/education/videos/" + cookie.substring(6) + "/" + md5 + ".mp4", "video/mp4", video);
            return answer(200, "{\"msg\":{\"title\":\"ok\"}}");
        });
    }

    private static MediaServer.Answer answer(int status, String json) {
        return new MediaServer.Answer(status, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }
}
