/*
 * Callback that reads from an ArchiveReader and may throw ArchiveException.
 */
package com.dianping.archive;

public interface ArchiveCallback {

    void process(ArchiveReader reader) throws ArchiveException;

}
