// Stand-in for the merchant backend's media paths: upload signatures for photos and videos, and video play reports.
package standin.merchant;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * A signature is "expiry:nonce", valid for ten minutes from the request; the MT one also gives its
 * issue time in seconds. Video plays are kept in the data under "videoPlays".
 */
class MediaRoutes {
    static final long SIGNATURE_LIFETIME = 10 * 60 * 1000L;

    static void register(MerchantServer server) {
        server.route("photo/getphotosignature.bin", MediaRoutes::photoSignature)
                .route("photo/getmtphotosignature.bin", MediaRoutes::mtPhotoSignature)
                .route("photo/getvideosignature.bin", MediaRoutes::videoSignature)
                .route("uservideo/addvideoplay.bin", MediaRoutes::addVideoPlay);
    }

    static String signature() {
        return (System.currentTimeMillis() + SIGNATURE_LIFETIME) + ":" + UUID.randomUUID();
    }

    static JsonElement photoSignature(MerchantServer.Call call) {
        return CashRoutes.obj("PhotoSignature", "Signature", signature());
    }

    static JsonElement mtPhotoSignature(MerchantServer.Call call) {
        return CashRoutes.obj("PhotoSignature", "Time", System.currentTimeMillis() / 1000, "Signature", signature());
    }

    static JsonElement videoSignature(MerchantServer.Call call) {
        return CashRoutes.obj("VideoSignature", "SecretId", "secret-" + UUID.randomUUID(), "Signature", signature());
    }

    static JsonElement addVideoPlay(MerchantServer.Call call) throws MerchantServer.Failure {
        if (call.param("videoid") == null) {
            throw new MerchantServer.Failure(400, "错误", "no videoid");
        }
        JsonArray plays = call.data.getAsJsonArray("videoPlays");
        if (plays == null) {
            plays = new JsonArray();
            call.data.add("videoPlays", plays);
        }
        JsonObject play = new JsonObject();
        for (String name : call.params.keySet()) {
            play.addProperty(name, call.param(name));
        }
        plays.add(play);
        return CashRoutes.obj("SimpleMsg", "StatusCode", 200);
    }
}
