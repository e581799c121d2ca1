/*
 * Round-trips the codec helpers. An RSA key pair seals a session key, DES encrypts a payload under
 * that key and survives Base64 encoding, and RSA signatures verify only for the signed text.
 * ByteArrayPool reuses large enough buffers within its byte limit.
 */
package dianping.com.idleshark.encrypt.codec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CodecTest {

    @Test
    public void sessionKeyTravelsUnderRsaAndPayloadUnderDes() throws Exception {
        // Index 0 holds the private key bytes and index 1 the public key bytes, as the calls below
        // use them.
        Object[] pair = RsaCipher.generateKeyPair();
        byte[] sessionKey = "k3y-0f-s3ss10n".getBytes();
        byte[] sealed = RsaCipher.encryptWithPublicKey(sessionKey, (byte[]) pair[1]);
        assertArrayEquals(sessionKey, RsaCipher.decryptWithPrivateKey(sealed, (byte[]) pair[0]));

        byte[] body = "{\"m\":\"GET\"}".getBytes();
        byte[] secret = DesCipher.encrypt(body, sessionKey);
        assertNotEquals(new String(body), new String(secret));
        // The ciphertext goes through Base64 and back before decryption, as it would when sent as
        // text.
        assertArrayEquals(body, DesCipher.decrypt(Base64Codec.decode(Base64Codec.encode(secret)), sessionKey));
        assertEquals("", Md5Util.md5(""));

        // The signature helpers take both keys as Base64 strings rather than raw bytes.
        String privateKey = Base64Codec.encode((byte[]) pair[0]);
        String publicKey = Base64Codec.encode((byte[]) pair[1]);
        String signature = RsaSignature.sign("{\"a\":1}", privateKey);
        assertTrue(RsaSignature.verify("{\"a\":1}", signature, publicKey));
        assertFalse(RsaSignature.verify("{\"a\":2}", signature, publicKey));
    }

    @Test
    public void poolHandsBackBigEnoughBuffersAndTrimsOldest() {
        ByteArrayPool pool = new ByteArrayPool(100);
        byte[] small = new byte[40];
        byte[] large = new byte[60];
        pool.recycle(small);
        pool.recycle(large);
        // The 40-byte buffer is too small for 50, so the 60-byte one is handed back.
        assertSame(large, pool.obtain(50));
        pool.recycle(new byte[70]);
        // The pool then holds 40 and 70 bytes, 110 in all and over its limit of 100, so the older
        // 40-byte buffer is trimmed and a request for 30 gets the 70-byte one.
        assertEquals(70, pool.obtain(30).length);
    }
}
