/*
 * Builds a dropdown list window anchored to a view and reports its lifecycle to a PopupListener.
 * showWithLayoutRes must run first: it creates the adapter and window but does not display them.
 * openPopup then shows the window, unless the soft keyboard is up, and wires item clicks to move
 * the selection flag, notify the listener and close the window. updateItems and dismiss act on the
 * adapter and window built by the last showWithLayoutRes call.
 */
package com.meituan.epassport.widgets.popup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jakewharton.rxbinding.widget.RxAdapterView;
import com.meituan.epassport.utils.KeyboardUtils;

import java.util.List;

import rx.functions.Action1;

public class ListPopupHelper {

    private FragmentActivity activity;

    private PopupListener listener;

    /**
     * Replaced with a new window on every showWithLayoutRes call, and null until the first one.
     */
    private ListPopupWindow popupWindow;

    /**
     * Shared with the click handler, which reads and flips selection flags on its items.
     */
    private PopupItemAdapter adapter;

    public ListPopupHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setListener(PopupListener listener) {
        this.listener = listener;
    }

    /**
     * Uses the adapter's default row layout, because a resId of 0 picks the two-argument
     * constructor.
     */
    public void show(View view, List<PopupItemAdapter.PopupItem> items) {
        showWithLayoutRes(view, items, 0);
    }

    public void showWithLayoutRes(View view,List<PopupItemAdapter.PopupItem> items,@LayoutRes int resId){
        // The listener is needed here because the dismiss callback and openPopup both call it
        // without a null check.
        if (listener == null) {
            throw new RuntimeException("you should initialize PopWindowListener first!");
        }

        if (resId == 0){
            adapter = new PopupItemAdapter(activity, items);
        }else{
            adapter = new PopupItemAdapter(activity, items,resId);
        }
        popupWindow = new ListPopupWindow(activity);
        // Asks the window to work together with the input method instead of blocking it.
        popupWindow.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setAdapter(adapter);
        // provide a view as the anchor of the list window and the list window will locate near the anchor view.
        popupWindow.setAnchorView(view);

        // A modal window takes focus, so touching outside it dismisses it.
        popupWindow.setModal(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                listener.onDismiss();
            }
        });
    }

    public void openPopup() {
        openPopup(false);
    }

    public void openPopup(final boolean keepSelected) {
        // Does nothing before showWithLayoutRes has run or while the window is already showing.
        if (popupWindow != null && !popupWindow.isShowing()) {
            // When the keyboard is up, this call only hides it and shows nothing, so the caller
            // has to call openPopup again.
            if (KeyboardUtils.isSoftInputShowing(activity)) {
                // hide input method panel
                KeyboardUtils.hideSoftInput(popupWindow.getAnchorView());
            } else {
                popupWindow.show();
                listener.onShow();
                // The list view is read only after show(), since the window creates it at that
                // point.
                ListView lv = popupWindow.getListView();
                if (lv != null) {
                    // A click clears the old selection, marks the clicked item, notifies the
                    // listener and refreshes the rows. It then dismisses the window, which also
                    // triggers onDismiss.
                    RxAdapterView.itemClicks(lv).subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer position) {
                            // Clears only the first selected item found, which suits a list
                            // holding at most one selected item.
                            for (PopupItemAdapter.PopupItem item : adapter.getItems()) {
                                if (item.isSelected()){
                                    item.setSelected(false);
                                    break;
                                }
                            }
                            PopupItemAdapter.PopupItem item = (PopupItemAdapter.PopupItem) adapter.getItem(position);
                            // The flag is set to the opposite of keepSelected, so the default
                            // openPopup() leaves the clicked item selected.
                            item.setSelected(!keepSelected);
                            listener.onItemSelected(item);
                            adapter.notifyDataSetChanged();
                            popupWindow.dismiss();
                        }
                    });
                }
            }
        }
    }

    /**
     * The adapter is created in showWithLayoutRes, so that method must have run before this one.
     */
    public void updateItems(List<PopupItemAdapter.PopupItem> items) {
        adapter.setItems(items);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * onShow follows each display, onItemSelected follows each click, and onDismiss follows every
     * close, including those from clicks and from dismiss().
     */
    public interface PopupListener {

        void onShow();

        void onItemSelected(PopupItemAdapter.PopupItem item);

        void onDismiss();
    }

}
