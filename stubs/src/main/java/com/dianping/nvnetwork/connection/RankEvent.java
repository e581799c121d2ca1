// Stand-in for NVNetwork's host ranking event on the network bus: type 1 carries the ranked hosts, best first.
package com.dianping.nvnetwork.connection;

public class RankEvent {
    public final int type;
    public final Object data;

    public RankEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
