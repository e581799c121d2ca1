/*
 * Creates page fragments of a caller-chosen ScreenSlidePageFragment subclass by reflection. Each
 * factory method looks up a public constructor whose parameters match the arguments it has,
 * invokes it, and stores actionName in the new fragment's action field. A non-null bitmap selects
 * the constructor that takes a Bitmap, and a null one selects the variant without it. Both methods
 * return null when data is null or when lookup, construction or the cast fails, logging the
 * exception through Log2.
 */
package com.dianping.photo.picker;

import android.graphics.Bitmap;

import com.dianping.archive.DPObject;
import com.dianping.util.Log2;

public class PageFragmentFactory {

    // 有data（type不知道）
    public static ScreenSlidePageFragment createFragment(DPObject data, Bitmap photoBitmap,final Class pageFragmentClass, String actionName){
        ScreenSlidePageFragment localFragment = null;

        if (data != null){
            try {
                Class[] parameterList = new Class[2];
                parameterList[0] = DPObject.class;
                parameterList[1] = Bitmap.class;

                Class[] parameterListNoBitmap = new Class[1];
                parameterListNoBitmap[0] = DPObject.class;

                // getConstructor only finds public constructors, so the subclass must declare a
                // public (DPObject, Bitmap) or (DPObject) constructor matching the chosen branch;
                // otherwise the NoSuchMethodException is caught below.
                if (photoBitmap != null){
                    java.lang.reflect.Constructor constructor = pageFragmentClass.getConstructor(parameterList);
                    localFragment = (ScreenSlidePageFragment) constructor.newInstance(data, photoBitmap);
                } else {
                    java.lang.reflect.Constructor constructor = pageFragmentClass.getConstructor(parameterListNoBitmap);
                    localFragment = (ScreenSlidePageFragment) constructor.newInstance(data);
                }
                localFragment.action = actionName;
            } catch (Exception e) {
                Log2.debug(e.toString());
                localFragment = null;
            }
        }

        return localFragment;
    }


    // 有data和type，bitmap可选
    public static ScreenSlidePageFragment createFragmentAt(DPObject data, int type, Bitmap photoBitmap,Class pageFragmentClass, String actionName){
        ScreenSlidePageFragment localFragment = null;

        if (data == null) return localFragment;
        try {
            // Parameters are matched in this exact order, with type last: a subclass needs a
            // public (DPObject, Bitmap, int) constructor for the bitmap case and a public
            // (DPObject, int) constructor otherwise.
            Class[] parameterList = new Class[3];
            parameterList[0] = DPObject.class;
            parameterList[1] = Bitmap.class;
            parameterList[2] = int.class;

            Class[] parameterListNoBitmap = new Class[2];
            parameterListNoBitmap[0] = DPObject.class;
            parameterListNoBitmap[1] = int.class;

            java.lang.reflect.Constructor constructor;
            if (photoBitmap != null) {
                constructor = pageFragmentClass.getConstructor(parameterList);
                localFragment = (ScreenSlidePageFragment) constructor.newInstance(data, photoBitmap,type);
            } else {
                constructor = pageFragmentClass.getConstructor(parameterListNoBitmap);
                localFragment = (ScreenSlidePageFragment) constructor.newInstance(data, type);
            }
            localFragment.action = actionName;
        } catch (Exception e) {
            Log2.debug(e.toString());
        }

        return localFragment;
    }
}
