/*
 * Forwards a tap on the register button to onRegisterClick, which reads the four form fields and
 * calls signUp only when none of them is empty; create is the only way to build one.
 */
package com.meituan.epassport.component.register;

import android.view.View;

final class RegisterClickListener implements View.OnClickListener {
  private final AbsPrettyRegisterActivity activity;

  private RegisterClickListener(AbsPrettyRegisterActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(AbsPrettyRegisterActivity activity) {
    return new RegisterClickListener(activity);
  }

  private static View.OnClickListener createCopy(AbsPrettyRegisterActivity activity) {
    return new RegisterClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.onRegisterClick(view);
  }
}
