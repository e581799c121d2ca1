/*
 * Shows a cascading picker dialog built from the "options" array, with "values" as the first
 * selection, and calls back with the picked items under "value" when the user confirms. Nothing is
 * shown when options is missing or empty, and cancelling only dismisses the dialog, with no
 * callback.
 */
package com.dianping.base.web.js;

import android.view.View;

import com.dianping.base.web.ui.CascadePickerDialog;
import com.dianping.titans.js.handlers.BaseJsHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultilevelJsHandler extends BaseJsHandler {

	private CascadePickerDialog dialog;

	@Override
	public void exec() {
		JSONArray options = jsBean().argsJson.optJSONArray("options");
		JSONArray values = jsBean().argsJson.optJSONArray("values");
		if (options != null && options.length() > 0) {
			dialog = new CascadePickerDialog(jsHost().getActivity());
			dialog.setConfirmButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						dialog.dismiss();
						JSONArray vals = dialog.getSelectedItems();
						JSONObject result = new JSONObject();
						result.put("value", vals);
						jsCallback(result);
					} catch (JSONException e) {
					}

				}
			}).setCancelButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			}).setData(options, values);
			dialog.show();
		}
	}
}
