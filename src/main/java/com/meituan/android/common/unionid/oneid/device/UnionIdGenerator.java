/*
 * Builds a 50-character hexadecimal identifier from two blocks of 24 random values in 0–15, with
 * two check characters between them. Each check character comes from one block: even-indexed
 * values are doubled and folded by digit sums, the values are summed, and the check completes that
 * sum to a multiple of ten. The blocks are copied into the output before that pass changes them,
 * so the output keeps the original random values.
 */
package com.meituan.android.common.unionid.oneid.device;

import java.security.SecureRandom;

/**
 * 本地生成的UnionID，由50个数字组成，格式如下
 *
 *  24位随机数 + 2位校验位 (Luhn algorithm) + 24位随机数
 */
public class UnionIdGenerator {

    public static String generateId() {

        SecureRandom random = new SecureRandom();

        byte[] id = new byte[48+2];
        byte[] rpart = new byte[24];
        byte[] rpart2 = new byte[24];

        random.nextBytes(rpart);
        random.nextBytes(rpart2);

        for (int i=0; i<rpart.length; i++) {
            // Keeping the low four bits limits each value to 0–15, which bytesToHex renders as
            // exactly one character.
            rpart[i] &= 0x0f;
            rpart2[i] &= 0x0f;
        }

        System.arraycopy(rpart, 0, id, 0, rpart.length);
        System.arraycopy(rpart2, 0, id, rpart.length + 2, rpart2.length);
        doubleAndReduce(rpart);
        doubleAndReduce(rpart2);
        byte checkDigit1 = computeCheckDigit(rpart);
        byte checkDigit2 = computeCheckDigit(rpart2);
        id[rpart.length] = checkDigit1;
        id[rpart.length + 1] = checkDigit2;
        return bytesToHex(id);
    }

    private static void doubleAndReduce(byte[] array) {
        for (int i=0; i<array.length; i+=2) {
            array[i] *= 2;
            // Example: 7 doubles to 14 and folds to 1+4 = 5; 15 doubles to 30 and folds to 3.
            while (array[i] >= 10)
                array[i] = (byte) ((array[i] % 10) + ((array[i] / 10) % 10));
        }
    }

    private static byte computeCheckDigit(byte[] array) {
        int sum = 0;
        for (int i=0; i<array.length; i++)
            sum += array[i];
        // Example: a sum of 47 gives 10-7 = 3; a sum of 50 gives 10, which maps to 0.
        byte d = (byte) (10 - (sum % 10));
        return d == 10 ? 0 : d;
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer(bytes.length);
        for (int i=0; i<bytes.length; i++) {
            sb.append(Integer.toHexString(bytes[i]));
        }
        return new String(sb);
    }

}
