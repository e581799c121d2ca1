/*
 * Describes a remote request for the modules configuration, built with
 * ModulesConfig.DP_OBJECT_CREATOR and an optional version query parameter.
 */
package com.dianping.eunomia;

import android.net.Uri;

import com.dianping.remote.RemoteRequest;

public final class ModulesConfigRequest extends RemoteRequest {

    private final String url = "https://m.api.service.example/framework/modulesconfig.bin";
    private final Integer protocolVersion = 1;
    private final Integer fileType = 1;

    public String version;

    public ModulesConfigRequest() {
        this.type = 1;
        this.creator = ModulesConfig.DP_OBJECT_CREATOR;
        this.useCache = true;
        this.forceUpdate = false;
        this.persist = true;
    }

    @Override
    protected String getUrl() {
        // Without a version the fixed URL is returned unchanged; with version "3" it gains
        // ?version=3.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (this.version != null)
            builder.appendQueryParameter("version", this.version);
        return builder.toString();
    }
}
