package com.dianping.base.push.pushservice;

import android.content.Context;
import android.content.Intent;

/**
 * The push client: the app's config and ids, the environment, and the device token the push
 * channels hand it. A new token is kept and announced with ACTION_RECEIVE_TOKEN.
 */
public class PushManager {

    public static final String ACTION_RECEIVE_TOKEN = "com.dianping.dpmtpush.RECEIVE_TOKEN";
    public static final int TYPE_VIVO = 9;

    private static final String KEY_TOKEN = "pushToken";
    private static final String KEY_BETA = "betaEnvironment";
    private static final String KEY_VIVO_ID = "vivoPushId";

    private static PushManager instance;
    private static int appId;
    private static String appKey;
    private static String channelAppId;
    private static String channelAppKey;
    private static String secondaryChannelAppId;
    private static String secondaryChannelAppKey;

    private final Context context;

    private PushManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager(context);
        }
        return instance;
    }

    public static void init(Context context, PushConfig config, String key, int id) {
        PushConfig.setInstance(context, config);
        appKey = key;
        appId = id;
    }

    /**
     * The app's id and key with the vendor push channel.
     */
    public static void setAppIdAndKey(String id, String key) {
        channelAppId = id;
        channelAppKey = key;
    }

    public static void setSecondaryAppIdAndKey(String id, String key) {
        secondaryChannelAppId = id;
        secondaryChannelAppKey = key;
    }

    public static void setBetaEnvironment(Context context, boolean beta) {
        PushConfig.getInstance(context).putString(KEY_BETA, String.valueOf(beta));
    }

    /**
     * Starts the client for the app id given to init; a token already held is announced again.
     */
    public static void start(Context context) {
        if (appId != 0 && getToken(context) != null) {
            context.sendBroadcast(new Intent(ACTION_RECEIVE_TOKEN).setPackage(context.getPackageName()));
        }
    }

    public static String getToken(Context context) {
        return PushConfig.getInstance(context).getString(KEY_TOKEN, null);
    }

    /**
     * Keeps the token a push channel (by its type, TYPE_VIVO...) reported and announces it.
     */
    public void updateToken(int type, String token) {
        PushConfig config = PushConfig.getInstance(context);
        if (type == TYPE_VIVO) {
            config.putString(KEY_VIVO_ID, token);
        }
        config.putString(KEY_TOKEN, token);
        context.sendBroadcast(new Intent(ACTION_RECEIVE_TOKEN).setPackage(context.getPackageName()));
    }
}
