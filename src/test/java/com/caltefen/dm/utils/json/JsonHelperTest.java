/*
 * Tests JsonHelper.decodeJsonStr, whose result shape follows the JSON text and the target class.
 * An object decodes to one instance with its nested lists filled, an array decodes to a List of
 * the class, and a bare scalar decodes to the boxed type asked for. Integer literals must also
 * reach boxed Long and Double setters.
 */
package com.caltefen.dm.utils.json;

import static org.junit.Assert.assertEquals;

import com.caltefen.dm.model.SceneLists;
import com.caltefen.dm.model.SceneMusicsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonHelperTest {

    @Test
    public void decodesABizResultObjectWithItsNestedList() {
        // The keys match the models' capitalized property names, and the 13-digit time is beyond
        // the int range, so the field must hold a long.
        SceneLists lists = JsonHelper.decodeJsonStr(SceneLists.class, "{\"SceneGroupEndTime\":1700000000000,"
                + "\"SpecialScenes\":[{\"Id\":\"scene-0001\",\"SceneName\":\"Run\",\"SceneType\":2,\"IsUseFilter\":\"0\"}]}");

        assertEquals(1700000000000L, lists.getSceneGroupEndTime());
        assertEquals(1, lists.getSpecialScenes().size());
        assertEquals("Run", lists.getSpecialScenes().get(0).getSceneName());
        assertEquals(2, lists.getSpecialScenes().get(0).getSceneType());
        assertEquals("0", lists.getSpecialScenes().get(0).getIsUseFilter());
    }

    @Test
    public void decodesABizResultArrayIntoAListOfSongs() {
        // The second element carries only Id and Status, so decoding must tolerate keys that are
        // absent.
        List<SceneMusicsModel> songs = JsonHelper.decodeJsonStr(SceneMusicsModel.class,
                "[{\"Id\":\"1\",\"MusiclLowUr\":\"http://h/1.mp3\",\"MusicTimeLength\":180000,\"Status\":\"1\"},"
                        + "{\"Id\":\"2\",\"Status\":\"0\"}]");

        assertEquals(2, songs.size());
        assertEquals("http://h/1.mp3", songs.get(0).getMusiclLowUr());
        assertEquals(180000, songs.get(0).getMusicTimeLength());
        assertEquals("1", songs.get(0).getStatus());
        assertEquals("0", songs.get(1).getStatus());
    }

    @Test
    public void scalarsAreParsedForTheirClass() {
        assertEquals(Boolean.TRUE, JsonHelper.decodeJsonStr(Boolean.class, "true"));
        assertEquals(Integer.valueOf(3), JsonHelper.decodeJsonStr(Integer.class, "3"));
        // For String the text comes back unchanged, so "true" stays a string instead of becoming a
        // Boolean.
        assertEquals("true", JsonHelper.decodeJsonStr(String.class, "true"));
        assertEquals(Byte.valueOf((byte) 7), JsonHelper.decodeJsonStr(Byte.class, "7"));
        // A bare x, which is not valid JSON, must still yield a Character.
        assertEquals(Character.valueOf('x'), JsonHelper.decodeJsonStr(Character.class, "x"));
    }

    /** A model whose boxed fields take JSON numbers written as integers. */
    public static class Boxed {
        private Long time;
        private Double rate;

        public void setTime(Long time) {
            this.time = time;
        }

        public void setRate(Double rate) {
            this.rate = rate;
        }
    }

    @Test
    public void integersFillBoxedLongAndDoubleFields() {
        // Both numbers are written without a fraction and 1700000000 fits in an int, so the
        // decoder must widen them to Long and Double to match the setter types.
        Boxed boxed = JsonHelper.decodeJsonStr(Boxed.class, "{\"time\":1700000000,\"rate\":2}");
        assertEquals(Long.valueOf(1700000000L), boxed.time);
        assertEquals(Double.valueOf(2), boxed.rate);
    }
}
