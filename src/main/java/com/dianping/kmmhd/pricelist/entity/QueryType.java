/*
 * One card-type filter tab: an int type code and its display name. CardFragment builds these from
 * the type response for CardTypeView.
 */
package com.dianping.kmmhd.pricelist.entity;

public class QueryType {
    int queryType;

    public int getQueryType() {
        return queryType;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    public String getQueryTypeName() {
        return queryTypeName;
    }

    public void setQueryTypeName(String queryTypeName) {
        this.queryTypeName = queryTypeName;
    }

    String queryTypeName;
}
