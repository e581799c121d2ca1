// Stand-in for the Picasso SDK's PicassoNotificationCenter: the listener for events a rendered view sends.
package com.dianping.picasso;

public class PicassoNotificationCenter {

    public interface NotificationListener {
        void notificationName(int viewId, String functionId, String eventName, String params);
    }
}
