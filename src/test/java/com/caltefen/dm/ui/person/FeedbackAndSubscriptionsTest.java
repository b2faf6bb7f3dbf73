/*
 * Checks the feedback form, the feedback chat and the scene subscription screen against the test
 * backend, and each test first calls Host.resetDao. Screens are built one after another in the
 * same test, so a later screen reads what an earlier one sent. The form's message shows up in the
 * chat history, and a changed subscription shows up as a row of the main screen. Each step passes
 * Host.until the condition it must wait for, because the backend answers asynchronously.
 */
package com.caltefen.dm.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltefen.dm.BackendTest;
import com.caltefen.dm.Host;
import com.caltefen.dm.R;
import com.caltefen.dm.model.ChatMsgEntity;
import com.caltefen.dm.model.ScenIndexModel;
import com.caltefen.dm.ui.MusicApp;
import com.caltefen.dm.ui.music.SubscribeActivity;
import com.caltefen.dm.ui.slidingmenu.SlidingmenuMainActivity;
import com.caltefen.dm.utils.sp.PreferenceUtils;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackAndSubscriptionsTest extends BackendTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.resetDao();
    }

    @Test
    public void theTypedFeedbackFormNeedsTextAndSendsItsType() {
        Host.login("13800000001", "abc12345");
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Tapping the row checks its box; posting with empty text only toasts a prompt and leaves
        // the form open.
        form.findViewById(R.id.three_rel).performClick();
        assertTrue(((CheckBox) form.findViewById(R.id.three)).isChecked());
        form.findViewById(R.id.post_btn).performClick();
        assertEquals("请提出您的宝贵意见", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edit)).setText("想听更多民谣");
        form.findViewById(R.id.post_btn).performClick();
        // The form finishes only after the send has gone through, so the thanks toast is read
        // after that.
        Host.until(form::isFinishing);
        assertEquals("感谢您的宝贵意见", ShadowToast.getTextOfLatestToast());

        FeedbackMsgActivity chat = Robolectric.buildActivity(FeedbackMsgActivity.class).setup().get();
        ListView list = (ListView) chat.findViewById(R.id.listview);
        Host.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        // The sent text and the backend's answer are the last two entries; the answer is marked as
        // not the user's own and mentions missing songs.
        ChatMsgEntity mine = (ChatMsgEntity) list.getAdapter().getItem(list.getAdapter().getCount() - 2);
        ChatMsgEntity reply = (ChatMsgEntity) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        assertEquals("想听更多民谣", mine.getMessage());
        assertTrue(mine.getIsComMeg());
        assertTrue(!reply.getIsComMeg() && reply.getMessage().contains("缺少歌曲"));
        // Rendering the row checks that the adapter binds the message text to tv_chatcontent, not
        // just that the entity holds it.
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 2, null, list);
        assertEquals("想听更多民谣", ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString());
    }

    @Test
    public void theChatShowsItsHistoryAndSendsNonEmptyMessages() {
        FeedbackMsgActivity chat = Robolectric.buildActivity(FeedbackMsgActivity.class).setup().get();
        ListView list = (ListView) chat.findViewById(R.id.listview);
        Host.until(() -> list.getAdapter() != null);
        int before = list.getAdapter().getCount();
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("   ");
        // Text of only spaces counts as empty and is refused with a toast.
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals("反馈信息不能空", ShadowToast.getTextOfLatestToast());
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("歌词有错别字");
        chat.findViewById(R.id.btn_send).performClick();
        // The sent message is added at once, one row over the earlier count, and the input box is
        // cleared along with the thanks toast.
        Host.until(() -> list.getAdapter().getCount() == before + 1);
        assertEquals("感谢您的宝贵意见", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());

        FeedbackMsgActivity again = Robolectric.buildActivity(FeedbackMsgActivity.class).setup().get();
        ListView history = (ListView) again.findViewById(R.id.listview);
        // A fresh screen loads the history and now has two more rows than at first: the sent
        // message plus one more entry.
        Host.until(() -> history.getAdapter() != null && history.getAdapter().getCount() == before + 2);

        // The history request goes to a closed port and fails. The address is restored before
        // sending, so sending must still work on a screen whose history never arrived.
        MusicApp.baseUrl = "http://127.0.0.1:1/"; // the history does not come
        FeedbackMsgActivity early = Robolectric.buildActivity(FeedbackMsgActivity.class).setup().get();
        Host.answered();
        MusicApp.baseUrl = BackendServer.BASE;
        ((EditText) early.findViewById(R.id.et_sendmessage)).setText("先发一句");
        early.findViewById(R.id.btn_send).performClick();
        Host.until(() -> ((EditText) early.findViewById(R.id.et_sendmessage)).getText().toString().isEmpty());
        assertEquals("感谢您的宝贵意见", ShadowToast.getTextOfLatestToast());
    }

    private static void tapScene(SubscribeActivity screen, GridView grid, int position) {
        // The row view is built from the adapter, and the position also serves as the item id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void subscriptionsAreSavedOnlyWhenChangedAndShowOnTheMainScreen() {
        Host.playerService();
        Host.login("13800000001", "abc12345");
        SubscribeActivity screen = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        // The first opening shows a dialog and records FIRST_OPEN_SUBSCRIBE in preferences.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(PreferenceUtils.getBoolean(app, "FIRST_OPEN_SUBSCRIBE", false));
        GridView grid = (GridView) screen.findViewById(R.id.gridview);
        Host.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        screen.findViewById(R.id.title).findViewById(R.id.right_btn).performClick();
        // Leaving through the right button without any change sets result code 101.
        assertEquals(101, shadowOf(screen).getResultCode());

        SubscribeActivity change = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        GridView changeGrid = (GridView) change.findViewById(R.id.gridview);
        Host.until(() -> changeGrid.getAdapter() != null && changeGrid.getAdapter().getCount() == 3);
        // Scene 1 is tapped twice, which toggles it back, so scene 0 is the only change; saving
        // then finishes with result code 100.
        tapScene(change, changeGrid, 0);
        tapScene(change, changeGrid, 1);
        tapScene(change, changeGrid, 1);
        change.findViewById(R.id.title).findViewById(R.id.right_btn).performClick();
        Host.until(change::isFinishing);
        assertEquals(100, shadowOf(change).getResultCode());

        SlidingmenuMainActivity main = Robolectric.buildActivity(SlidingmenuMainActivity.class).setup().get();
        ListView scenes = (ListView) main.findViewById(R.id.rotate_header_list_view);
        // With the subscription saved, the main screen's seventh row is 下雨天.
        Host.until(() -> scenes.getAdapter() != null && scenes.getAdapter().getCount() >= 7);
        assertEquals("下雨天", ((ScenIndexModel) scenes.getAdapter().getItem(6)).getSceneName());
    }
}
