/*
 * Opens a bottom dialog spanning the screen width with a text box. Its hint is "回复:" followed by
 * the "name" argument, and the box is focused with the keyboard raised. Pressing send returns the
 * typed text as "reply", hides the keyboard, and closes the dialog. The send button is the only
 * path in this code that calls back to the page.
 */
package com.dianping.base.web.js;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.dianping.titans.js.handlers.BaseJsHandler;
import com.dianping.util.KeyboardUtils;
import com.dianping.webbase.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GetReplyLayoutJsHandler extends BaseJsHandler {

    private  Dialog dialog = null;
    private  Context context;
    private EditText et_content;
    private  String name;
    @Override
    public void exec() {
        if (jsBean().argsJson != null) {
            context = jsHost().getActivity();
            name = jsBean().argsJson.optString("name");
            showDialog();
        }
    }

    public void showDialog(){
        View view = LayoutInflater.from(context).inflate(R.layout.reply_layout, null,false);
        dialog = new Dialog(context, R.style.DialogTheme_Pop);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // ADJUST_RESIZE shrinks the window so the input stays above the keyboard. STATE_HIDDEN
        // stops it from opening automatically, because it is opened explicitly once the field has
        // focus.
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display d = manager.getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = d.getWidth(); // 宽度设置为屏幕
        dialogWindow.setAttributes(p);
        et_content = (EditText) view.findViewById(R.id.reply_text);
        et_content.setHint("回复:" + name);
        // The field is made focusable and given focus before showKeyboard, so the keyboard is
        // attached to this field.
        et_content.setFocusable(true);
        et_content.setFocusableInTouchMode(true);
        et_content.requestFocus();
        KeyboardUtils.showKeyboard(et_content);
        view.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject resultObj = new JSONObject();
                try {
                    resultObj.put("reply",et_content.getText().toString());
                    jsCallback(resultObj);
                    KeyboardUtils.hideKeyboard(et_content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The dialog is dismissed even if building the reply object fails, in which case
                // no callback is sent.
                dialog.dismiss();
            }
        });

        dialog.show();

    }
}
