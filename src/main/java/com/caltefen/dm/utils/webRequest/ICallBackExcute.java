package com.caltefen.dm.utils.webRequest;

/**
 * Every method is an empty default, so a subclass overrides only the callbacks it uses.
 */
public abstract class ICallBackExcute<T> {

    /**
     * 进度回调
     * 
     * @param total
     *            总大小  
     * @param current
     *            当前已处理的大小 
     * @param isUploading
     *            是否为上传
     */
    public void onLoading(long total, long current, boolean isUploading) {

    }

    /**
     * 方法执行
     * 
     * @param messageString
     *            返回值
     * 
     */
    public void Excute(String messageString) {
        
    }
    
    public void ErrorExcute(int StatusCode, String errorMessage) {

    }

    /**
     * Typed counterpart of the String overload; both can be overridden independently.
     */
    public void Excute(T t) {
        
    }
}
