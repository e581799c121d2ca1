/*
 * Empty final class with no constants or members.
 */
package com.dianping.imagemanager.env;

public final class ImageConstants {
}
