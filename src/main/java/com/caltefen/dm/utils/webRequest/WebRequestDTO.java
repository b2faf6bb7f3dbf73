/*
 * Holds the data for one web request: a method name, a version, a parameter string, optional
 * RequestParams for files, and callbacks for the result, loading and failure. Constructors fill
 * different subsets of these fields, and getters and setters expose each one; isPost is set only
 * through its setter.
 */
package com.caltefen.dm.utils.webRequest;

import com.lidroid.xutils.http.RequestParams;

public class WebRequestDTO {
    /**
     * Leaves every field null; callers fill them through the setters.
     */
    public WebRequestDTO() {

    }

    /**
     * Leaves files, lodingCallback and failedcallback null.
     */
    public WebRequestDTO(String methodName, String version, String params, ICallBackExcute callback) {
        this.methodName = methodName;
        this.version = version;
        this.params = params;
        this.callback = callback;
    }

    /**
     * Like the four-argument form plus a failure callback; files and lodingCallback stay null.
     */
    public WebRequestDTO(String methodName, String version, String params, ICallBackExcute callback, IPostFailureCallback failedcallback) {
        this.methodName = methodName;
        this.version = version;
        this.params = params;
        this.callback = callback;
        this.failedcallback = failedcallback;
    }

    /**
     * For requests that carry files, with a second ICallBackExcute passed as lodingCallback;
     * failedcallback stays null.
     */
    public WebRequestDTO(String methodName, String version, String params, RequestParams files, ICallBackExcute callback, ICallBackExcute lodingCallback) {
        this.methodName = methodName;
        this.version = version;
        this.params = params;
        this.callback = callback;
        this.files = files;
        this.lodingCallback = lodingCallback;
    }

    /**
     * Sets every field except isPost.
     */
    public WebRequestDTO(String methodName, String version, String params, RequestParams files, ICallBackExcute callback, ICallBackExcute lodingCallback, IPostFailureCallback failedcallback) {
        this.methodName = methodName;
        this.version = version;
        this.params = params;
        this.callback = callback;
        this.files = files;
        this.lodingCallback = lodingCallback;
        this.failedcallback = failedcallback;
    }

    private String methodName;
    private String version;
    private String params;
    /**
     * Raw ICallBackExcute, so its type parameter is not checked here; the getter and setter use
     * the raw type as well.
     */
    private ICallBackExcute callback;
    private IPostFailureCallback failedcallback;
    /**
     * Boxed Boolean, so it stays null until setIsPost is called; unboxing it while null throws
     * NullPointerException.
     */
    private Boolean isPost;
    /**
     * Kept apart from params: params is a plain String, while files holds RequestParams.
     */
    private RequestParams files;
    private ICallBackExcute lodingCallback;

    public IPostFailureCallback getFailedcallback() {
        return failedcallback;
    }

    public void setFailedcallback(IPostFailureCallback failedcallback) {
        this.failedcallback = failedcallback;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public ICallBackExcute getCallback() {
        return callback;
    }

    public void setCallback(ICallBackExcute callback) {
        this.callback = callback;
    }

    public Boolean getIsPost() {
        return isPost;
    }

    public void setIsPost(Boolean isPost) {
        this.isPost = isPost;
    }

    public RequestParams getFiles() {
        return files;
    }

    public void setFiles(RequestParams files) {
        this.files = files;
    }

    public ICallBackExcute getLodingCallback() {
        return lodingCallback;
    }

    public void setLodingCallback(ICallBackExcute lodingCallback) {
        this.lodingCallback = lodingCallback;
    }
}
