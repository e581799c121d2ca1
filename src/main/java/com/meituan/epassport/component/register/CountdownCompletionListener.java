/*
 * Relays the countdown button's finish event to the activity's onCountdownFinished, which resets
 * the button. The listener keeps a final reference to the activity for as long as the button holds
 * the listener.
 */
package com.meituan.epassport.component.register;

import com.meituan.epassport.core.view.CountdownButton;

final class CountdownCompletionListener implements CountdownButton.CompletionListener {
  private final AbsPrettyRegisterActivity activity;

  private CountdownCompletionListener(AbsPrettyRegisterActivity activity) {
    this.activity = activity;
  }

  public static CountdownButton.CompletionListener create(AbsPrettyRegisterActivity activity) {
    return new CountdownCompletionListener(activity);
  }

  private static CountdownButton.CompletionListener createCopy(AbsPrettyRegisterActivity activity) {
    return new CountdownCompletionListener(activity);
  }

  @Override
  public void onCountdownFinished() {
    activity.onCountdownFinished();
  }
}
