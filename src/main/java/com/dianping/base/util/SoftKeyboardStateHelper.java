/*
 * Detects soft-keyboard open and close transitions for a view's window. The helper registers
 * itself as a global layout listener. On each layout it compares the root view's height with the
 * bottom of the visible display frame and tracks an opened flag. Listeners are notified only when
 * that flag changes.
 */
package com.dianping.base.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.dianping.util.Log2;

import java.util.LinkedList;
import java.util.List;

public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

	public interface KeyboardStateListener {
		public void onKeyboardOpened(int keyboardHeight);

		public void onKeyboardClosed();
	}

	private final List<KeyboardStateListener> listeners = new LinkedList<KeyboardStateListener>();
	private final View view;
	private int keyboardHeight;
	private boolean keyboardOpened;

	/**
	 * The initial state sets which transition the first layout can report. The layout listener is
	 * attached here, and this class never removes it.
	 */
	public SoftKeyboardStateHelper(View view, boolean isKeyboardOpened) {
		this.view = view;
		keyboardOpened = isKeyboardOpened;
		view.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	public SoftKeyboardStateHelper(View view) {
		this(view, false);
	}

	@Override
	public void onGlobalLayout() {

		final Rect r = new Rect();
		view.getWindowVisibleDisplayFrame(r);
		int rootViewHeight = view.getRootView().getHeight();
		// For a root height of 1920 with a frame from 72 to 1100, heightDiff is 1920 - 1028 = 892.
		// That value includes the area above the frame top and is reported as the keyboard height.
		int heightDiff = rootViewHeight - (r.bottom - r.top);

		Log2.debug(SoftKeyboardStateHelper.class.getSimpleName(),
				"viewHeight=" + rootViewHeight + " top=" + r.top + " bottom="
						+ r.bottom + "onGlobalLayout heightDiff=" + heightDiff
						+ " isSoftKeyboardOpened=" + keyboardOpened);
		// Opening needs the frame bottom to be above the root height, while closing needs exact
		// equality. Other heights leave the state and listeners unchanged.
		if (!keyboardOpened && rootViewHeight > r.bottom) {
			keyboardOpened = true;
			dispatchKeyboardOpened(heightDiff);
			Log2.debug(SoftKeyboardStateHelper.class.getSimpleName(),
					"notify keyboard is opened");
		} else if (keyboardOpened && rootViewHeight == r.bottom) {
			keyboardOpened = false;
			dispatchKeyboardClosed();
			Log2.debug(SoftKeyboardStateHelper.class.getSimpleName(),
					"notify keyboard is closed");
		}
	}

	/**
	 * Changes the state without notifying listeners.
	 */
	public void setKeyboardOpened(boolean isKeyboardOpened) {
		keyboardOpened = isKeyboardOpened;
	}

	public boolean isKeyboardOpened() {
		return keyboardOpened;
	}

	/**
	 * Returns the height from the last open dispatch, which is 0 until the keyboard first opens.
	 */
	public int getKeyboardHeight() {
		return keyboardHeight;
	}

	public void addListener(final KeyboardStateListener listener) {
		listeners.add(listener);
	}

	public void removeListener(final KeyboardStateListener listener) {
		listeners.remove(listener);
	}

	private void dispatchKeyboardOpened(int keyboardHeight) {
		this.keyboardHeight = keyboardHeight;
		for (final KeyboardStateListener listener : listeners) {
			// Null entries are skipped rather than called.
			if (listener != null)
				listener.onKeyboardOpened(keyboardHeight);
		}
	}

	private void dispatchKeyboardClosed() {
		for (final KeyboardStateListener listener : listeners) {
			if (listener != null)
				listener.onKeyboardClosed();
		}
	}

}
