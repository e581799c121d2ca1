/*
 * Receives log lines fetched by CodeLog.fetchLogs on its background thread.
 */
package com.dianping.codelog;

import java.util.List;

public interface LogListener {

    public abstract void onLogsLoaded(List<String> loadedLogs);
}
