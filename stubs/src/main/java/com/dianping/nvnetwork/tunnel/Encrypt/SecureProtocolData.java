// Stand-in for NVNetwork's tunnel packet: what is to be written (source, securePayload) and what was read or encoded (payload, array).
package com.dianping.nvnetwork.tunnel.Encrypt;

public class SecureProtocolData {
    /**
     * The packet type.
     */
    public int flag;
    public boolean isSecure;
    public int zip;
    public String id;
    /**
     * The JSON text and the body to send.
     */
    public String securePayload;
    public byte[] source;
    /**
     * The plain header (the session of a secure packet) and the data, encrypted when secure.
     */
    public String payload;
    public byte[] array;
    public int totalLength;
    public int noSecureLength;
    /**
     * The secure-protocol type a packet carries, -1 when none.
     */
    public int encryptFlag = -1;
}
