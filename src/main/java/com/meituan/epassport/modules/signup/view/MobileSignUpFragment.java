/*
 * Shows only a sign-up title, built in code rather than from a layout, and hides it while the
 * keyboard is shown.
 */
package com.meituan.epassport.modules.signup.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.epassport.R;

/**
 * Title of the mobile sign-up form; it makes room while the soft keyboard is up.
 */
public class MobileSignUpFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView title = new TextView(getContext());
        title.setText(R.string.epassport_sign_up_title);
        return title;
    }

    /**
     * The view is set to GONE rather than INVISIBLE, so the title gives up its space. The null
     * check skips calls made before the view exists or after it is gone, and shown must not be
     * null, because it is unboxed.
     */
    void onKeyboardVisibilityChanged(Boolean shown) {
        if (getView() != null) {
            getView().setVisibility(shown ? View.GONE : View.VISIBLE);
        }
    }
}
