package dianping.com.idleshark.encrypt.protocol;

import com.dianping.nvnetwork.tunnel.Encrypt.SecureProtocolData;

import dianping.com.idleshark.encrypt.codec.IdleLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The tunnel's packet framing: type (1 byte), flags (1 byte: 1 secure, 2 zipped), the length of
 * the plain header and the total length (4 bytes each), then the header text and the data.
 */
public class SecureProtocol {

    static final int FLAG_SECURE = 1;
    static final int FLAG_ZIP = 2;
    static final int MAX_LENGTH = 16 * 1024 * 1024;

    public enum DataPacketType {
        HEARTBEAT(0),
        REGISTER(1),
        DISTRIBUTION_REQUEST(82),
        HTTP_REQUEST(102),
        CREATE_KEY_REQUEST(120),
        CREATE_KEY_RESPONSE(121),
        KEY_EXPIRED_RESPONSE(122),
        TID_NOEXIST_RESPONSE(123),
        KEY_NOEXIST_RESPONSE(124),
        KEY_TIMEOUT_RESPONSE(125);

        private final int type;

        DataPacketType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * Packets the encryption handles: the key answer and the key errors.
         */
        public static boolean isSecureProtocol(int type) {
            return type >= CREATE_KEY_RESPONSE.type && type <= KEY_TIMEOUT_RESPONSE.type;
        }

        /**
         * The key errors, after which a new key has to be made.
         */
        public static boolean isSecureException(int type) {
            return type >= KEY_EXPIRED_RESPONSE.type && type <= KEY_TIMEOUT_RESPONSE.type;
        }
    }

    public boolean isLogEnabled() {
        return false;
    }

    public void logDebug(String s) {
        IdleLog.debug(s);
    }

    /**
     * The next packet, or null at the end of the stream.
     */
    public SecureProtocolData read(InputStream in) throws IOException {
        DataInputStream input = new DataInputStream(in);
        int type = input.read();
        if (type < 0) {
            return null;
        }
        SecureProtocolData data = new SecureProtocolData();
        data.flag = type;
        int flags;
        byte[] header;
        try {
            flags = input.readUnsignedByte();
            data.noSecureLength = input.readInt();
            data.totalLength = input.readInt();
            if (data.noSecureLength < 0 || data.totalLength < data.noSecureLength || data.totalLength > MAX_LENGTH) {
                throw new IOException("bad packet length " + data.noSecureLength + "/" + data.totalLength);
            }
            header = new byte[data.noSecureLength];
            input.readFully(header);
            data.array = new byte[data.totalLength - data.noSecureLength];
            input.readFully(data.array);
        } catch (EOFException e) {
            return null;
        }
        data.isSecure = (flags & FLAG_SECURE) != 0;
        data.zip = (flags & FLAG_ZIP) != 0 ? 1 : 0;
        data.payload = header.length == 0 ? null : new String(header, StandardCharsets.UTF_8);
        if (isLogEnabled()) {
            logDebug("recv packet " + type + ", " + data.totalLength + " bytes");
        }
        return data;
    }

    /**
     * totalLength and noSecureLength are the lengths PayloadCodec gave: header plus data, and
     * the header alone.
     */
    public void write(OutputStream out, int type, String payload, byte[] array, boolean isSecure,
                      int totalLength, int noSecureLength) throws IOException {
        DataOutputStream output = new DataOutputStream(out);
        output.writeByte(type);
        output.writeByte(isSecure ? FLAG_SECURE : 0);
        output.writeInt(noSecureLength);
        output.writeInt(totalLength);
        if (payload != null) {
            output.write(payload.getBytes(StandardCharsets.UTF_8));
        }
        if (array != null) {
            output.write(array);
        }
        output.flush();
        if (isLogEnabled()) {
            logDebug("send packet " + type + ", " + totalLength + " bytes");
        }
    }
}
