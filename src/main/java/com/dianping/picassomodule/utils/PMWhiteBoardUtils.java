/*
 * Converts archive objects and models into HashMaps by decoding to a BasicModel, serialising it
 * with toJson and parsing that JSON with Gson. As with any raw-map Gson parse, JSON numbers come
 * back as Double. dpObjectToHashMap returns null when decoding throws ArchiveException.
 */
package com.dianping.picassomodule.utils;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DPObject;
import com.dianping.archive.ElementProvider;
import com.dianping.model.BasicModel;
import com.google.gson.Gson;

import java.util.HashMap;

public class PMWhiteBoardUtils {

    public static HashMap dpObjectToHashMap(DPObject dpObject, ElementProvider<? extends BasicModel> classProvider){
        HashMap hashMap = null;
        try {
            BasicModel basicModel  = dpObject.decodeToObject(classProvider);
            String str = basicModel.toJson();
            Gson gson = new Gson();
            hashMap = gson.fromJson(str,HashMap.class);
        } catch (ArchiveException e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    /**
     * Same JSON round trip as dpObjectToHashMap, without the decoding step.
     */
    public static HashMap modelToHashMap(BasicModel basicModel){
        String str = basicModel.toJson();
        Gson gson = new Gson();
        return gson.fromJson(str,HashMap.class);
    }
}
