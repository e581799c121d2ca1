/*
 * Integer server error codes as named constants; YodaHelper sends six of the 20xx codes to Yoda
 * verification, and the account presenter matches 2002 to open SMS verification.
 */
package com.meituan.epassport.core.error;

public class ErrorCodes {
    public static final int ERROR_CODE_2010 = 2010;
    public static final int ERROR_CODE_2003 = 2003;
    public static final int ERROR_CODE_2001 = 2001;
    public static final int ERROR_CODE_2004 = 2004;
    public static final int ERROR_CODE_2017 = 2017;
    public static final int ERROR_CODE_2019 = 2019;
    public static final int SMS_VERIFICATION_REQUIRED = 2002;
    public static final int ERROR_CODE_1001 = 1001;
    public static final int ERROR_CODE_1006 = 1006;
    public static final int ERROR_CODE_1007 = 1007;
    public static final int ERROR_CODE_2015 = 2015;
}
