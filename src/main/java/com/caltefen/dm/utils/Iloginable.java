package com.caltefen.dm.utils;

/**
 * 标记接口
 */
public interface Iloginable {
}
