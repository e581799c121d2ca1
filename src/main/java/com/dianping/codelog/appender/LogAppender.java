/*
 * Common contract of the local and remote appenders: start them, then send info and warn lines
 * with a level, tag and message.
 */
package com.dianping.codelog.appender;

public interface LogAppender {

    void start();

    void info(String level, String tag, String message);

    void warn(String level, String tag, String message);
}
