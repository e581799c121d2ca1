package standin.picasso;

import com.dianping.picasso.PicassoManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the Picasso SDK's tests that fetch JS: a Picasso JS stand-in of their own on loopback,
 * set as the SDK's JS service for the test (the app's pages use the debug run's).
 */
public abstract class PicassoJsServerBase {
    protected PicassoJsServer server;
    private String appService;

    @Before
    public void startServer() throws Exception {
        server = new PicassoJsServer().start();
        PicassoManager.init(RuntimeEnvironment.getApplication());
        appService = PicassoManager.getJsServiceUrl();
        PicassoManager.setJsServiceUrl(server.jsServiceUrl());
    }

    @After
    public void stopServer() {
        PicassoManager.setJsServiceUrl(appService);
        server.stop();
    }
}
