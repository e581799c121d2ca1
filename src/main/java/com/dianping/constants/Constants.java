/*
 * Declares an empty final class in the constants package, holding no members.
 */
package com.dianping.constants;

public final class Constants {
}
