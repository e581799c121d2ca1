/*
 * Callbacks for one shared transfer: start, progress as bytes sent so far against bytes to send,
 * cancel and finish, each given the session.
 */
package com.dianping.starman.session;

import com.dianping.starman.DownloadSession;

/**
 * The stages of one shared transfer.
 */
public interface SessionListener {

    void onSessionStart(DownloadSession session);

    void onSessionProgress(DownloadSession session, long byteSent, long bytesToSend);

    void onSessionCancel(DownloadSession session);

    void onSessionFinish(DownloadSession session);
}
