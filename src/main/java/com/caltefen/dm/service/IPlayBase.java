/*
 * Empty marker interface that the playback callback interfaces extend.
 */
package com.caltefen.dm.service;

public interface IPlayBase {
}
