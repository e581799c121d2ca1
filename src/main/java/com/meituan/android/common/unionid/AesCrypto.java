/*
 * Encrypts and decrypts with AES in ECB mode with PKCS5 padding, and converts ciphertext to and
 * from uppercase hex text. getKey assembles a fixed 16-character key from four helper arrays. The
 * Key overloads use that key directly, while the byte-array overloads wrap raw key bytes through
 * toSecretKey. Every path ends in encryptBytes or decryptBytes, which build a fresh Cipher on each
 * call. The hex text from encryptToHex is the input format decryptFromHex expects.
 */
package com.meituan.android.common.unionid;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 使用AES加解密工具
 */
public class AesCrypto {
	//AES加解密算法
	private static final String ALGORITHM = "AES";
	//AES加解密转换
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
	//十六进制字符
	private static final String HEX_CHARS = "0123456789ABCDEF";

	/**
	 * Fills a 16-char array in four rows of four. Row 0 comes from oddLetters, row 1 from
	 * alternatingLetters, row 2 from sortedSymbols (reached through i % 2 == 0) and row 3 from
	 * sequentialLetters. The array length is the sum of the four helper lengths, 16, which matches
	 * the 4x4 loop. Every code is below 128, so getBytes yields 16 bytes, the size of an AES-128
	 * key.
	 */
	public static Key getKey() {
        char[] letters = sequentialLetters();
	    char[] symbols = sortedSymbols();
	    char[] alternating = alternatingLetters();
        char[] odd = oddLetters();
        char[] ver = new char[letters.length + symbols.length + alternating.length + odd.length];

	    for (int i = 0; i < 4; i++) {
	        for (int j = 0; j < 4; j++) {
	            if (i == 0) {
	                ver[i * 4 + j] = odd[j];
	            } else if (i % 2 == 0) {
	                ver[i * 4 + j] = symbols[j];
	            } else if (i == 1) {
	                ver[i * 4 + j] = alternating[j];
	            } else if (i == 3){
	                ver[i * 4 + j] = letters[j];
	            }
	        }
        }
		return toSecretKey(new String(ver).getBytes());
	}

	/**
	 * Consecutive codes starting at 65, one per slot: 65, 66, 67, 68.
	 */
	private static char[] sequentialLetters() {
	    char[] letters = new char[4];

	    for (int i = 0; i < letters.length; i++) {
	        letters[i] = (char) (i + 65);
        }

	    return letters;
    }

    /**
     * Bubble sort: each pass swaps adjacent chars that are out of order, so after length - 1
     * passes the four chars are in ascending code order.
     */
    private static char[] sortedSymbols() {
	    char[] symbols = {'K', 'E', 'Y', 'S'};

	    for (int i = 0; i < symbols.length - 1; i++) {
	        for (int j = 0; j < symbols.length - i - 1; j++) {
	            if (symbols[j] > symbols[j + 1]) {
	                char tmp = symbols[j];
	                symbols[j] = symbols[j + 1];
	                symbols[j + 1] = tmp;
                }
            }
        }

        return symbols;
    }

    /**
     * Even indexes get code 66 and odd ones 70, giving the pattern 66, 70, 66, 70.
     */
    private static char[] alternatingLetters() {
	    char[] alternating = new char[4];

	    for (int i = 0; i < alternating.length; i++) {
	        if (i % 2 == 0){
                alternating[i] = (char) 66;
            } else {
                alternating[i] = (char) 70;
            }
        }

	    return alternating;
    }

    /**
     * Of codes 102 to 109 only the odd ones are kept (103, 105, 107, 109), which exactly fills the
     * four slots; index tracks the next free slot.
     */
    private static char[] oddLetters() {
        char[] letters = new char[4];
        int index = 0;

        for (int i = 102; i < 110; i++) {
            if (i % 2 == 1) {
                letters[index] = (char) i;
                index++;
            }
        }

        return letters;
    }

	/**
	 * The key length is checked only when a Cipher is initialised with it, and AES accepts 16, 24
	 * or 32 bytes.
	 */
	private static Key toSecretKey(byte[] key) {
		return new SecretKeySpec(key, ALGORITHM);
	}

	/**
	 * 使用AES加密原文
	 * 
	 * @param plainText
	 *            原文
	 * @return 十六进制密文
	 */
	protected static String encryptToHex(String plainText, Key key) throws Exception {
		// The plain text becomes bytes in the platform default charset, and decryptFromHex
		// rebuilds the string the same way, so a round trip relies on both sides sharing that
		// charset.
		return bytesToHex(encryptBytes(plainText.getBytes(), key, TRANSFORMATION));
	}

