/*
 * Declares no members; it is an empty, final class.
 */
package com.meituan.retrofit2.androidadapter;

public final class Constants {
}
