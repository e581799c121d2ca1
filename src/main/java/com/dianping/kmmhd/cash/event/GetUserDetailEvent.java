/*
 * Holds a single int user id, set once in the constructor and only read afterwards.
 */
package com.dianping.kmmhd.cash.event;

import android.support.annotation.Keep;

@Keep
public class GetUserDetailEvent {

    private int userId;

    public GetUserDetailEvent(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }
}
