/*
 * SHA1withRSA signing and verification over strings. Keys and signatures are passed as Base64
 * text, decoded and encoded through SecureTools. Signing returns the Base64 signature, or null on
 * any failure; verification returns false on any failure, including a malformed key or signature.
 * The charset variants turn the content into bytes with the given charset and the others use the
 * platform default, so a signature checks out only if both sides produce the same bytes.
 */
package dianping.com.idleshark.encrypt.codec;

import com.dianping.nvnetwork.tunnel.tool.SecureTools;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class RsaSignature {
    /**
     * 签名算法
     *************************/
    public static final String ALGORITHM="SHA1WithRSA";

    /**
     * An unsupported input_charset throws inside the try, so the result is null.
     */
    public static String signWithCharset(String content, String privateKey,
                                                                String input_charset) {
        try {
            // privateKey must be Base64 of a PKCS#8-encoded key, such as element 0 of
            // RsaCipher.generateKeyPair.
            PKCS8EncodedKeySpec priPKCS8 =new PKCS8EncodedKeySpec(SecureTools.decryptBASE64(privateKey));
            KeyFactory keyf =KeyFactory.getInstance("RSA");
            PrivateKey priKey =keyf.generatePrivate(priPKCS8);
            Signature signature =Signature.getInstance(ALGORITHM);
            signature.initSign(priKey);
            signature.update(content.getBytes(input_charset));
            byte[] signed = signature.sign();
            return SecureTools.encryptBASE64(signed);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * RSA签名
     *
     * @param content    待签名数据
     * @param privateKey 私钥
     * @return 签名值
     */
    public static String sign(String content, String privateKey) {
        // Same steps as signWithCharset, except that the content bytes use the platform default
        // charset.
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(SecureTools.decryptBASE64(privateKey));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            Signature signature = Signature.getInstance(ALGORITHM);

            signature.initSign(priKey);
            signature.update(content.getBytes());
            byte[] signed = signature.sign();

            return SecureTools.encryptBASE64(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * RSA验签名检查
     *
     * @param content       待签名数据
     * @param sign          签名值
     * @param publicKey     公钥
     * @param input_charset 编码格式
     * @return 布尔值
     */
    public static boolean verifyWithCharset(String content, String sign, String publicKey, String input_charset) {
        try{
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = SecureTools.decryptBASE64(publicKey);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

            Signature signature = Signature.getInstance(ALGORITHM);

            signature.initVerify(pubKey);
            signature.update(content.getBytes(input_charset));

            return signature.verify(SecureTools.decryptBASE64(sign));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * RSA验签名检查
     *
     * @param content   待签名数据
     * @param sign      签名值
     * @param publicKey 公钥
     * @return 布尔值
     */
    public static boolean verify(String content, String sign, String publicKey) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = SecureTools.decryptBASE64(publicKey);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

            java.security.Signature signature = java.security.Signature
                    .getInstance(ALGORITHM);

            signature.initVerify(pubKey);
            signature.update(content.getBytes());

            return signature.verify(SecureTools.decryptBASE64(sign));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
