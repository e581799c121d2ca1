/*
 * Checked exception for archive failures, carrying only a detail message.
 */
package com.dianping.archive;

public class ArchiveException extends Exception {

    private static final long serialVersionUID = 1487813400896347945L;

    public ArchiveException(String detailMessage) {
        super(detailMessage);
    }
}
