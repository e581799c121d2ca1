package com.meituan.android.common.candy;

import java.net.URI;

/**
 * Chooses the signing version for a request's URI; null keeps the default.
 */
public interface CandyVersionResolver {
    CandyVersion resolveVersion(URI uri);
}
