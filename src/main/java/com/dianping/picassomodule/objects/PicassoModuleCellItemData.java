/*
 * Per-cell data holding a view type and a hover flag. clone makes a shallow field copy through
 * Object.clone.
 */
package com.dianping.picassomodule.objects;

public class PicassoModuleCellItemData implements Cloneable {
    public int viewType;
    public boolean isHover = false;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
