/*
 * Adapter that reports the end of a CountdownButton countdown to a PhoneSmsController, which then
 * resets the button.
 */
package com.meituan.epassport.core.sendsms;

import com.meituan.epassport.core.view.CountdownButton;

final class CountdownCompletionListener implements CountdownButton.CompletionListener {

    private final PhoneSmsController controller;

    private CountdownCompletionListener(PhoneSmsController phoneSmsController) {
        controller = phoneSmsController;
    }

    public static CountdownButton.CompletionListener create(PhoneSmsController phoneSmsController) {
        return new CountdownCompletionListener(phoneSmsController);
    }

    private static CountdownButton.CompletionListener createCopy(PhoneSmsController phoneSmsController) {
        return new CountdownCompletionListener(phoneSmsController);
    }

    @Override
    public void onCountdownFinished() {
        // onCountdownFinished is package-private on the controller; this adapter lets the button
        // reach it without the controller itself implementing the listener interface.
        controller.onCountdownFinished();
    }
}
