// Stand-in for the ad SDK's feedback sender: the ad service is out of reach, so the feedback is only logged.
package com.soldedor.ad.feedback;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Map;

public class FeedbackHelper {

    public FeedbackHelper(Context context) {
    }

    public void sendFeedback(String feedback, int act, List<String> thirdUrls, Map<String, String> extra) {
        Log.d("FeedbackHelper", "feedback " + act + ": " + feedback);
    }
}
