/*
 * Tests LyricLoadHelper. A lyric file is loaded, and its timed lines reach the listener sorted by
 * start time. A line with two time stamps becomes two sentences, and the title tag yields none.
 * notifyTime then reports a sentence index only when the current sentence changes.
 */
package com.caltefen.dm.utils.lrc;

import static org.junit.Assert.assertEquals;

import com.caltefen.dm.model.LyricSentence;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class LyricLoadHelperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void loadsTheSentencesInTimeOrderAndReportsTheOneForATime() throws Exception {
        File lrc = folder.newFile("song.lrc");
        // The stamps are minutes:seconds, so 30.5 is 30500 ms, 15.25 is 15250 ms and 01:10.00 is
        // 70000 ms. The sorted starts are therefore 2000, 15250, 30500 and 70000.
        Files.write(lrc.toPath(), ("[ti:晨光]\n[00:02.00]第一句\n[00:30.5][01:10.00]副歌\n[00:15.25]第二句\n")
                .getBytes(StandardCharsets.UTF_8));
        final List<LyricSentence> loaded = new ArrayList<LyricSentence>();
        final List<Integer> changes = new ArrayList<Integer>();
        LyricLoadHelper helper = new LyricLoadHelper();
        helper.setLyricListener(new LyricLoadHelper.LyricListener() {
            @Override
            public void onLyricLoaded(List<LyricSentence> sentences, int index) {
                loaded.addAll(sentences);
            }

            @Override
            public void onLyricSentenceChanged(int index) {
                changes.add(index);
            }
        });
        helper.loadLyric(lrc.getPath());

        assertEquals(4, loaded.size());
        assertEquals("第二句", loaded.get(1).getContentText());
        assertEquals(15250, loaded.get(1).getStartTime());
        assertEquals(30500, loaded.get(2).getStartTime());
        assertEquals("副歌", loaded.get(3).getContentText());

        // 1000 ms precedes the first sentence and reports nothing. 20000 reports index 1, 21000 is
        // still index 1 and is not repeated, and 75000 jumps straight to index 3.
        helper.notifyTime(1000);
        helper.notifyTime(20000);
        helper.notifyTime(21000);
        helper.notifyTime(75000);
        assertEquals(List.of(1, 3), changes);
    }
}
