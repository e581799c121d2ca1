/*
 * RSA helpers: one generates a 1024-bit key pair as encoded byte arrays, and the others encrypt
 * with a public key or decrypt with a private key using PKCS#1 v1.5 padding. Keys are passed as
 * encoded bytes and rebuilt through KeyFactory on every call.
 */
package dianping.com.idleshark.encrypt.codec;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaCipher {
    public static final String ALGORITHM = "RSA";

    /**
     * Element 0 is the PKCS#8-encoded private key and element 1 the X.509-encoded public key, the
     * formats that decryptWithPrivateKey and encryptWithPublicKey expect.
     */
    public static Object[] generateKeyPair() throws NoSuchAlgorithmException {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(ALGORITHM);
        keyPairGenerator.initialize(1024, new SecureRandom());
        KeyPair keyPair = keyPairGenerator.generateKeyPair();
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        return new Object[]{privateKey.getEncoded(), publicKey.getEncoded()};
    }

    public static byte[] decryptWithPrivateKey(byte[] data, byte[] privateKey) throws Exception{
        PKCS8EncodedKeySpec pkcsKS = new PKCS8EncodedKeySpec(privateKey);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        PrivateKey priKey = keyFactory.generatePrivate(pkcsKS);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, priKey);
        return cipher.doFinal(data);
    }

    /**
     * With a 1024-bit key and PKCS1Padding, data may be at most 117 bytes (128 minus 11); doFinal
     * throws beyond that.
     */
    public static byte[] encryptWithPublicKey(byte[] data, byte[] publicKey)throws Exception{
        X509EncodedKeySpec ks = new X509EncodedKeySpec(publicKey);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);

        PublicKey pKey = keyFactory.generatePublic(ks);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pKey);
        return cipher.doFinal(data);
    }
}
