/*
 * Sends a behavior verification: verify posts a behavior string with the request id and token
 * through NetworkClient.verify and turns the reply into one VerifyCallback event. The nested
 * TrajectoryBuilder collects zone, client size, timing and stroke data through chained setters and
 * serializes it with toJson. The listener is stored as given, not wrapped.
 */
package com.meituan.android.yoda.verify;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.interfaces.RequestCallback;
import com.meituan.android.yoda.interfaces.VerifyCallback;
import com.meituan.android.yoda.network.NetworkClient;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util2.YodaConstants;
import com.meituan.android.yoda.util2.YodaUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.json.JSONObject;

public final class BehaviorVerifier extends VerifyHandler {
    private static final String TAG = BehaviorVerifier.class.getSimpleName();
    private String behavior;
    /**
     * Sent with every verify call together with the token.
     */
    private String requestId;

    public BehaviorVerifier(FragmentActivity activity, VerifyCallback listener, String behavior, String requestId) {
        super(activity);
        this.listener = listener;
        this.behavior = behavior;
        this.requestId = requestId;
    }

    /**
     * Each call builds a fresh parameter map and issues one request; replies reach the listener
     * with the token the callback receives.
     */
    public void verify(final String requestToken) {
        // 添加行为信息
        Map<String, String> internalParams = new HashMap<String, String>();
        internalParams.put("behavior", behavior);
        NetworkClient client = NetworkClient.getInstance();
        // 71 and "0" are fixed arguments; CaptchaVerifier passes 1 in this slot, and SmsVerifier
        // and VerifyDispatcher route both values to LauncherFactory.
        client.verify(TAG, 71, requestId, requestToken, "0", internalParams, new RequestCallback<YodaResult>() {
            @Override
            public void onSuccess(String requestToken, @NonNull YodaResult result) {
                // nextVerifyMethodId wins when parsable, then response_code, else onSuccess with an
                // empty string. listener must be non-null.
                if (result.data != null) {
                    Object dataObj = result.data.get("nextVerifyMethodId");
                    if (dataObj != null) {
                        // -2147483647 表示解析失败
                        int type = YodaUtils.parseIntOrDefault(dataObj.toString(), YodaConstants.CODE_UNKNOWN);
                        // Example: nextVerifyMethodId "1" gives onFailure(token, 1, null); "abc"
                        // yields the default, so response_code is tried next.
                        if (type != YodaConstants.CODE_UNKNOWN) {
                            listener.onFailure(requestToken, type, null);
                            return;
                        }
                    }
                    dataObj = result.data.get("response_code");
                    if (dataObj != null) {
                        listener.onSuccess(requestToken, dataObj.toString());
                        return;
                    }
                }
                listener.onSuccess(requestToken, "");
            }

            @Override
            public void onError(String requestToken, @NonNull Error error) {
                listener.onError(requestToken, error);
            }
        });
    }

    /**
     * 行为验证的行为信息
     */
    public static class TrajectoryBuilder {
        /**
         * Holds the env entries (zone, client, Timestamp, count, timeout); calling a setter again
         * replaces its entry.
         */
        private Map<String, Object> params = new HashMap<>();
        private Map<String, Object> data = new HashMap<>();
        /**
         * One map per stored stroke; null until setTrajectory gets a non-empty queue.
         */
        private HashMap<String, Object>[] trajectories;
        /**
         * Next free slot in trajectories; advanced only when a stroke is stored.
         */
        private int index = 0;

        public TrajectoryBuilder setZone(float left, float top) {
            float[] zone = new float[2];
            zone[0] = left;
            zone[1] = top;
            params.put("zone", zone);
            return this;
        }

        public TrajectoryBuilder setClient(float w, float h) {
            float[] client = new float[2];
            client[0] = w;
            client[1] = h;
            params.put("client", client);
            return this;
        }

        public TrajectoryBuilder setTimestamp(long start, long end) {
            long[] timestamp = new long[2];
            timestamp[0] = start;
            timestamp[1] = end;
            params.put("Timestamp", timestamp);
            return this;
        }

        public TrajectoryBuilder setCount(int c) {
            params.put("count", c);
            return this;
        }

        public TrajectoryBuilder setTimeout(int timeout) {
            params.put("timeout", timeout);
            return this;
        }

        public TrajectoryBuilder setTrajectory(Queue<List<float[]>> t) {
            if (t == null || t.size() == 0) {
                return this;
            }

            // Sized to the whole queue, so when empty strokes are skipped the trailing slots stay
            // null.
            trajectories = new HashMap[t.size()];
            for (List<float[]> tt : t) {
                int size = tt.size();
                // An empty stroke is skipped without advancing index.
                if (size <= 0) {
                    continue;
                }

                // 保留三位小数
                float[][] point = new float[size][4];
                // Each point needs at least four floats and only the first four are kept, cut
                // toward zero: 12.34567 becomes 12345 then 12.345, and -0.0019 becomes -1 then
                // -0.001.
                for (int i = 0; i < size; i++) {
                    for (int j = 0; j < 4; j++) {
                        point[i][j] = ((int) (tt.get(i)[j] * 1000)) / 1000f;
                    }
                }

                trajectories[index] = new HashMap<>();
                Map<String, Object> item = trajectories[index++];
                item.put("point", point);
                // Each stored stroke is tagged with orientation h.
                item.put("orientation", "h");
            }

            return this;
        }

        /**
         * Each call writes env and trajectory into data again from the current state, so setter
         * calls made in between show up in the next result.
         */
        public String toJson() {
            data.put("env", params);
            data.put("trajectory", trajectories);
            return new JSONObject(data).toString();
        }
    }
}
