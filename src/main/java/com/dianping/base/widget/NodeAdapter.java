/*
 * Declares what a node container provides: parent and next lookup, removal, moving, insertion
 * after a node, and binding and recycling item views.
 */
package com.dianping.base.widget;

import android.view.View;

public interface NodeAdapter <T> {	
	public T getParent(T node);
	public void remove(T node);
	public void moveTo(T from,T to);
	public T getNext(T to);
	public void insertAfter(T pos,T data);
	public View getView(T node,View view);
	public void onViewRecycled(View view);
}
