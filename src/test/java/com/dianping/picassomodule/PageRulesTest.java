/*
 * Drives one attached PicassoModulesFragment through two painting calls on the same page. After
 * each call it checks which agent comes first, which load status the load view's model holds, and
 * the view's background colour. Because the second call reuses the page, its colour check shows
 * that an unparsable colour keeps the earlier background.
 */
package com.dianping.picassomodule;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;

import com.dianping.eunomia.ModuleManager;
import com.dianping.picassomodule.fragments.PicassoModulesFragment;
import com.dianping.voyager.widgets.container.LoadErrorEmptyView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * What a page's painting applies: the module config (eunomia, else the demo configs, else the
 * given module keys), the loading state and the background colour.
 */
@RunWith(RobolectricTestRunner.class)
public class PageRulesTest {

    /**
     * Reads the status from the model of the LoadErrorEmptyView under the shield component's
     * load_data_view id, so the page must already have its view.
     */
    private static LoadErrorEmptyView.LoadStatusEnum status(PicassoModulesFragment page) {
        return ((LoadErrorEmptyView) page.getView().findViewById(com.dianping.shield.component.R.id.load_data_view)).getModel().status;
    }

    @Test
    public void paintingAppliesTheConfigTheLoadingStateAndTheBackground() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ModuleManager.getInstance().init(activity.getApplication(), null);
        PicassoModulesFragment page = new PicassoModulesFragment();
        // commitNow attaches the fragment synchronously, so getView is non-null for every check
        // below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        page.painting(new JSONObject("{\"configKey\":\"picassomodule_demo_main\",\"moduleKeys\":[[\"Other/picasso_other\"]],"
                + "\"loadingStatus\":1,\"backgroundColor\":\"#FF336699\"}"));
        // A configKey that resolves wins over moduleKeys, so the first agent is the demo config's
        // intro module rather than Other/picasso_other.
        assertEquals("PicassoModuleDemo/picasso_module_demo_intro_module", page.getAgentManager().getAgents().get(0).getHostName());
        // loadingStatus 1 gives LOADING here, and 2 gives ERROR in the second painting.
        assertEquals(LoadErrorEmptyView.LoadStatusEnum.LOADING, status(page));
        // "#FF336699" is read as ARGB, giving the int 0xFF336699.
        assertEquals(0xFF336699, ((ColorDrawable) page.getView().getBackground()).getColor());

        page.painting(new JSONObject("{\"configKey\":\"no_such_config\",\"moduleKeys\":[[\"Other/picasso_other\"]],\"loadingStatus\":2,\"backgroundColor\":\"bad\"}"));
        // With an unknown configKey, the moduleKeys list supplies the first agent.
        assertEquals("Other/picasso_other", page.getAgentManager().getAgents().get(0).getHostName());
        assertEquals(LoadErrorEmptyView.LoadStatusEnum.ERROR, status(page));
        // The colour "bad" does not replace the background, so the first painting's colour
        // remains.
        assertEquals(0xFF336699, ((ColorDrawable) page.getView().getBackground()).getColor());
    }
}
