/*
 * Checks in Robolectric that the playground screen opens the module settings fragment from its
 * title bar's Setting button and that going back restores the playground with the module list
 * saved in preferences. The test drives the activity through a picker dialog and the fragment
 * manager. It runs pending transactions after each navigation step so the visibility checks see
 * committed fragments.
 */
package com.dianping.debug.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.dianping.picassomodule.fragments.PMPlaygroundFragment;
import com.dianping.picassomodule.fragments.PMSettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PMPlaygroundActivityTest {

    // DP-7
    @Test
    public void settingsStackTheModuleSettingsOverThePlaygroundAndBackReturns() {
        PMPlaygroundActivity activity = Robolectric.setupActivity(PMPlaygroundActivity.class);
        // commit() writes synchronously, so the list is in place before any later read; the last
        // assertion expects the playground's first agent to carry this name.
        activity.getSharedPreferences(PMSettingFragment.SETTINGS, Context.MODE_PRIVATE).edit()
                .putString(PMSettingFragment.KEY_MODULES, "[\"Demo/picasso_first\"]").commit();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.primary) instanceof PMPlaygroundFragment);
        View setting = activity.getScTitleBar().findViewWithTag("Setting");
        View add = activity.getScTitleBar().findViewWithTag("Add");
        assertEquals(View.GONE, add.getVisibility());

        setting.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the picker is expected to open the module settings; Add and Setting swap
        // visibility while it is shown.
        shadowOf(dialog).clickOnItem(0);
        // Fragment transactions run asynchronously; executing them here lets findFragmentByTag and
        // isVisible see the settings fragment.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("SettingFragment").isVisible());
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals(View.GONE, setting.getVisibility());

        // Back is expected to pop the settings fragment, swap the buttons back and leave the
        // playground, tagged "fragment", with the stored module.
        activity.onBackPressed();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(View.GONE, add.getVisibility());
        assertEquals(View.VISIBLE, setting.getVisibility());
        assertEquals("Demo/picasso_first", ((PMPlaygroundFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("fragment")).getAgentManager().getAgents().get(0).getHostName());
    }
}
