/*
 * Default sign-up handler used when none is registered. On success it shows a message and closes
 * the activity; on failure it only shows a message; button clicks are ignored.
 */
package com.meituan.epassport.plugin;

import android.support.v4.app.FragmentActivity;
import android.widget.Button;

import com.meituan.epassport.R;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.utils.ToastUtils;

public class RegisterHandler {

    public void onRegisterSuccess(FragmentActivity activity, User user) {
        ToastUtils.show(activity, activity.getString(R.string.register_success));
        // Finishing the activity ends the sign-up screen on success; an override that leaves this
        // out keeps the user on that screen.
        activity.finish();
    }

    public void onRegisterFailure(FragmentActivity activity, Throwable e) {
        ToastUtils.show(activity, activity.getString(R.string.sign_up_failure_message));
    }

    //just a listener
    public void onButtonClick(Button button) {}
}
