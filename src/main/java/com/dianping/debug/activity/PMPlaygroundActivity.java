/*
 * Hosts a playground fragment and swaps settings and module-list fragments over it, keeping the
 * title bar buttons in step with whichever fragment is on top. The playground fragment comes from
 * createFragment. The Setting menu and the gotoPicassoList callback hide it and push another
 * fragment into android.R.id.primary on the back stack. A back stack listener then picks the
 * visible buttons from the newest fragment and refreshes that fragment, and onBackPressed pops the
 * stack before it leaves the activity.
 */
package com.dianping.debug.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianping.debug.R;
import com.dianping.kmmhd.base.ui.activity.KmmBaseFragmentActivity;
import com.dianping.picassomodule.fragments.PMModuleListFragment;
import com.dianping.picassomodule.fragments.PMPlaygroundFragment;
import com.dianping.picassomodule.fragments.PMSettingFragment;

import java.util.List;

public class PMPlaygroundActivity extends KmmBaseFragmentActivity implements PMSettingFragment.PicassoListInteraction {

    /**
     * Created only in createFragment and reused afterwards; refresh, reset and the back stack
     * listener all act on this one instance.
     */
    PMPlaygroundFragment mPlaygroundFragment;
    PMModuleListFragment mModuleListFragment;
    /**
     * Set by changeModules and called by the Add button; Add is visible only while a settings
     * fragment is on top, so it has been set by then.
     */
    PMSettingFragment settingFragment;
    /**
     * Title bar items kept so the back stack listener can show or hide them; only Add starts
     * hidden.
     */
    View viewRefresh;
    View viewSetting;
    View viewAdd;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Both icons are inflated from the same layout with no parent and then given different
        // images.
        ImageView imageViewRefresh = (ImageView) LayoutInflater.from(this).inflate(R.layout.playground_icon, null);
        imageViewRefresh.setImageResource(R.drawable.refresh);
        ImageView imageViewSettings = (ImageView) LayoutInflater.from(this).inflate(R.layout.playground_icon, null);
        imageViewSettings.setImageResource(R.drawable.setting1);
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // The listener reads viewAdd, viewRefresh and viewSetting only when the back stack
        // changes, which happens after onCreate has assigned them below.
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                List<Fragment> fragmentList = fragmentManager.getFragments();
                // The last entry of getFragments is taken as the fragment now on top; popping back
                // to the playground makes it the last, so its buttons return and it is reset.
                Fragment fragment = fragmentList.get(fragmentList.size() - 1);
                if (fragment instanceof PMPlaygroundFragment) {
                    viewAdd.setVisibility(View.GONE);
                    viewRefresh.setVisibility(View.VISIBLE);
                    viewSetting.setVisibility(View.VISIBLE);
                    mPlaygroundFragment.reset();
                } else if (fragment instanceof PMSettingFragment) {
                    viewAdd.setVisibility(View.VISIBLE);
                    viewRefresh.setVisibility(View.GONE);
                    viewSetting.setVisibility(View.GONE);
                    ((PMSettingFragment) fragment).updateInfo();
                } else if (fragment instanceof PMModuleListFragment) {
                    viewAdd.setVisibility(View.GONE);
                    viewRefresh.setVisibility(View.GONE);
                    viewSetting.setVisibility(View.GONE);
                }
            }
        });
        viewSetting = imageViewSettings;
        getScTitleBar().addRightViewItem(imageViewSettings, "Setting", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dialog item positions map to actions: 0 and 1 open a settings fragment, 2 clears
                // saved settings.
                final String[] types = {"Modules", "WhiteBoard", "Reset"};
                new AlertDialog.Builder(PMPlaygroundActivity.this)
                        .setItems(types, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // row type 2 lists modules, row type 1 the white board
                                if (i == 0) {
                                    changeModules(2);
                                } else if (i == 1) {
                                    changeModules(1);
                                } else if (i == 2) {
                                    reset();
                                }
                                dialogInterface.dismiss();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).show();
            }
        });

        TextView addView = new TextView(getBaseContext());
        addView.setText("Add");
        viewAdd = addView;
        getScTitleBar().addRightViewItem(addView, "Add", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settingFragment.addNewItem();
            }
        });
        // Add stays hidden until a settings fragment is on top.
        viewAdd.setVisibility(View.GONE);


        viewRefresh = imageViewRefresh;
        getScTitleBar().addRightViewItem(imageViewRefresh, "Refresh", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detaching and re-attaching the same fragment in one transaction tears down and
                // rebuilds its view, which reloads the playground without replacing the instance.
                getSupportFragmentManager().beginTransaction()
                        .detach(mPlaygroundFragment)
                        .attach(mPlaygroundFragment)
                        .commit();
            }
        });
    }

    @Override
    public void gotoPicassoList() {
        mModuleListFragment = PMModuleListFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .hide(mPlaygroundFragment)
                .add(android.R.id.primary, mModuleListFragment, "ModuleListFragment")
                .addToBackStack(null)
                .commit();
    }

    private void reset() {
        // Wipes every key in the named preferences file with a synchronous commit before the
        // playground resets, so the reset sees the cleared values.
        getSharedPreferences("com.dianping.picassomodule.settings", MODE_PRIVATE).edit().clear().commit();
        mPlaygroundFragment.reset();
    }

    private void changeModules(int rowType) {
        // A new settings fragment is built on each call, with rowType selecting its content, and
        // it replaces the reference the Add button uses.
        settingFragment = PMSettingFragment.newInstance(rowType);
        getSupportFragmentManager().beginTransaction()
                .hide(mPlaygroundFragment)
                .add(android.R.id.primary, settingFragment, "SettingFragment")
                .addToBackStack(null)
                .commit();
    }

    @Override
    protected boolean needTitleBarShadow() {
        return false;
    }

    @Override
    protected Fragment createFragment() {
        // Lazy creation, so repeated calls return the same fragment that the other members refer
        // to.
        if (mPlaygroundFragment == null) {
            mPlaygroundFragment = new PMPlaygroundFragment();
        }
        return mPlaygroundFragment;
    }

    @Override
    public void onBackPressed() {
        // While any pushed fragment remains, Back pops one level instead of closing the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        super.onBackPressed();
    }
}
