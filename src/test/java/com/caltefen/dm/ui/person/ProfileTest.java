/*
 * Walks the profile from the user space screen into its editor, changes every field, submits, and
 * reads the fields back on a fresh user space screen. Child editors are driven through edit. That
 * helper takes the intent the editor's tap started, builds the child from it and lets the lambda
 * act. It then hands the child's result code and intent back with receiveResult, because
 * separately built activities pass no results to each other here. setUp calls Host.mediaStore and
 * then logs in.
 */
package com.caltefen.dm.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caltefen.dm.BackendTest;
import com.caltefen.dm.Host;
import com.caltefen.dm.R;
import com.caltefen.dm.ui.person.editor.EditorEmotionalActivity;
import com.caltefen.dm.ui.person.editor.EditorNameActivty;
import com.caltefen.dm.ui.person.editor.EditorProfessionalActivty;
import com.caltefen.dm.ui.person.editor.EditorSignatureActivity;
import com.caltefen.dm.view.wheelcity.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends BackendTest {
    /**
     * Shared by each test and the edit helper; a test must assign it before calling edit.
     */
    private EditorUserSpaceActivity editor;

    @Before
    public void setUp() throws Exception {
        Host.mediaStore();
        Host.login("13800000000", "abc12345");
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the child editor the tap started, lets it act, and hands its result back to the profile editor. */
    private <T extends Activity> void edit(int row, Class<T> child, java.util.function.Consumer<T> act) {
        editor.findViewById(row).performClick();
        Intent request = shadowOf(editor).getNextStartedActivity();
        assertEquals(child.getName(), request.getComponent().getClassName());
        T screen = Robolectric.buildActivity(child, request).setup().get();
        act.accept(screen);
        // Every child must have finished by the end of its lambda, or it has no result to forward.
        assertTrue(screen.isFinishing());
        shadowOf(editor).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static void back(Activity screen) {
        screen.findViewById(R.id.title).findViewById(R.id.left_btn).performClick();
    }

    @Test
    public void theSpaceIsEditedAndSavedAndShownAgain() throws Exception {
        UserSpaceActivity space = Robolectric.buildActivity(UserSpaceActivity.class).setup().get();
        Host.until(() -> !text(space, R.id.user_appid).isEmpty());
        // The stored birthday is 1995-06-18 and Calendar.MONTH counts from 0, so before index 5
        // (June) the birthday has not come yet this year. In month index 3 of year Y, the age is Y
        // − 1995 − 1. The tolerance of one covers the days in June before the 18th.
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1995 - (Calendar.getInstance().get(Calendar.MONTH) < 5 ? 1 : 0);
        assertTrue(Math.abs(Integer.parseInt(text(space, R.id.age_num)) - age) <= 1);
        space.findViewById(R.id.title).findViewById(R.id.right_btn).performClick();
        editor = Robolectric.buildActivity(EditorUserSpaceActivity.class, shadowOf(space).getNextStartedActivity()).setup().get();
        Host.until(() -> !text(editor, R.id.user_name).isEmpty());
        // The date, constellation and profession come from the stored profile, and the
        // constellation follows from the birthday.
        assertEquals("1995-06-18", text(editor, R.id.birthday_txt));
        assertEquals("双子座", text(editor, R.id.constellation_txt));
        assertEquals("插画师", text(editor, R.id.professional_id));

        edit(R.id.sign_rel, EditorSignatureActivity.class, s -> {
            ((EditText) s.findViewById(R.id.edit)).setText("每天听一首新歌");
            // The title's left button is the way out of this editor, and the typed text comes back
            // in its result.
            back(s);
        });
        // The school row reuses the signature editor class.
        edit(R.id.school_rel, EditorSignatureActivity.class, s -> {
            ((EditText) s.findViewById(R.id.edit)).setText("音乐学院");
            back(s);
        });
        // Tapping one status finishes the child straight away, with no confirm step.
        edit(R.id.emotional_rel, EditorEmotionalActivity.class, s -> s.findViewById(R.id.love_txt).performClick());
        edit(R.id.professional_rel, EditorProfessionalActivty.class, s -> {
            ListView list = (ListView) s.findViewById(R.id.listView);
            Host.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
            // Item 1 of the eight professions is 程序员, as the check below shows.
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        });
        assertEquals("每天听一首新歌", text(editor, R.id.sign_txt));
        assertEquals("恋爱中", text(editor, R.id.emotional_txt));
        assertEquals("程序员", text(editor, R.id.professional_id));

        // Month wheel index 7 gives 08 in the date, so the wheel counts from 0, and the
        // constellation changes to 狮子座.
        editor.findViewById(R.id.birthday_rel).performClick();
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.month)).setCurrentItem(7);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertEquals("1995-08-18", text(editor, R.id.birthday_txt));
        assertEquals("狮子座", text(editor, R.id.constellation_txt));

        editor.findViewById(R.id.hometown_rel).performClick();
        WheelView provinces = (WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheelcity_country);
        provinces.setCurrentItem(0);
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheelcity_ccity)).setCurrentItem(3); // 海淀区
        // Moving the province after a district was chosen gives the first city and district of the
        // new province, so the earlier district does not carry over.
        provinces.setCurrentItem(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertEquals("广东 | 广州 | 越秀区", text(editor, R.id.hometown_txt));
        // Opening the dialog again and moving only the province wheel to index 3 gives 浙江 | 杭州 |
        // 上城区.
        editor.findViewById(R.id.hometown_rel).performClick();
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheelcity_country)).setCurrentItem(3);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertEquals("浙江 | 杭州 | 上城区", text(editor, R.id.hometown_txt));

        GridView photos = (GridView) editor.findViewById(R.id.gridview);
        // The grid starts with only its last cell, the add cell. Each round taps that cell, takes
        // the first menu entry, feeds a photo through Host.takePhoto and waits for one more cell,
        // so after two rounds the grid holds three.
        for (int i = 0; i < 2; i++) {
            int count = photos.getAdapter().getCount();
            photos.getAdapter().getView(count - 1, null, photos).findViewById(R.id.img).performClick();
            ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(0).performClick();
            Host.takePhoto(editor);
            Host.until(() -> photos.getAdapter().getCount() == count + 1);
        }
        // The add cell's second menu entry opens a gallery; a result whose Uri gives no file path
        // must leave the grid at three cells.
        photos.getAdapter().getView(2, null, photos).findViewById(R.id.img).performClick();
        ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(1).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity(); // a gallery whose provider gives no path
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals(3, photos.getAdapter().getCount());
        // On a photo cell, the first menu entry removes that photo, which leaves one photo and the
        // add cell.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.img).performClick();
        ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, photos.getAdapter().getCount());

        editor.findViewById(R.id.title).findViewById(R.id.right_btn).performClick();
        Host.until(() -> editor.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        UserSpaceActivity shown = Robolectric.buildActivity(UserSpaceActivity.class).setup().get();
        Host.until(() -> "每天听一首新歌".equals(text(shown, R.id.sign_content)));
        assertEquals("恋爱中", text(shown, R.id.UserEmotion_id));
        assertEquals("程序员", text(shown, R.id.professional));
        assertEquals("浙江 | 杭州 | 上城区", text(shown, R.id.UserHometown));
        // The fresh screen lists only the one remaining photo, with no add cell.
        assertEquals(1, ((GridView) shown.findViewById(R.id.gridview)).getAdapter().getCount());
    }

    @Test
    public void aProfileWithoutABirthdayOpensInTheEditor() {
        // A user registered with just a nickname has no birthday, so the editor shows the birthday
        // field empty.
        Host.register(new Intent().putExtra("type", 0).putExtra("nickName", "乙"));
        editor = Robolectric.buildActivity(EditorUserSpaceActivity.class).setup().get();
        Host.until(() -> "乙".equals(text(editor, R.id.user_name)));
        assertEquals("", text(editor, R.id.birthday_txt));
    }
}
