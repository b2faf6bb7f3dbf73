/*
 * Playback callback with a no-argument CallBack that extends the IPlayBase marker.
 */
package com.caltefen.dm.service;

public interface IMusicPlayListEnded extends IPlayBase {
    void CallBack();
}
