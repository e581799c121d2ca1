package dianping.com.idleshark.encrypt.Encrypt;

import dianping.com.idleshark.encrypt.codec.IdleLog;
import dianping.com.idleshark.encrypt.codec.RsaCipher;

/**
 * The client's RSA key pair (1024 bits), made once: the server seals the session key with the
 * public key and only this process can open it.
 */
public class EncryptConfig {

    private static final EncryptConfig INSTANCE = new EncryptConfig();

    private byte[] privateKey;
    private byte[] publicKey;

    public static EncryptConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (privateKey == null) {
            try {
                Object[] pair = RsaCipher.generateKeyPair();
                privateKey = (byte[]) pair[0];
                publicKey = (byte[]) pair[1];
            } catch (Exception e) {
                IdleLog.error("rsa keygen failed: " + e.getMessage());
            }
        }
    }

    public byte[] getPrivateKey() {
        return privateKey;
    }

    public byte[] getPublicKey() {
        return publicKey;
    }
}
