package com.meituan.android.common.dfingerprint;

import android.content.Context;

import com.meituan.android.common.dfingerprint.collection.DfpInfoCollector;
import com.meituan.android.common.dfingerprint.collection.app.DelegatingFingerprintInfo;
import com.meituan.android.common.dfingerprint.store.LocalDfpStore;
import com.meituan.android.common.utils.mtguard.network.MTGContentType;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Gives the device fingerprint (dfp): the stored one while it is valid, otherwise the collected
 * device info is signed by the gateway and the answer is stored.
 */
public class DfpManager {

    private static volatile DfpManager instance = null;

    private final Context context;
    private final DfpParams params;
    private final LocalDfpStore store;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private DfpManager(Context context, DfpParams params) {
        this.context = context.getApplicationContext();
        this.params = new DelegatingFingerprintInfo(params);
        this.store = new LocalDfpStore(this.context);
    }

    public static DfpManager getInstance(Context context, DfpParams params) {
        if (instance == null) {
            synchronized (DfpManager.class) {
                if (instance == null) {
                    instance = new DfpManager(context, params);
                }
            }
        }
        return instance;
    }

    /**
     * The stored dfp, or null when there is none or it has expired.
     */
    public String getLocalDfp() {
        return store.needsUpdate() ? null : store.getDfp();
    }

    /**
     * Answers on a worker thread: from the store while the dfp is valid, else from the gateway.
     */
    public void requestDfp(final DfpCallback callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                String dfp = getLocalDfp();
                if (dfp != null) {
                    callback.onSuccess(dfp, store.getDfpTime(), "");
                    return;
                }
                String info = DfpInfoCollector.getInstance(context, params).getInfo();
                if (info == null || info.isEmpty()) {
                    callback.onError(-1, "device info not collected");
                    return;
                }
                new DfpSignRequest.Builder()
                        .withContext(context)
                        .withHandler(new DfpResponseHandler(context, callback))
                        .build()
                        .send(info, MTGContentType.application_json);
            }
        });
    }
}
