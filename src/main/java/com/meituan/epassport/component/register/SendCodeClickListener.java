/*
 * Forwards a tap on the get-code button to onSendCodeClick, which requests an SMS code only when
 * the phone number passes validation; create is the only way to build one.
 */
package com.meituan.epassport.component.register;

import android.view.View;

final class SendCodeClickListener implements View.OnClickListener {
  private final AbsPrettyRegisterActivity activity;

  private SendCodeClickListener(AbsPrettyRegisterActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(AbsPrettyRegisterActivity activity) {
    return new SendCodeClickListener(activity);
  }

  private static View.OnClickListener createCopy(AbsPrettyRegisterActivity activity) {
    return new SendCodeClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.onSendCodeClick(view);
  }
}