	/**
	 * 使用AES加密原文
	 * 
	 * @param input
	 *            原文
	 * @param key
	 *            密钥
	 * @return 密文
	 * @throws Exception
	 *             加密转换异常
	 */
	protected static byte[] encrypt(byte[] input, byte[] key) throws Exception {
		return encrypt(input, key, TRANSFORMATION);
	}

	/**
	 * 使用AES加密原文
	 * 
	 * @param input
	 *            原文
	 * @param key
	 *            密钥
	 * @param transformation
	 *            转换
	 * @return 密文
	 * @throws Exception
	 *             加密转换异常
	 */
	protected static byte[] encrypt(byte[] input, byte[] key, String transformation) throws Exception {
		return encryptBytes(input, toSecretKey(key), transformation);
	}

	/**
	 * 使用AES解密密文
	 * 
	 * @param input
	 *            密文
	 * @param key
	 *            密钥
	 * @return 明文
	 * @throws Exception
	 *             解密转换异常
	 */
	protected static byte[] decrypt(byte[] input, Key key) throws Exception {
		return decryptBytes(input, key, TRANSFORMATION);
	}

	// 加密转换
	protected static byte[] encryptBytes(byte[] input, Key key, String transformation) throws Exception {
		Cipher cipher = Cipher.getInstance(transformation);
		// Mode 1 is Cipher.ENCRYPT_MODE. doFinal pads to a multiple of 16 bytes, so a 5-byte input
		// gives 16 bytes of ciphertext and a 16-byte input gives 32.
		cipher.init(1, key);
		return cipher.doFinal(input);
	}

	/**
	 * 使用AES解密密文
	 * 
	 * @param input
	 *            十六进制密文
	 * @return 原文
	 */
	protected static String decryptFromHex(String input, Key key) throws Exception {
		return new String(decryptBytes(hexToBytes(input), key, TRANSFORMATION));
	}

	/**
	 * 使用AES解密密文
	 * 
	 * @param input
	 *            密文
	 * @param key
	 *            密钥
	 * @return 明文
	 * @throws Exception
	 *             解密转换异常
	 */
	protected static byte[] decrypt(byte[] input, byte[] key) throws Exception {
		return decrypt(input, key, TRANSFORMATION);
	}

	/**
	 * 使用AES解密密文
	 * 
	 * @param input
	 *            密文
	 * @param key
	 *            密钥
	 * @param transformation
	 *            转换
	 * @return 明文
	 * @throws Exception
	 *             解密转换异常
	 */
	protected static byte[] decrypt(byte[] input, byte[] key, String transformation) throws Exception {
		return decryptBytes(input, toSecretKey(key), transformation);
	}

	// 解密转换
	protected static byte[] decryptBytes(byte[] input, Key key, String transformation) throws Exception {
		Cipher cipher = Cipher.getInstance(transformation);
		// Mode 2 is Cipher.DECRYPT_MODE. doFinal strips the padding, and it throws when the input
		// length is not a multiple of 16 or the padding does not check out, for example under a
		// wrong key.
		cipher.init(2, key);
		return cipher.doFinal(input);
	}

	// 将十六进制字符串转换为字节数组
	private static byte[] hexToBytes(String hex) {
		// Each byte takes two hex chars, so an odd-length string loses its last char. A non-hex
		// pair makes Integer.valueOf throw NumberFormatException.
		int len = hex.length() / 2;
		byte[] result = new byte[len];
		// Values above 127 wrap on byteValue: "FF" parses to 255 and becomes -1.
		for (int i = 0; i < len; i++)
			// 使用此函数把指定 String 参数解析为 16 进制有符号整数，然后转换成 byte 类型
			result[i] = Integer.valueOf(hex.substring(2 * i, 2 * i + 2), 16).byteValue();
		return result;
	}

	// 将buf转换为16进制数据并加入到stringBuffer中
	private static String bytesToHex(byte[] buf) {
		// 如果buf为空，返回空字符串
		if (buf == null)
			return "";

		// 如果buf有数据，则转为Hex编码
		StringBuffer result = new StringBuffer(2 * buf.length);
		for (int i = 0; i < buf.length; i++) {
			appendHexByte(result, buf[i]);
		}

		return result.toString();
	}

	// 二进制转16进制
	private static void appendHexByte(StringBuffer buffer, byte b) {
		// The shift sign-extends negative bytes, so the mask keeps only the high nibble. For b =
		// -1 the indexes are 15 and 15, giving "FF"; for b = 10 they are 0 and 10, giving "0A".
		buffer.append(HEX_CHARS.charAt((b >> 4) & 0x0F)).append(HEX_CHARS.charAt(b & 0x0F));
	}
}
