/*
 * Registry of numeric verification type codes and the lookups TypeChecker uses on them. A private
 * singleton holds a map from each accepted code to a display name; isSupportedType asks whether a
 * code is a key, and describeTypes joins the names of a list of codes with '+'. Only TYPE_LOCATION
 * has a non-empty name, so most descriptions are empty segments between plus signs.
 */
package com.meituan.android.yoda.types;

import android.support.v4.util.ArrayMap;

import java.util.List;
import java.util.Map;

public final class ResultTypes {

    public static final int TYPE_BASIC = 1;
    public static final int TYPE_SIMPLE = 4;
    public static final int TYPE_EXTENDED = 18;
    public static final int TYPE_ADVANCED = 40;
    /**
     * Not registered in TypeNames, so isSupportedType returns false for this code.
     */
    public static final int TYPE_SECURE = 69;
    public static final int TYPE_VERIFY = 71;
    public static final int TYPE_LOCATION = 79;
    public static final int TYPE_FACE = 87;
    public static final int TYPE_SLIDER = 89;
    public static final int TYPE_ANSWER = 90;

    /**
     * The four codes at the top of the int range are registered as supported alongside the type
     * codes.
     */
    public static final int CODE_MAX = Integer.MAX_VALUE;
    public static final int CODE_MAX_MINUS_ONE = Integer.MAX_VALUE - 1;
    public static final int CODE_MAX_MINUS_TWO = Integer.MAX_VALUE - 2;
    public static final int CODE_MAX_MINUS_THREE = Integer.MAX_VALUE - 3;

    public static boolean isSupportedType(int type) {
        return TypeNames.getInstance().contains(type);
    }

    public static String describeTypes(List<Integer> types) {
        return TypeNames.getInstance().describe(types);
    }

    private static class TypeNames {
        private static final String EMPTY = "";
        private static ArrayMap<Integer, String> names = new ArrayMap<>();
        /**
         * Holds no state of its own; every lookup reads the static names map filled by the static
         * block below.
         */
        private static TypeNames INSTANCE = new TypeNames();

        public static TypeNames getInstance() {
            return INSTANCE;
        }

        static {
            names.put(TYPE_BASIC, EMPTY);
            names.put(TYPE_SIMPLE, EMPTY);
            names.put(TYPE_EXTENDED, EMPTY);
            names.put(TYPE_ADVANCED, EMPTY);
            names.put(TYPE_VERIFY, EMPTY);
            names.put(TYPE_LOCATION, "历史地理位置");
            names.put(TYPE_FACE, EMPTY);
            names.put(TYPE_SLIDER, EMPTY);
            names.put(TYPE_ANSWER, EMPTY);
            names.put(CODE_MAX, EMPTY);
            names.put(CODE_MAX_MINUS_ONE, EMPTY);
            names.put(CODE_MAX_MINUS_TWO, EMPTY);
            names.put(CODE_MAX_MINUS_THREE, EMPTY);
        }

        /**
         * Linear scan over entries; the Integer key is unboxed for ==, so equal values match
         * whatever the boxing identity.
         */
        boolean contains(int type) {
            boolean result = false;

            for (Map.Entry<Integer, String> entry : names.entrySet()) {
                if (entry.getKey() == type) {
                    result = true;
                    break;
                }
            }

            return result;
        }

        /**
         * Example: [79, 90] gives the location name, then '+', then an empty string; an empty list
         * gives an empty string. A null list or a null element throws NullPointerException.
         */
        String describe(List<Integer> types) {
            String result = EMPTY;
            StringBuilder sb = new StringBuilder(result);

            for (int i = 0; i < types.size(); i++) {
                if (i == 0) {
                    sb.append(nameOf(types.get(i)));
                } else {
                    sb.append('+').append(nameOf(types.get(i)));
                }
            }

            return sb.toString();
        }

        /**
         * Returns EMPTY both for registered codes without a name and for unknown codes, so the two
         * cannot be told apart here.
         */
        String nameOf(int type) {
            for (Map.Entry<Integer, String> entry : names.entrySet()) {
                if (entry.getKey() == type) {
                    return entry.getValue();
                }
            }

            return EMPTY;
        }
        
    }
}
