/*
 * Declares a mapping from a URL string to an Intent, through resolveIntent.
 */
package com.sankuai.meituan.android.knb.callback;

import android.content.Intent;

public interface IntentResolver {
    Intent resolveIntent(String url);
}
