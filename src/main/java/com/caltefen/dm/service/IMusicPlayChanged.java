/*
 * Playback callback that hands a SceneMusicsModel to StatucCallback and extends IPlayBase.
 */
package com.caltefen.dm.service;

import com.caltefen.dm.model.SceneMusicsModel;

public interface IMusicPlayChanged  extends IPlayBase{
    void StatucCallback(SceneMusicsModel statusBean);
}
