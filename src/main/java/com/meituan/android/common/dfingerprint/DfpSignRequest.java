package com.meituan.android.common.dfingerprint;

import android.content.Context;

import com.meituan.android.common.utils.mtguard.MtGuardConfig;
import com.meituan.android.common.utils.mtguard.network.MTGContentType;
import com.meituan.android.common.utils.mtguard.network.MTGRequest;
import com.meituan.android.common.utils.mtguard.network.ResponseHandler;

public class DfpSignRequest extends MTGRequest {

    private DfpSignRequest(Builder builder) {
        super(builder);
    }

    @Override
    public boolean send(String data, MTGContentType type) {
        return execute(
                MtGuardConfig.HostConfig.getHost(),
                443,
                "https",
                "/sign/v2",
                MTGContentType.application_json,
                data,
                handler);
    }

    public static final class Builder extends MTGRequest.Builder {

        @Override
        public Builder withHandler(ResponseHandler handler) {
            super.withHandler(handler);
            return this;
        }

        @Override
        public Builder withContext(Context context) {
            super.withContext(context);
            return this;
        }

        @Override
        public DfpSignRequest build() {
            super.build();
            return new DfpSignRequest(this);
        }
    }
}
