package com.dianping.event;

/**
 * App-wide limits: X by Y is the largest size a picture is shared in.
 */
public class AppConfig {
    public static final int X = 1024;
    public static final int Y = 1024;
}
