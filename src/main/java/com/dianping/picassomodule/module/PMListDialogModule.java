/*
 * Shows a native list dialog for Picasso scripts under the module name "moduleListDialog" and
 * reports which row was picked. The argument arrives as a typed ActionSheetArgument instead of raw
 * JSON. The action item titles become the rows of an AlertDialog, and the callback receives the
 * picked index, or -1 when the dialog is canceled.
 */
package com.dianping.picassomodule.module;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.Keep;
import android.widget.ArrayAdapter;

import com.dianping.picassocontroller.annotation.PicassoMethod;
import com.dianping.picassocontroller.annotation.PicassoModule;
import com.dianping.picassocontroller.registry.TypeMarker;
import com.dianping.picassocontroller.bridge.CallbackResponder;
import com.dianping.picassocontroller.vc.PicassoHost;

import org.json.JSONException;
import org.json.JSONObject;

@PicassoModule(name = "moduleListDialog")
@Keep
public class PMListDialogModule {
    @TypeMarker
    @Keep
    public static class ActionItem {
        public String title;
        public String style;
    }

    @TypeMarker
    @Keep
    public static class ActionSheetArgument {
        public String title;
        public ActionItem[] actionItems;
        public ActionItem cancelItem;
    }

    @PicassoMethod(name = "actionSheet")
    @Keep
    public void actionSheet(final PicassoHost host, ActionSheetArgument arg, final CallbackResponder calback) {
        // A null argument or an empty or missing item list returns without showing a dialog or
        // calling back.
        if (arg == null || arg.actionItems == null || arg.actionItems.length == 0) {
            return;
        }
        final String[] actions = new String[arg.actionItems.length];
        for (int i = 0; i < arg.actionItems.length; i++) {
            actions[i] = arg.actionItems[i].title;
        }
        // The dialog and its adapter use the host's context.
        AlertDialog.Builder builder = new AlertDialog.Builder(host.getContext());
        ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(host.getContext(), android.R.layout.simple_list_item_1, actions);
        // which is the adapter position, so it follows actionItems order: tapping the second row
        // reports {"index":1}.
        AlertDialog dialog = builder.setTitle(arg.title).setAdapter(listAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                JSONObject result = new JSONObject();
                try {
                    result.put("index", which);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                calback.onSuccess(result);
                // Dismissing, unlike canceling, does not fire the cancel listener, so a pick is
                // reported once.
                dialog.dismiss();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                JSONObject result = new JSONObject();
                try {
                    result.put("index", -1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                calback.onSuccess(result);
            }
        }).setCancelable(true).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
