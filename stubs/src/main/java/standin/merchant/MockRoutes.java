// Stand-in for the mock platform's registration path that the debug screens call with a mock URL.
package standin.merchant;

import com.google.gson.JsonElement;

class MockRoutes {

    static void register(MerchantServer server) {
        server.route("mw/register", MockRoutes::registerUid);
    }

    /**
     * Registers the uid of the query for mocking; the answer names it.
     */
    static JsonElement registerUid(MerchantServer.Call call) throws MerchantServer.Failure {
        String uid = call.param("uid");
        if (uid == null || uid.isEmpty()) {
            throw new MerchantServer.Failure(400, "注册失败", "no uid");
        }
        return CashRoutes.obj(null, "uid", uid, "registered", true);
    }
}
