/*
 * Holds two integer mode constants, 0 and 1, with no other behaviour.
 */
package com.dianping.babel;

public class BabelConstants {

    public static final int MODE_FIRST = 0;

    public static final int MODE_SECOND = 1;

}
