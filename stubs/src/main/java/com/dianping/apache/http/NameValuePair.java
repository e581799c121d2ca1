// Stand-in for the name/value pair of the Apache HttpCore copy the SDK ships under com.dianping.apache.
package com.dianping.apache.http;

public interface NameValuePair {

    String getName();

    String getValue();
}
