package dianping.com.idleshark.encrypt.codec;

import com.dianping.nvnetwork.tunnel.Encrypt.SecureProtocolData;

import dianping.com.idleshark.encrypt.Encrypt.TunnelEncryptManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import okio.BufferedSource;
import okio.Okio;

/**
 * The data of a tunnel packet: the JSON text's length (4 bytes), the text and the body. A secure
 * packet carries it DES-encrypted with the session key, and the session in its plain header.
 */
public class PayloadCodec {

    public static class DecodeResult {
        public String text;
        public byte[] body;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(byte[] b) {
        return b == null || b.length == 0;
    }

    public static String encode(byte[] data) {
        return Base64Codec.encode(data);
    }

    public static byte[] decode(String data) {
        return Base64Codec.decode(data);
    }

    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        return DesCipher.encrypt(data, key);
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        return DesCipher.decrypt(data, key);
    }

    public static byte[] pack(String text, byte[] body) {
        byte[] t = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        int bodyLength = body == null ? 0 : body.length;
        ByteBuffer buffer = ByteBuffer.allocate(4 + t.length + bodyLength).putInt(t.length).put(t);
        if (body != null) {
            buffer.put(body);
        }
        return buffer.array();
    }

    /**
     * Fills payload, array and the lengths from securePayload and source. A secure packet is
     * sent plain (isSecure false) while there is no session key or when encrypting fails.
     */
    public static void encode(SecureProtocolData data) {
        byte[] plain = pack(data.securePayload, data.source);
        data.array = plain;
        data.payload = null;
        if (data.isSecure) {
            data.isSecure = false;
            TunnelEncryptManager.SecureHeader header = TunnelEncryptManager.getInstance().buildSecureHeader(data.id);
            if (!isEmpty(header.payload)) {
                try {
                    data.array = encrypt(plain, header.key.getBytes());
                    data.payload = header.payload;
                    data.isSecure = true;
                } catch (Exception e) {
                    IdleLog.error("encrypt failed: " + e.getMessage());
                }
            }
        }
        data.noSecureLength = data.payload == null ? 0 : data.payload.getBytes(StandardCharsets.UTF_8).length;
        data.totalLength = data.noSecureLength + data.array.length;
    }

    /**
     * Splits plain (decrypted) packet data into its text and body; a zipped body is unzipped.
     * Data too short to hold a text gives an empty result.
     */
    public static DecodeResult decode(int zip, byte[] data) {
        DecodeResult result = new DecodeResult();
        if (data == null || data.length < 4) {
            return result;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data);
        int textLength = buffer.getInt();
        if (textLength < 0 || textLength > data.length - 4) {
            return result;
        }
        result.text = new String(data, 4, textLength, StandardCharsets.UTF_8);
        int bodyLength = data.length - 4 - textLength;
        if (bodyLength > 0) {
            result.body = new byte[bodyLength];
            System.arraycopy(data, 4 + textLength, result.body, 0, bodyLength);
            if (zip > 0) {
                try (BufferedSource source = Okio.buffer(Okio.source(new GZIPInputStream(new ByteArrayInputStream(result.body))))) {
                    result.body = source.readByteArray();
                } catch (IOException e) {
                    IdleLog.error("unzip failed: " + e.getMessage());
                }
            }
        }
        return result;
    }
}
