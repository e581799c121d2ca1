/*
 * Checks the playground page and the module list that feeds it. Shared preferences written before
 * the page opens supply its module keys and white board values. A reported change to a script file
 * adds a module to the list; clicking that entry and calling reset then adds it to the playground
 * as a second agent.
 */
package com.dianping.picassomodule;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.dianping.picassomodule.fragments.PMModuleListFragment;
import com.dianping.picassomodule.fragments.PMPlaygroundFragment;
import com.dianping.picassomodule.fragments.PMSettingFragment;
import com.dianping.picassomodule.objects.PicassoDebugData;
import com.dianping.picassomodule.utils.PicassoModuleDebug;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PlaygroundTest {

    // PIC-6
    @Test
    public void playgroundShowsTheChosenModulesAndTheModuleListAddsOne() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // The settings hold a JSON array of module keys and a JSON object of white board entries,
        // and commit writes them before the playground reads them.
        activity.getSharedPreferences(PMSettingFragment.SETTINGS, Context.MODE_PRIVATE).edit()
                .putString(PMSettingFragment.KEY_MODULES, "[\"Demo/picasso_first\"]")
                .putString(PMSettingFragment.KEY_WHITE_BOARD, "{\"shopId\":\"7\"}").commit();
        PMPlaygroundFragment playground = new PMPlaygroundFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, playground).commitNow();
        // The stored key becomes the first agent, and shopId "7" lands on the white board.
        assertEquals("Demo/picasso_first", playground.getAgentManager().getAgents().get(0).getHostName());
        assertEquals("7", playground.getWhiteBoard().getString("shopId"));

        // The changed file picasso_second.js in project Demo is what makes Demo/picasso_second
        // appear in the list.
        PicassoModuleDebug.getInstance().picassoJSFileChanged(PicassoDebugData.parseFromJson(
                new JSONObject("{\"layoutFileName\":\"picasso_second.js\",\"projectName\":\"Demo\",\"content\":\"// js\"}")));
        PMModuleListFragment list = PMModuleListFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).addToBackStack(null).commit();
        // Runs the pending commit at once, so the list fragment has its view before the click.
        activity.getSupportFragmentManager().executePendingTransactions();
        ((ViewGroup) ((ViewGroup) list.getView()).getChildAt(0)).getChildAt(0).performClick();
        // The picked module shows up only after reset, as the second of two agents.
        playground.reset();
        assertEquals(2, playground.getAgentManager().getAgents().size());
        assertEquals("Demo/picasso_second", playground.getAgentManager().getAgents().get(1).getHostName());
    }
}
