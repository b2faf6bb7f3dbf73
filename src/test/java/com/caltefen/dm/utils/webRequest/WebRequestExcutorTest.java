/*
 * Tests WebRequestExcutor against the backend set up by BackendTest. ThreadExcuteXutilsMethod must
 * return 0 on dispatch, and the decoded reply reaches the callback later. The class passed in
 * chooses the decoding: a model object, a List for an array, or for String the raw text of a
 * scalar or an object. A failing status goes to ErrorExcute and then to the post-failure callback,
 * never to Excute.
 */
package com.caltefen.dm.utils.webRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caltefen.dm.BackendTest;
import com.caltefen.dm.Host;
import com.caltefen.dm.model.LoginToken;
import com.caltefen.dm.model.ScenIndexModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebRequestExcutorTest extends BackendTest {
    /**
     * Shared by call() and the failure test. It is cleared at each call, so element 0 is that
     * request's result.
     */
    private final List<Object> results = new ArrayList<Object>();

    /**
     * Dispatches the request, fails at once if it was not accepted, then waits through Host.until
     * until the callback has delivered a value and returns that value.
     */
    private Object call(Class<?> cls, String method, String version, String params) {
        results.clear();
        assertEquals(0, WebRequestExcutor.ThreadExcuteXutilsMethod(cls, new WebRequestDTO(method, version, params,
                new ICallBackExcute<Object>() {
                    @Override
                    public void Excute(Object result) {
                        results.add(result);
                    }
                })));
        Host.until(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void decodesAnObject() {
        LoginToken token = (LoginToken) call(LoginToken.class, "bh.usercenter.login.request", "1.0", null);
        assertEquals(32, token.getPasswordToken().length());
        assertFalse(token.getEncryptSeed().isEmpty());
    }

    @Test
    public void decodesAnArrayIntoAList() {
        List<ScenIndexModel> scenes = (List<ScenIndexModel>) call(ScenIndexModel.class, "bh.scene.scenelist.get", "1.0", null);
        assertEquals(6, scenes.size());
        assertTrue(scenes.get(0).getId().length() >= 10);
        // MoodsID must hold eight ids joined by underscores.
        assertEquals(8, scenes.get(0).getMoodsID().split("_").length);
    }

    @Test
    public void givesAStringCallerTheTextOfAScalarOrAnObject() throws Exception {
        // A scalar reply of true is handed to a String caller as the text "true".
        assertEquals("true", call(String.class, "bh.usercenter.mobile.check.get", "1.0", "{\"Mob\":\"13800000000\"}"));
        String types = (String) call(String.class, "bh.scene.scenetype.get", "1.0", null);
        // An object reply arrives as its JSON text, which must parse and contain a non-empty Moods
        // array.
        assertTrue(new JSONObject(types).getJSONArray("Moods").length() > 0);
    }

    @Test
    public void aFailureStatusReachesTheFailurePath() {
        final List<Integer> codes = new ArrayList<Integer>();
        WebRequestExcutor.ThreadExcuteXutilsMethod(String.class, new WebRequestDTO("bh.scene.musiccollect.post", "1.0",
                "{\"MusicId\":\"1001\"}", new ICallBackExcute<String>() {
                    @Override
                    public void Excute(String result) {
                        results.add(result);
                    }

                    @Override
                    public void ErrorExcute(int status, String text) {
                        codes.add(status);
                    }
                }, new IPostFailureCallback() {
                    @Override
                    public void Callback(Integer code) {
                        codes.add(code);
                    }
                }));
        // Waits for both callbacks. The status 1 from ErrorExcute comes first and POSTERRORCODE
        // second.
        Host.until(() -> codes.size() == 2);
        assertEquals(Integer.valueOf(1), codes.get(0));
        assertEquals(Integer.valueOf(WebRequestExcutor.POSTERRORCODE), codes.get(1));
        assertTrue(results.isEmpty());
    }
}
