/*
 * Carries one request's settings into HttpManager or HttpRequester: the URL, a parameter map,
 * whether to show a blocking loading dialog, and optional text for that dialog.
 */
package com.garlaria.sdk.framework.http;

import java.util.HashMap;

public class HttpBean {
    private String reqUrl;
    /**
     * Passed to the HTTP call as is. Both requesters call toString on it to build the log line, so
     * it must be set.
     */
    private HashMap<String, String> params;
    private boolean loading;
    private String loadingText;

    public HttpBean() {
    }

    public String getReqUrl() {
        return reqUrl;
    }

    public void setReqUrl(String reqUrl) {
        this.reqUrl = reqUrl;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public String getLoadingText() {
        return loadingText;
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
    }

}
