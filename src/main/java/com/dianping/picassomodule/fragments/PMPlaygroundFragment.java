package com.dianping.picassomodule.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The debug playground: a module page of the modules chosen in the settings, with the settings'
 * whiteboard values; reset applies the settings again.
 */
public class PMPlaygroundFragment extends PicassoModulesFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        applySettings();
        super.onCreate(savedInstanceState);
    }

    public void reset() {
        if (getContext() != null) {
            applySettings();
        }
    }

    /**
     * Each chosen module is a group of its own.
     */
    private void applySettings() {
        SharedPreferences settings = getActivity().getSharedPreferences(PMSettingFragment.SETTINGS, Context.MODE_PRIVATE);
        JSONObject whiteBoard = PMSettingFragment.readObject(settings, PMSettingFragment.KEY_WHITE_BOARD);
        for (Iterator<String> keys = whiteBoard.keys(); keys.hasNext(); ) {
            String key = keys.next();
            getWhiteBoard().putString(key, whiteBoard.optString(key));
        }
        JSONArray modules = PMSettingFragment.readArray(settings, PMSettingFragment.KEY_MODULES);
        ArrayList<ArrayList<String>> config = new ArrayList<>();
        for (int i = 0; i < modules.length(); i++) {
            ArrayList<String> group = new ArrayList<>();
            group.add(modules.optString(i));
            config.add(group);
        }
        setConfigArray(config);
    }
}
