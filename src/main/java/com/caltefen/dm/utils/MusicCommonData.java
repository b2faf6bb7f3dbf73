/*
 * Sends a collect request for one music id through the app's web-request executor, and only logs
 * the SceneMusicsModel it returns.
 */
package com.caltefen.dm.utils;

import com.caltefen.dm.model.SceneMusicsModel;
import com.caltefen.dm.utils.webRequest.ICallBackExcute;
import com.caltefen.dm.utils.webRequest.WebRequestDTO;
import com.caltefen.dm.utils.webRequest.WebRequestExcutor;

public class MusicCommonData {

    public static void RedCollection(String musicId){
        // The body is built by string concatenation, so id 42 gives {"MusicId":"42"}.
        WebRequestDTO webRequestDTO = new WebRequestDTO(
                "bh.scene.musiccollect.post",
                "1.0",
                "{\"MusicId\":\"" + musicId + "\"}",
                new ICallBackExcute<SceneMusicsModel>() {

                    @Override
                    public void Excute(SceneMusicsModel musicCollect) {
                        LogUtils.e("红星歌曲操作结果", "" + musicCollect);
                    }
                });
        // 开始请求
        WebRequestExcutor.ThreadExcuteXutilsMethod(SceneMusicsModel.class, webRequestDTO);
    }
}
