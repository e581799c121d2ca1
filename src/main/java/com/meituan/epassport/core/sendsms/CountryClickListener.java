/*
 * Click listener that opens the controller's country-code popup when the country container is
 * tapped. The clicked view is passed on, but showCountryPopup does not use it.
 */
package com.meituan.epassport.core.sendsms;

import android.view.View;

final class CountryClickListener implements View.OnClickListener {

    private final PhoneSmsController controller;

    private CountryClickListener(PhoneSmsController phoneSmsController) {
        controller = phoneSmsController;
    }

    public static View.OnClickListener create(PhoneSmsController phoneSmsController) {
        return new CountryClickListener(phoneSmsController);
    }

    private static View.OnClickListener createCopy(PhoneSmsController phoneSmsController) {
        return new CountryClickListener(phoneSmsController);
    }

    @Override
    public void onClick(View view) {
        controller.showCountryPopup(view);
    }
}
