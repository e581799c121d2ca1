/*
 * Listener for the button inside a TickerInputText. Each click goes to
 * TickerSendSmsController.sendCode, which parses the country code and requests an SMS for the
 * entered number, so sendCode can stay package-private.
 */
package com.meituan.epassport.core.sendsms;

import android.view.View;

import com.meituan.epassport.core.view.TickerInputText;

final class TickerClickListener implements TickerInputText.ClickListener {

    private final TickerSendSmsController controller;

    private TickerClickListener(TickerSendSmsController tickerSendSmsController) {
        controller = tickerSendSmsController;
    }

    public static TickerInputText.ClickListener create(
            TickerSendSmsController tickerSendSmsController) {
        return new TickerClickListener(tickerSendSmsController);
    }

    private static TickerInputText.ClickListener createCopy(
            TickerSendSmsController tickerSendSmsController) {
        return new TickerClickListener(tickerSendSmsController);
    }

    @Override
    public void onClick(View view) {
        controller.sendCode(view);
    }
}
