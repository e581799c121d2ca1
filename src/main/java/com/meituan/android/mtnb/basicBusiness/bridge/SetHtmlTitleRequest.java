/*
 * Parses exactly as SetTitleRequest does; only the action it is registered under, setHtmlTitle,
 * differs.
 */
package com.meituan.android.mtnb.basicBusiness.bridge;

public class SetHtmlTitleRequest extends SetTitleRequest {

}
