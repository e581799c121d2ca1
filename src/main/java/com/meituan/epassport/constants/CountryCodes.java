package com.meituan.epassport.constants;

/**
 * Country calling codes offered by the phone inputs, as "name +code" labels.
 */
public class CountryCodes {
    public static final String INTERCODE_KEY = "intercode";
    public static final String PHONE_KEY = "phone";

    public static final String[] COUNTRIES = {
            "中国大陆 +86",
            "中国香港 +852",
            "中国澳门 +853",
            "中国台湾 +886"
    };

    /**
     * "中国香港 +852" gives "+852".
     */
    public static String getCode(String label) {
        return label.substring(label.lastIndexOf('+'));
    }
}
