/*
 * Payload passed to CodeLog.init, exposing a tag, message and JSON form.
 */
package com.dianping.codelog;

import org.json.JSONObject;

public interface LogPayload {

    public abstract String getTag();

    public abstract String getMessage();

    public abstract JSONObject toJson();
}
