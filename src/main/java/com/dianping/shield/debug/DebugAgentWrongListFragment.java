/*
 * A debug screen that lists mismatches between the agents registered locally in the global agent
 * map and the module layout config passed in through the fragment arguments. onCreateView builds
 * the list and button views, then initData picks one of three collectors by wrongType, stores its
 * map in wrongInfo and flattens it into displayItems, which the adapter renders. The upload button
 * reports the same wrongInfo as JSON, under a tag that also depends on wrongType.
 * collectUnusedAgents and collectMissingLocalMappings both read the config through
 * parseConfigData.
 */
package com.dianping.shield.debug;

import android.app.AlertDialog;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.eunomia.ModulesConfig;
import com.dianping.model.KV;
import com.dianping.shield.AgentRegisterKey;
import com.dianping.shield.AgentsRegisterMapping;
import com.dianping.shield.R;
import com.dianping.shield.report.ErrorReporter;
import com.dianping.shield.framework.AgentGroupItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DebugAgentWrongListFragment extends Fragment {

    /**
     * Registry snapshot keyed by AgentRegisterKey; each value carries either a loaded agentClass,
     * a registered agentClassName, or both, and the collectors check which one is present.
     */
    private HashMap<AgentRegisterKey, com.dianping.shield.framework.AgentGroupItem> agentMap;

    private RecyclerView recyclerView;

    private String wrongHint;
    /**
     * Expected to be 1, 2 or 3; the same value picks both the collector in initData and the report
     * tag in the upload handler.
     */
    private int wrongType;

    private WrongListAdapter adapter;
    /**
     * Filled only for wrongType 1 to 3; it is the source for both the on-screen rows and the
     * uploaded JSON.
     */
    private HashMap<String, String> wrongInfo;
    private ModulesConfig modulesConfig;

    /**
     * Backing data for WrongListAdapter; row order follows the iteration order of the HashMap in
     * wrongInfo, so it is not stable.
     */
    private List<Pair<String, String>> displayItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated layout has its own back button and title, so the host's support action bar
        // is hidden when one exists.
        if (getActivity() instanceof AppCompatActivity && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        }

        View view = inflater.inflate(R.layout.shield_debug_wrong_list_layout, container, false);

        initRecyclerView(view);
        initClickListeners(view);
        // Runs after the adapter is attached but before the view is returned, so displayItems is
        // already filled when the RecyclerView first lays out.
        initData();
        return view;
    }

    private void initData() {

        Bundle data = getArguments();

        modulesConfig = data.getParcelable("modulesConfig");
        agentMap = AgentsRegisterMapping.getInstance().getGlobalAgentMap();

        wrongHint = data.getString("wronghint");
        wrongType = data.getInt("wrongType");

        switch (wrongType) {
            case 1:
                wrongInfo = collectClassLoadErrors(agentMap);
                break;
            case 2:
                wrongInfo = collectMissingLocalMappings();
                break;
            case 3:
                wrongInfo = collectUnusedAgents(agentMap);
                break;
        }

        // displayItems is a field that outlives the view, so clearing it keeps a re-created view
        // from showing every row twice.
        displayItems.clear();
        for (Map.Entry<String, String> entry : wrongInfo.entrySet()) {
            displayItems.add(new Pair<>(entry.getKey(), entry.getValue()));
        }

    }

    private void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.wrong_recyclerview);
        recyclerView.addItemDecoration(new ItemSpacingDecoration());
        adapter = new WrongListAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void initClickListeners(View view) {
        ImageView back = (ImageView) view.findViewById(R.id.debug_backBtn);
        TextView upload = (TextView) view.findViewById(R.id.debug_upload);
        TextView title = (TextView) view.findViewById(R.id.debug_title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a single-item notice with no click handler, then sends the report
                // immediately, without waiting on the dialog.
                new AlertDialog.Builder(getContext()).setItems(new String[]{"配置错误信息已上报"}, null).show();

                String tips = "";
                String machinetag = "";
                // Any wrongType other than 1, 2 or 3 leaves tips and machinetag empty, so the
                // report is sent under an empty key.
                switch (wrongType) {
                    //apk包中的组件未在主端文件中配置
                    case 3:
                        tips = "本地注册 接口没有key下发";
                        machinetag = "RemoteNokeyMappingError";
                        break;
                    case 2:
                        tips = "接口有key下发 本地无映射";
                        machinetag = "LocalNoContentMappingError";
                        break;
                    case 1:
                        tips = "本地path路径映射成class错误";
                        machinetag = "ClassMappingError";
                        break;
                }
                new ErrorReporter().reportError(DebugAgentWrongListFragment.this.getClass(),
                        buildWrongInfoJson(machinetag), tips
                );
            }
        });
    }

    /**
     * The parameter is the machine tag, not the field of the same name; it becomes the only
     * top-level key, e.g. {"ClassMappingError":{"agentKey":"com.x.Agent映射失败"}}. If put fails, the
     * result is the empty object text "{}".
     */
    private String buildWrongInfoJson(String wrongType) {
        JSONObject wrongInfoJson = new JSONObject();
        try {
            wrongInfoJson.put(wrongType, new JSONObject(wrongInfo));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return wrongInfoJson.toString();
    }

    //本地注册 却没有key下发
    private HashMap<String, String> collectUnusedAgents(
            HashMap<AgentRegisterKey, com.dianping.shield.framework.AgentGroupItem> mAgentMap) {
        // Collects locally registered agents that no config entry names: each agent's key is
        // searched in every config's comma list, and the unmatched ones are mapped from key to
        // class name.
        HashMap<AgentRegisterKey, com.dianping.shield.framework.AgentGroupItem> localMap = mAgentMap;
        HashMap<String, String> unused = new HashMap<>();

        KV[] configs = null;
        // Returns empty when there is no config, when it is marked not present, or when it holds
        // no entries.
        if (modulesConfig == null) {
            return unused;
        }
        if (!modulesConfig.present) {
            configs = new KV[0];
        } else {
            configs = modulesConfig.configs;
        }
        if (configs.length <= 0) {
            return unused;
        }
        List<ConfigData> configDatas =
                parseConfigData(configs);
        boolean used;

        for (Map.Entry<AgentRegisterKey, com.dianping.shield.framework.AgentGroupItem> localItem : localMap.entrySet()) {
            used = false;
            for (ConfigData configData : configDatas) {
                String key = configData.key;
                String agentList = configData.agentList;
                if (TextUtils.isEmpty(agentList)) {
                    continue;
                }
                // The list from parseConfigData ends in "|,". String.split drops trailing empty
                // strings, so no empty name appears, but the "|" row markers remain and can only
                // match an agent key that is literally "|".
                List<String> agentArray = Arrays.asList(agentList.split(","));

                for (String agentName : agentArray) {
                    if (TextUtils.equals(localItem.getKey().key, agentName)) {
                        used = true;
                        // Leaves only the name loop; the remaining configs are still scanned, but
                        // used is already true, so the result does not change.
                        break;
                    }
                }
            }

            if (!used) {
                // Prefers the canonical name of a loaded class and otherwise falls back to the
                // registered name string.
                String className = localItem.getValue().agentClass != null ? localItem.getValue().agentClass.getCanonicalName() : localItem.getValue().agentClassName;
                unused.put(localItem.getKey().key, className);
            }
        }
        return unused;
    }

    //接口有key下发 本地无映射
    private HashMap<String, String> collectMissingLocalMappings() {
        // Collects config names that have no usable local registration: no item at all, or an item
        // with neither a class nor a class name.
        HashMap<String, String> missingKeyMapping = new HashMap<>();
        KV[] configs = null;
        if (modulesConfig == null) {
            return missingKeyMapping;
        }
        if (!modulesConfig.present) {
            configs = new KV[0];
        } else {
            configs = modulesConfig.configs;
        }
        if (configs.length <= 0) {
            return missingKeyMapping;
        }
        List<ConfigData> configDatas = parseConfigData(configs);

        for (ConfigData configData : configDatas) {
            boolean hasMapping = true;
            String key = configData.key;
            String agentList = configData.agentList;

            if (TextUtils.isEmpty(agentList)) {
                continue;
            }
            List<String> agentArray = Arrays.asList(agentList.split(","));
            for (String agentName : agentArray) {
                AgentGroupItem item = AgentsRegisterMapping.getInstance().getAgent(agentName);
                hasMapping = item != null && (item.agentClass != null || !TextUtils.isEmpty(item.agentClassName));
                // Skips the row markers added by parseConfigData. Example: key "home" with list
                // "a,|,b,|," and b unregistered yields one entry, "配置(home)中:\nb未找到本地映射".
                if (!"|".equals(agentName) && !hasMapping) {
                    // The message itself is the map key and the value is empty, so repeats
                    // collapse into one entry and the adapter draws these rows in the red style.
                    missingKeyMapping.put("配置(" + key + ")中:\n" +
                            agentName +
                            "未找到本地映射", "");
                }
            }
        }
        return missingKeyMapping;
    }

    //Class.forName映射失败
    private HashMap<String, String> collectClassLoadErrors(
            HashMap<AgentRegisterKey, com.dianping.shield.framework.AgentGroupItem> mAgentMap) {
        // Collects registry entries whose class name cannot be loaded by Class.forName, mapped
        // from key to the name plus a failure suffix.
        HashMap<AgentRegisterKey, com.dianping.shield.framework.AgentGroupItem> localMap = mAgentMap;
        HashMap<String, String> classLoadErrors = new HashMap<>();
        for (Map.Entry<AgentRegisterKey, com.dianping.shield.framework.AgentGroupItem> entry : localMap.entrySet()) {
            // When neither a class name nor agentClass is registered, Class.forName("") throws, so
            // the entry is reported as just "映射失败".
            if (entry.getValue().agentClass != null && TextUtils.isEmpty(entry.getValue().agentClassName)) {
                continue;
            }
            String className = "";
            try {
                if (!TextUtils.isEmpty(entry.getValue().agentClassName)) {
                    className = entry.getValue().agentClassName;
                }
                Class.forName(className);

            } catch (Exception e) {
                // Catching Exception covers ClassNotFoundException and any other failure from
                // Class.forName; the value is never empty, so these rows use the default style.
                classLoadErrors.put(entry.getKey().key, className + "映射失败");
            }
        }
        return classLoadErrors;
    }

    /**
     * Each KV value is read as a JSON array of rows, where each row is an array of module names or
     * JSON object strings whose "n" field holds the name. Every name gets a trailing comma and
     * every row gets "|,". Example: [["a","{\"n\":\"b\"}"],["c"]] gives "a,b,|,c,|,".
     */
    public List<ConfigData> parseConfigData(KV[] configs) {
        List<ConfigData> mModuleLayout = new ArrayList<>();
        if (configs.length <= 0) {
            return mModuleLayout;
        }
        for (KV config : configs) {
            StringBuilder agentKeyList = new StringBuilder();
            JSONArray layoutArray = null;
            try {
                // Invalid JSON leaves layoutArray null, so that config gets an empty agentList,
                // and both collectors skip configs with an empty list.
                layoutArray = new JSONArray(config.value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            int length1 = layoutArray == null ? 0 : layoutArray.length();
            for (int i = 0; i < length1; i++) {
                // A row that is not an array contributes no names but still gets its "|," marker.
                int length2 = layoutArray.optJSONArray(i) == null ? 0 : layoutArray.optJSONArray(i).length();
                for (int j = 0; j < length2; j++) {
                    String moduleName = layoutArray.optJSONArray(i).optString(j);
                    if (isJsonObject(moduleName)) {
                        try {
                            JSONObject moduleJson = new JSONObject(moduleName);
                            moduleName = moduleJson.optString("n");
                        } catch (JSONException e) {
                            // An element that passed isJsonObject but fails here is dropped,
                            // because empty names are not appended.
                            moduleName = "";
                            e.printStackTrace();
                        }
                    }
                    if (!TextUtils.isEmpty(moduleName)) {
                        agentKeyList.append(moduleName).append(",");
                    }
                }
                agentKeyList.append("|").append(",");
            }
            mModuleLayout.add(new ConfigData(config.key, agentKeyList.toString()));
        }
        return mModuleLayout;
    }


    /**
     * True only for a non-empty string that parses as a JSON object; plain module names return
     * false after logging the parse exception.
     */
    public static boolean isJsonObject(String string) {
        boolean isJsonObject = false;
        if (!TextUtils.isEmpty(string)) {
            try {
                new JSONObject(string);
                isJsonObject = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isJsonObject;
    }

    private class WrongConfigViewHolder extends RecyclerView.ViewHolder {
        public TextView wrongHint;
        public TextView keyValue;
        public TextView key;
        public TextView modulePathName;
        public TextView modulePathValue;
        /**
         * Captured once per holder so a recycled row that was switched to the red style can be
         * restored.
         */
        public ColorStateList defaultKeyColors;
        public float defaultKeySize;

        public WrongConfigViewHolder(View itemView) {
            super(itemView);
        }
    }

    class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // Leaves a 2-pixel gap below every row.
            outRect.set(0, 0, 0, 2);
        }
    }

    private class WrongListAdapter extends RecyclerView.Adapter {

        public WrongListAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItemViewHolder((WrongConfigViewHolder) viewHolder, position);
        }

        @Override
        public int getItemCount() {
            return displayItems.size();
        }


        public WrongConfigViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row has no layout params until bindItemViewHolder
            // sets them.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.shield_debug_wrong_config_itemview, null);
            WrongConfigViewHolder holder = null;
            if (holder == null) {
                holder = new WrongConfigViewHolder(view);
                holder.wrongHint = (TextView) view.findViewById(R.id.wrong_hint);
                holder.keyValue = (TextView) view.findViewById(R.id.key_value);
                holder.defaultKeyColors = holder.keyValue.getTextColors();
                holder.defaultKeySize = holder.keyValue.getTextSize();
                holder.key = (TextView) view.findViewById(R.id.key);
                holder.modulePathName = (TextView) view.findViewById(R.id.module_path_name);
                holder.modulePathValue = (TextView) view.findViewById(R.id.module_path_value);
            }
            return holder;
        }

        public void bindItemViewHolder(final WrongConfigViewHolder holder, final int position) {
            // Full width and wrap-content height, the -1 and -2 layout constants.
            holder.itemView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            // wrongHint is the same for every row, so hiding these views never leaves some rows
            // hidden and others shown.
            if (TextUtils.isEmpty(wrongHint)) {
                holder.key.setVisibility(View.GONE);
                holder.modulePathName.setVisibility(View.GONE);
                holder.wrongHint.setVisibility(View.GONE);
            } else {
                holder.wrongHint.setText(wrongHint);
            }
            holder.keyValue.setText(displayItems.get(position).first);
            // A non-empty value, as from collectors 1 and 3, shows the second line in the default
            // style. An empty value, as from collector 2, shows only the key text, in dark red at
            // 16sp.
            if (!TextUtils.isEmpty(displayItems.get(position).second)) {
                holder.modulePathValue.setText(displayItems.get(position).second);
                holder.keyValue.setTextColor(holder.defaultKeyColors);
                holder.keyValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultKeySize);
                holder.modulePathValue.setVisibility(View.VISIBLE);
            } else {
                holder.keyValue.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.holo_red_dark));
                holder.keyValue.setTextSize(16);
                holder.modulePathValue.setVisibility(View.GONE);
            }
        }
    }
}
