/*
 * Shows and edits two lists kept as JSON strings in a private SharedPreferences file: the module
 * list as a JSON array and the whiteboard as a JSON object. Each instance handles one of the two,
 * chosen by the row type in its arguments, and builds its rows in code inside a scroll view.
 * updateInfo rebuilds every row from storage. Tapping a module row rewrites the array without that
 * module, while each edit of a whiteboard row rewrites the whole object from the rows on screen.
 * In module mode addNewItem does something only when the host activity implements
 * PicassoListInteraction.
 */
package com.dianping.picassomodule.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The playground's settings, kept in SETTINGS: the chosen modules (ROW_MODULES: one row each, a
 * tap removes it) or the whiteboard values (ROW_WHITE_BOARD: an editable key and value per row).
 */
public class PMSettingFragment extends Fragment {
    public static final String SETTINGS = "com.dianping.picassomodule.settings";
    public static final String KEY_MODULES = "modules";
    public static final String KEY_WHITE_BOARD = "whiteboard";
    public static final int ROW_WHITE_BOARD = 1;
    public static final int ROW_MODULES = 2;
    private static final String ARG_ROW_TYPE = "rowType";

    /**
     * The vertical container of all rows, null until onCreateView. In whiteboard mode it must hold
     * only key/value rows, since saveWhiteBoard reads each child as two EditTexts.
     */
    private LinearLayout rows;

    /**
     * The host activity picks a module from the module list for "Add".
     */
    public interface PicassoListInteraction {
        void gotoPicassoList();
    }

    public static PMSettingFragment newInstance(int rowType) {
        PMSettingFragment fragment = new PMSettingFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_ROW_TYPE, rowType);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Without arguments or without the key this is ROW_MODULES; any stored value other than
     * ROW_MODULES takes the whiteboard branches.
     */
    private int rowType() {
        return getArguments() == null ? ROW_MODULES : getArguments().getInt(ARG_ROW_TYPE, ROW_MODULES);
    }

    private SharedPreferences settings() {
        return getActivity().getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as an empty array, and a stored value that is not a JSON array also
     * gives an empty one instead of an exception.
     */
    static JSONArray readArray(SharedPreferences settings, String key) {
        try {
            return new JSONArray(settings.getString(key, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    static JSONObject readObject(SharedPreferences settings, String key) {
        try {
            return new JSONObject(settings.getString(key, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(getContext());
        scroll.setBackgroundColor(0xFFFFFFFF);
        rows = new LinearLayout(getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);
        // rows must exist before updateInfo runs, because updateInfo returns early while rows is
        // null.
        updateInfo();
        return scroll;
    }

    /**
     * Shows the settings as they are stored.
     */
    public void updateInfo() {
        // Called before the view is created, this does nothing; onCreateView builds the rows
        // later.
        if (rows == null) {
            return;
        }
        // Clearing first keeps repeated calls from stacking rows. In whiteboard mode this also
        // drops rows whose key is still empty, since they were never stored.
        rows.removeAllViews();
        if (rowType() == ROW_MODULES) {
            JSONArray modules = readArray(settings(), KEY_MODULES);
            for (int i = 0; i < modules.length(); i++) {
                addModuleRow(modules.optString(i));
            }
        } else {
            JSONObject whiteBoard = readObject(settings(), KEY_WHITE_BOARD);
            for (Iterator<String> keys = whiteBoard.keys(); keys.hasNext(); ) {
                String key = keys.next();
                addWhiteBoardRow(key, whiteBoard.optString(key));
            }
        }
    }

    /**
     * A module comes from the module list; a whiteboard value starts as an empty row.
     */
    public void addNewItem() {
        if (rowType() == ROW_MODULES) {
            if (getActivity() instanceof PicassoListInteraction) {
                ((PicassoListInteraction) getActivity()).gotoPicassoList();
            }
        } else {
            addWhiteBoardRow("", "");
        }
    }

    private void addModuleRow(final String module) {
        TextView row = new TextView(getContext());
        row.setText(module);
        row.setPadding(24, 24, 24, 24);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rereads storage instead of a captured list, so removals made from other rows are
                // kept. Every entry equal to this row's text goes, so a module stored twice
                // disappears in one tap.
                JSONArray modules = readArray(settings(), KEY_MODULES);
                JSONArray kept = new JSONArray();
                for (int i = 0; i < modules.length(); i++) {
                    if (!module.equals(modules.optString(i))) {
                        kept.put(modules.optString(i));
                    }
                }
                // apply() updates the in-memory preferences at once, so the updateInfo below
                // already reads the shortened array.
                settings().edit().putString(KEY_MODULES, kept.toString()).apply();
                updateInfo();
            }
        });
        rows.addView(row);
    }

    private void addWhiteBoardRow(String key, String value) {
        LinearLayout row = new LinearLayout(getContext());
        final EditText keyText = new EditText(getContext());
        // The texts are set before the watcher is attached, so filling in stored values triggers
        // no save.
        keyText.setText(key);
        keyText.setHint("key");
        final EditText valueText = new EditText(getContext());
        valueText.setText(value);
        valueText.setHint("value");
        row.addView(keyText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(valueText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // The row joins rows before any edit can happen, because saveWhiteBoard gathers its data
        // from the children of rows.
        rows.addView(row);
        TextWatcher save = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A change to either field saves every row, not just this one.
                saveWhiteBoard();
            }
        };
        keyText.addTextChangedListener(save);
        valueText.addTextChangedListener(save);
    }

    /**
     * Every row with a key is stored; rows without one are left out.
     */
    private void saveWhiteBoard() {
        // Built fresh each time, so a row whose key is cleared disappears from storage. With two
        // rows of the same key, the later row's value wins, because put replaces the earlier one.
        JSONObject whiteBoard = new JSONObject();
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            String key = ((EditText) row.getChildAt(0)).getText().toString();
            if (key.length() > 0) {
                try {
                    whiteBoard.put(key, ((EditText) row.getChildAt(1)).getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        settings().edit().putString(KEY_WHITE_BOARD, whiteBoard.toString()).apply();
    }
}
