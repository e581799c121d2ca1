/*
 * Native module that scripts call as "picker" to show a wheel picker over their host. showPicker
 * posts to the host's UI thread, builds a PickerDialog from the host's context and hands it the
 * items, the starting index and the responder before showing it.
 */
package com.dianping.picassocontroller.module;

import com.dianping.picassocontroller.registry.TypeMarker;
import com.dianping.picassocontroller.annotation.PicassoMethod;
import com.dianping.picassocontroller.annotation.PicassoModule;
import com.dianping.picassocontroller.bridge.CallbackResponder;
import com.dianping.picassocontroller.vc.PicassoHost;
import com.dianping.picassocontroller.vc.PicassoViewController;
import com.dianping.picassocontroller.widget.PickerDialog;

/**
 * Shows a wheel picker; the responder gets {index} on confirm and null on cancel.
 */
@PicassoModule(name = "picker")
public class PickerModule {

    @TypeMarker
    public static class PickerArgument {
        public String[] items;
        public int index;
    }

    /**
     * The host must be a PicassoViewController, or the cast throws before the dialog is posted.
     */
    @PicassoMethod
    public void showPicker(final PicassoHost host, final PickerArgument argument, final CallbackResponder responder) {
        ((PicassoViewController) host).postOnUIThread(new Runnable() {
            @Override
            public void run() {
                PickerDialog dialog = new PickerDialog(host.getContext(), 0);
                dialog.showPicker(argument, responder);
                dialog.show();
            }
        });
    }
}
