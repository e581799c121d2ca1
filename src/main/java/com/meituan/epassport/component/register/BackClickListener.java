/*
 * Forwards a tap on the toolbar back icon to the activity's onBackClick, which closes the screen;
 * instances come from the static create factory because the constructor is private.
 */
package com.meituan.epassport.component.register;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
  private final AbsPrettyRegisterActivity activity;

  private BackClickListener(AbsPrettyRegisterActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(AbsPrettyRegisterActivity activity) {
    return new BackClickListener(activity);
  }

  private static View.OnClickListener createCopy(AbsPrettyRegisterActivity activity) {
    return new BackClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.onBackClick(view);
  }
}
