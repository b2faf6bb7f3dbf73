/*
 * Checks EntityDao's red-heart song table and its saved choice list against a database that is
 * reset before every test. A helper builds each song with a name derived from its id, so a row
 * read back can be matched to the song it came from. One test covers the round trip of storing,
 * reading and deleting hearts. The other checks that saving a choice replaces the previous choice
 * and leaves the hearts alone.
 */
package com.caltefen.dm.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import com.caltefen.dm.Host;
import com.caltefen.dm.model.SceneMusicsModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EntityDaoTest {

    @Before
    public void newProcess() {
        // Runs before each test, so rows from an earlier test do not leak into the counts asserted
        // below.
        Host.resetDao();
    }

    private static SceneMusicsModel song(String id, String status) {
        SceneMusicsModel song = new SceneMusicsModel();
        song.setId(id);
        song.setMusicName("name " + id);
        song.setMusicTimeLength(1000);
        song.setStatus(status);
        return song;
    }

    @Test
    public void heartsAreStoredReadBackWithStatusAndDeleted() {
        EntityDao dao = EntityDao.getInstance(RuntimeEnvironment.getApplication());
        // Two songs go in through one call, and the call returns 1 for the whole batch, not a row
        // count.
        assertEquals(1, dao.addMusicCollect(song("a", "1"), song("b", "1")));

        List<SceneMusicsModel> hearts = dao.selectMusicCollect();
        assertEquals(2, hearts.size());
        for (SceneMusicsModel heart : hearts) {
            assertEquals("1", heart.getStatus());
            assertEquals("name " + heart.getId(), heart.getMusicName());
        }
        assertEquals("1", dao.selectMusicCollect("b").getStatus());

        // delete returns the number of rows removed. Deleting by "a" under MusicId makes
        // selectMusicCollect("a") return null, which shows this is the column that holds the song
        // id.
        assertEquals(1, dao.delete(DBData.HeartMusic_TABLENAME, "MusicId = ?", new String[] { "a" }));
        assertNull(dao.selectMusicCollect("a"));
        assertEquals(1, dao.selectMusicCollect().size());
    }

    @Test
    public void savingAChoiceKeepsTheHeartsAndReplacesTheChoice() {
        EntityDao dao = EntityDao.getInstance(RuntimeEnvironment.getApplication());
        dao.addMusicCollect(song("a", "1"));

        // addChoose is static, but it writes to the same database as the instance methods, as the
        // heart check after it shows.
        assertEquals(1, EntityDao.addChoose(Arrays.asList("rock", "pop")));
        assertEquals(1, EntityDao.addChoose(Arrays.asList("jazz")));

        assertEquals(Arrays.asList("jazz"), dao.getChooseFlag());
        assertEquals("1", dao.selectMusicCollect("a").getStatus());
        // A choice that holds the same entry twice makes addChoose return -1.
        assertEquals(-1, EntityDao.addChoose(Arrays.asList("x", "x")));
    }
}
