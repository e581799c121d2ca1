// Stand-in for the ad SDK's ad event: its type and optional details.
package com.soldedor.ad.timing.event;

import java.util.List;

public class AdEvent {

    public static class AdEventData {
        public String desc;
        public String info;
        public int act;
        public List<String> feedbackList;
        public String feedback;
        public int positionY;
    }

    public final String type;
    public final AdEventData data;

    public AdEvent(String type) {
        this(type, null);
    }

    public AdEvent(String type, AdEventData data) {
        this.type = type;
        this.data = data;
    }
}
