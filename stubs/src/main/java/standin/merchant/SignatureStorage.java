// Stand-in for the image storage that keeps signed-order signatures: a route of the media stand-in that takes multipart JPEG uploads.
package standin.merchant;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import standin.media.MediaServer;

/**
 * POST /extrastorage/kmmhd-sign with an Authorization token that the merchant stand-in issued
 * (order/confirmsign/gettoken) stores the image part of the multipart body under a new path of the
 * media stand-in and answers {"data":{"originalLink":url}}.
 */
public class SignatureStorage {

    static final String BUCKET = "kmmhd-sign";

    public static void register(final MediaServer media, final MerchantServer merchant) {
        final AtomicInteger count = new AtomicInteger();
        media.route("/extrastorage/" + BUCKET, (exchange, body) -> {
            String token = exchange.getRequestHeaders().getFirst("Authorization");
            boolean issued = false;
            synchronized (merchant.data()) {
                if (token != null && merchant.data().has("signTokens")) {
                    for (JsonElement t : merchant.data().getAsJsonArray("signTokens")) {
                        issued |= t.getAsString().equals(token);
                    }
                }
            }
            if (!issued) {
                return json(401, "{\"code\":401,\"msg\":\"invalid token\"}");
            }
            byte[] jpeg = imagePart(body);
            if (jpeg == null) {
                return json(400, "{\"code\":400,\"msg\":\"no image part\"}");
            }
            String path = "/extrastorage/" + BUCKET + "/" + count.incrementAndGet() + ".jpg";
            media.put(path, "image/jpeg", jpeg);
            JsonObject data = new JsonObject();
            data.addProperty("originalLink", media.url(path));
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            return json(200, answer.toString());
        });
    }

    private static MediaServer.Answer json(int status, String text) {
        return new MediaServer.Answer(status, "application/json", text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The content of the body's image/jpeg part: from the blank line after its headers to the CRLF
     * before the closing boundary.
     */
    static byte[] imagePart(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int headers = text.indexOf("Content-Type: image/jpeg");
        int start = text.indexOf("\r\n\r\n", Math.max(headers, 0)) + 4;
        int end = text.lastIndexOf("\r\n--");
        return headers < 0 || start < 4 || end < start ? null : Arrays.copyOfRange(body, start, end);
    }
}
