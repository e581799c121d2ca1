/*
 * The two body types a request can declare when it is sent.
 */
package com.meituan.android.common.utils.mtguard.network;

public enum MTGContentType {
    plain_text,
    application_json
}
