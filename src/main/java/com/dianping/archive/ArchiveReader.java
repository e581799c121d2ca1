package com.dianping.archive;

/**
 * Reads values from an archive, as ArchiveCallback.process does member by member.
 */
public interface ArchiveReader {

    /**
     * The hash of the next member of the current object, or 0 at its end.
     */
    int nextMemberHash() throws ArchiveException;

    /**
     * Passes over the next value, whatever its type.
     */
    void skipAny() throws ArchiveException;

    boolean readBoolean() throws ArchiveException;

    int readInt() throws ArchiveException;

    long readLong() throws ArchiveException;

    double readDouble() throws ArchiveException;

    String readString() throws ArchiveException;

    String[] readStringArray() throws ArchiveException;

    int[] readIntArray() throws ArchiveException;

    /**
     * Reads an object: the provider builds the instance for its class hash, which then reads its
     * members when it is an ArchiveCallback. A null value gives null.
     */
    <T> T readObject(ElementProvider<T> provider) throws ArchiveException;

    <T> T[] readArray(ElementProvider<T> provider) throws ArchiveException;
}
