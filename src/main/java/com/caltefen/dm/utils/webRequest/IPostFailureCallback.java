/*
 * Single-method callback interface that is handed an Integer counter.
 */
package com.caltefen.dm.utils.webRequest;

public interface IPostFailureCallback {
    void Callback(Integer Counter);
}
