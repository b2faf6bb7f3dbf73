/*
 * Playback callback that passes a map with string keys to CallBack.
 */
package com.caltefen.dm.service;

import java.util.Map;

public interface IMusicPlayStatChanged extends IPlayBase {
      void CallBack(Map<String,Object> statusBean);
}
