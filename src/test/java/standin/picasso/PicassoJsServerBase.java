package standin.picasso;

import com.dianping.picasso.PicassoManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the tests that fetch JS: the Picasso JS stand-in on loopback, set as the Picasso SDK's
 * JS service.
 */
public abstract class PicassoJsServerBase {
    protected PicassoJsServer server;

    @Before
    public void startServer() throws Exception {
        server = new PicassoJsServer().start();
        PicassoManager.init(RuntimeEnvironment.getApplication());
        PicassoManager.setJsServiceUrl(server.jsServiceUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
