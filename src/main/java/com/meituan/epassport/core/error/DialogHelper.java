/*
 * Creates a SimpleDialogFragment subclass by reflection, gives it its arguments and listener, and
 * shows it tagged with the class's simple name; every failure surfaces as EpassportException.
 */
package com.meituan.epassport.core.error;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.meituan.epassport.EpassportException;
import com.meituan.epassport.core.basis.SimpleDialogFragment;

public class DialogHelper {

    /**
     * Shows a new dialog of the given class with its arguments; its result goes to listener.
     */
    public static void showDialog(FragmentManager manager, Class<? extends SimpleDialogFragment> dialogClass,
                                  SimpleDialogFragment.Listener listener, Bundle arguments) throws EpassportException {
        if (manager == null) {
            throw new EpassportException("no fragment manager to show " + dialogClass.getSimpleName());
        }
        SimpleDialogFragment dialog;
        try {
            // Needs an accessible no-argument constructor; any reflective failure is wrapped
            // below, so callers handle one exception type.
            dialog = dialogClass.newInstance();
        } catch (Exception e) {
            throw new EpassportException(e);
        }
        dialog.setArguments(arguments);
        dialog.setChangeListener(listener);
        dialog.show(manager, dialogClass.getSimpleName());
    }
}
