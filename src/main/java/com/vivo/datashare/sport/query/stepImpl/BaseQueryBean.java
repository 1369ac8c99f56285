package com.vivo.datashare.sport.query.stepImpl;

/** Common fields of a step-data query sent as JSON: the asking package and the query type. */
public class BaseQueryBean {
    public String pkgName;
    public String queryType;
}
