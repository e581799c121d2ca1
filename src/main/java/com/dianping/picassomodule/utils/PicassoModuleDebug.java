/*
 * Process-wide debug store of Picasso JS data, kept in one lazily created instance and keyed by
 * layout file name. picassoJSFileChanged records data as it arrives, debugJsForName returns the
 * stored script content for a name, and getPicassoModules lists the module layouts stored so far.
 */
package com.dianping.picassomodule.utils;

import android.text.TextUtils;
import android.util.Log;

import com.dianping.picassomodule.objects.PicassoDebugData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PicassoModuleDebug {

    private static PicassoModuleDebug instance;
    private Map<String, PicassoDebugData> debugPicassoJsMap  = new HashMap<String, PicassoDebugData>();

    public static final String SPLIT = "/";

    public static PicassoModuleDebug getInstance(){
        if(instance == null)
            instance = new PicassoModuleDebug();
        return instance;
    }

    /**
     * Data with an empty layout file name is ignored; a later entry with the same name replaces
     * the earlier one.
     */
    public void picassoJSFileChanged(PicassoDebugData data){
        if(!TextUtils.isEmpty(data.layoutFileName)) {
            String newName = data.layoutFileName;
            Log.i("debug", "debug---picassoJSFileChanged" + ":" + newName);
            if (!TextUtils.isEmpty(newName))
                this.debugPicassoJsMap.put(newName, data);
        }
    }

    /**
     * Returns null when nothing has been stored for the name.
     */
    public String debugJsForName(String jsName){
        PicassoDebugData debugData = this.debugPicassoJsMap.get(jsName);
        return debugData != null ? debugData.content : null;
    }

    /**
     * Only keys starting with "picasso_", "picassotab_" or "picassocontainer_" are listed. The
     * label is "project/layout" when the project name is non-empty. Example: project "shop" and
     * layout "picasso_home" give "shop/picasso_home".
     */
    public List<String> getPicassoModules(){
        List<String> modules = new ArrayList<>();
        for(String key : debugPicassoJsMap.keySet()){
            if(key.startsWith("picasso_") || key.startsWith("picassotab_") || key.startsWith("picassocontainer_")) {
                String layoutFileName = null;
                PicassoDebugData debugData = this.debugPicassoJsMap.get(key);
                if (debugData != null) {
                    layoutFileName = debugData.layoutFileName;
                }
                if (!TextUtils.isEmpty(debugData.projectName) && !TextUtils.isEmpty(layoutFileName)) {
                    layoutFileName = debugData.projectName + SPLIT + layoutFileName;
                }
                if (!TextUtils.isEmpty(layoutFileName)) {
                    modules.add(layoutFileName);
                }
            }

        }


        Collections.sort(modules, new Comparator<String>(){
            @Override
            public int compare(String s1, String s2) {
                // Plain String ordering compares character codes, so uppercase letters sort before
                // lowercase.
                return s1.compareTo(s2);
            }
        });
        return modules;
    }
}
