/*
 * Base of dialog steps in a login. It adds controller views into its own root, shows a blocking
 * progress dialog, and gives child fragments as the owner manager. The result goes out through
 * changeListener, which subclasses must null-check.
 */
package com.meituan.epassport.core.basis;

import android.app.ProgressDialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

/**
 * A dialog step of a login that hands its result back through changeListener.
 */
public abstract class SimpleDialogFragment extends DialogFragment implements LoadingView2 {

    /**
     * Raw Listener; subclasses decide what data they pass. It stays null unless setChangeListener
     * is called.
     */
    protected Listener changeListener;
    private ProgressDialog progressDialog;

    public void setChangeListener(Listener changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public void addControllerView(View view) {
        ((ViewGroup) getView()).addView(view);
    }

    @Override
    public void showLoading() {
        // Created on the first call and reused; it cannot be cancelled, so only dismissLoading
        // closes it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    @Override
    public void dismissLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public FragmentManager getOwnerFragmentManager() {
        // Child fragments opened through this manager belong to this dialog and are removed with
        // it.
        return getChildFragmentManager();
    }

    public interface Listener<T> {
        void onChanged(T data);
    }
}
