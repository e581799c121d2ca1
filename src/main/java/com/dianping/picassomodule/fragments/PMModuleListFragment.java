/*
 * Shows the module names PicassoModuleDebug holds as plain text rows in a scrolling column. A tap
 * appends the name to the JSON array saved under PMSettingFragment.KEY_MODULES, the array
 * PMPlaygroundFragment turns into one group per entry, and then pops this fragment.
 */
package com.dianping.picassomodule.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dianping.picassomodule.utils.PicassoModuleDebug;

import org.json.JSONArray;

/**
 * The modules the debug project has pushed; a tap adds one to the playground's modules and goes
 * back.
 */
public class PMModuleListFragment extends Fragment {

    public static PMModuleListFragment newInstance() {
        return new PMModuleListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(getContext());
        scroll.setBackgroundColor(0xFFFFFFFF);
        LinearLayout rows = new LinearLayout(getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);
        // The names are read once, when the view is created; modules pushed later appear only
        // after the view is rebuilt.
        for (final String module : PicassoModuleDebug.getInstance().getPicassoModules()) {
            TextView row = new TextView(getContext());
            row.setText(module);
            // Raw pixels, not dp.
            row.setPadding(24, 24, 24, 24);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences settings = getActivity().getSharedPreferences(PMSettingFragment.SETTINGS, Context.MODE_PRIVATE);
                    // Reads the whole saved array, appends and writes it back; a module tapped
                    // twice is stored twice, and the playground then shows it as two groups.
                    JSONArray modules = PMSettingFragment.readArray(settings, PMSettingFragment.KEY_MODULES);
                    modules.put(module);
                    // apply writes to disk in the background but changes the in-memory preferences
                    // at once, so the playground sees the new module the next time it applies its
                    // settings.
                    settings.edit().putString(PMSettingFragment.KEY_MODULES, modules.toString()).apply();
                    getFragmentManager().popBackStack();
                }
            });
            rows.addView(row);
        }
        return scroll;
    }
}
