/*
 * Keeps intents in a static map shared across the process; a caller stores an intent, passes the
 * returned key on, and later fetches and removes the entry.
 */
package com.dianping.base.util;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Holds intents under random, unused integer keys
 */
public class IntentCache {

    private static Map<Integer, Intent> intentMap = new HashMap<Integer, Intent>();
    private static Random random = new Random();

    public static int putIntent(Intent i) {
        int key = nextFreeKey();
        intentMap.put(key, i);
        return key;
    }

    /**
     * An unknown or already removed key returns null.
     */
    public static Intent getIntent(int key) {
        return intentMap.get(key);
    }

    public static void removeIntent(int key) {
        intentMap.remove(key);
    }

    private static int nextFreeKey() {
        int key;
        // The loop draws again until the key is unused, so an existing entry is never overwritten;
        // zero and negative keys can occur.
        do {
            key = random.nextInt();
        } while (intentMap.containsKey(key));

        return key;
    }
}
