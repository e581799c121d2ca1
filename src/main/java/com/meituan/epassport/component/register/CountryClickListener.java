/*
 * Forwards a tap on the country group to onCountryClick, which opens the country-code popup list;
 * instances come only from the static create factory, since the constructor is private.
 */
package com.meituan.epassport.component.register;

import android.view.View;

final class CountryClickListener implements View.OnClickListener {
  private final AbsPrettyRegisterActivity activity;

  private CountryClickListener(AbsPrettyRegisterActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(AbsPrettyRegisterActivity activity) {
    return new CountryClickListener(activity);
  }

  private static View.OnClickListener createCopy(AbsPrettyRegisterActivity activity) {
    return new CountryClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.onCountryClick(view);
  }
}
