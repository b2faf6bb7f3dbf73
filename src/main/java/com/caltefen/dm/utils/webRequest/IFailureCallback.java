/*
 * Abstract base with a public Integer Counter starting at 0 and one abstract method taking the
 * full request and callbacks.
 */
package com.caltefen.dm.utils.webRequest;

import com.lidroid.xutils.http.RequestParams;

public abstract class IFailureCallback<T> {
    public Integer Counter = 0;

    public abstract void reCallHttpUtilsSend(Class<T> clazz, WebRequestDTO webRequestDTO,
                                             RequestParams params, ICallBackExcute<T> excute, IFailureCallback failureCallback);
}
