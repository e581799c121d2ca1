/*
 * Lets an activity or the bridge's account handler supply the signed-in user id and uuid to
 * UserInfoHandler.
 */
package com.meituan.android.mtnb.auth;

public interface UserIdentity {
    String getMUserId();

    String getUuid();
}
