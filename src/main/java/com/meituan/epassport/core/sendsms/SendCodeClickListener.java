/*
 * Click listener for the countdown button that hands each tap to the controller's sendCode, which
 * validates the phone number and requests an SMS.
 */
package com.meituan.epassport.core.sendsms;

import android.view.View;

final class SendCodeClickListener implements View.OnClickListener {

    private final PhoneSmsController controller;

    private SendCodeClickListener(PhoneSmsController phoneSmsController) {
        controller = phoneSmsController;
    }

    public static View.OnClickListener create(PhoneSmsController phoneSmsController) {
        return new SendCodeClickListener(phoneSmsController);
    }

    private static View.OnClickListener createCopy(PhoneSmsController phoneSmsController) {
        return new SendCodeClickListener(phoneSmsController);
    }

    @Override
    public void onClick(View view) {
        controller.sendCode(view);
    }
}
