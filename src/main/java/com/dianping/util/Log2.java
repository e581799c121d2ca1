package com.dianping.util;

import com.dianping.helper.Logger;

/**
 * The SDK's name for helper.Logger: the same levels, logLevel switch and methods.
 */
public class Log2 extends Logger {
}
