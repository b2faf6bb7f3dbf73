/*
 * Exercises app widgets inside a live Robolectric activity: the birthday wheels, the rotating
 * cover and blurred image views, alert dialogs, action sheets, the pull-to-refresh frame and the
 * staggered grid. Each test drives its widget through view calls or clicks on the latest shown
 * dialog and records callbacks in seen. Because JUnit makes a new instance per test, seen starts
 * empty each time. The tests then assert on that list and on view state.
 */
package com.caltefen.dm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltefen.dm.R;
import com.caltefen.dm.view.cube.ptr.PtrFrameLayout;
import com.caltefen.dm.view.cube.ptr.PtrHandler;
import com.caltefen.dm.view.widget.ActionSheetDialog;
import com.caltefen.dm.view.widget.LockActionSheetDialog;
import com.caltefen.dm.view.wheelcity.WheelView;
import com.caltefen.dm.view.wheelview.JudgeDate;
import com.caltefen.dm.view.wheelview.WheelMain;
import com.selretro.library.views.StaggeredGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private Activity activity;
    private final List<Object> seen = new ArrayList<Object>();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so layouts can be inflated
        // and dialogs shown against a window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void birthdayWheelsKeepTheDayWithinTheMonth() {
        View view = LayoutInflater.from(activity).inflate(R.layout.timepicker, null);
        WheelMain wheelMain = new WheelMain(view);
        // The month is zero-based, so (2000, 0, 31) is 31 January 2000.
        wheelMain.initDateTimePicker(2000, 0, 31);
        assertEquals("2000-01-31", wheelMain.getTime());

        ((WheelView) view.findViewById(R.id.month)).setCurrentItem(1);
        // Moving the month wheel to item 1, February, pulls day 31 down to 29, the last day of
        // that leap-year month.
        assertEquals("2000-02-29", wheelMain.getTime());
        ((WheelView) view.findViewById(R.id.year)).setCurrentItem(2001 - 1950);
        // The year wheel counts from 1950, so 2001 is item 51, and a non-leap February pulls the
        // day to 28.
        assertEquals("2001-02-28", wheelMain.getTime());

        assertTrue(JudgeDate.isDate("1995-06-18", "yyyy-MM-dd"));
        // isDate must reject a day that the month lacks as well as non-date text.
        assertFalse(JudgeDate.isDate("1995-02-30", "yyyy-MM-dd"));
        assertFalse(JudgeDate.isDate("未选择", "yyyy-MM-dd"));
    }

    @Test
    public void theTurningCoverLoadsWithoutHoldingTheScreenAndPausesAWideImage() {
        AnimationRoundImageView cover = new AnimationRoundImageView(activity);
        long start = System.nanoTime();
        // The URL points at a loopback port where nothing is expected to listen. The call only has
        // to return within 0.6 s, so the load must not block the calling thread.
        cover.setImageBitmapRoundAnimation("http://127.0.0.1:1/cover.png", 40000);
        assertTrue(System.nanoTime() - start < 600000000L);
        cover.setOrignalBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        cover.Start();
        cover.Pause();
        // After Start and Pause with a 200×100 bitmap, the shown bitmap must still be 100 high.
        assertEquals(100, ((BitmapDrawable) cover.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void theBlurredBackgroundScalesEachNewImageToItsWidth() {
        ScrollBlurImageView blur = new ScrollBlurImageView(activity);
        // Gives the view a width of 100 to scale against.
        blur.layout(0, 0, 100, 50);
        blur.setButtomFlagBlurImage(Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888));
        blur.setButtomFlagBlurImage(Bitmap.createBitmap(50, 100, Bitmap.Config.ARGB_8888));
        // Both images have a 1:2 width-to-height ratio, so scaled to the width of 100 either one
        // is 200 high.
        assertEquals(200, blur.getButtomFlagBlurImage().getHeight());
    }

    @Test
    public void alertDialogHandsTheTypedTextToItsButtonAndCloses() {
        final CustomAlertDialog dialog = new CustomAlertDialog(activity).builder().setTitle("修改昵称").setEditText("");
        // The handler reads getResult() when the button fires, which captures whatever was typed
        // by then.
        dialog.setPositiveButton("保存", v -> seen.add(dialog.getResult()));
        dialog.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        ((EditText) shown.findViewById(R.id.edittxt_result)).setText("新名字");
        shown.findViewById(R.id.btn_pos).performClick();

        assertEquals(Arrays.asList("新名字"), seen);
        assertFalse(shown.isShowing());
    }

    @Test
    public void sweetDialogWithoutACancelListenerJustCloses() {
        // The cancel listener is null, so the cancel button must still dismiss the dialog without
        // running the confirm handler.
        new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE).setTitleText("退出登录").showCancelButton(true)
                .setCancelClickListener(null).setConfirmClickListener(d -> seen.add("confirmed")).show();
        Dialog shown = ShadowDialog.getLatestDialog();
        shown.findViewById(R.id.cancel_button).performClick();

        assertFalse(shown.isShowing());
        assertTrue(seen.isEmpty());
    }

    @Test
    public void actionSheetItemsCloseTheSheetAndReportTheirPlace() {
        new ActionSheetDialog(activity).builder().addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, seen::add)
                .addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Blue, seen::add).show();
        Dialog shown = ShadowDialog.getLatestDialog();
        // Items are added as children in order, so child 1 is the second item. The callback
        // receives 1-based positions, so that item reports 2.
        LinearLayout items = (LinearLayout) shown.findViewById(R.id.lLayout_content);
        assertEquals("从手机相册选择", ((TextView) items.getChildAt(1)).getText().toString());
        items.getChildAt(1).performClick();

        assertEquals(Arrays.asList(2), seen);
        assertFalse(shown.isShowing());
    }

    @Test
    public void lockSheetCancelRunsTheCallersHandlerInstead() {
        final LockActionSheetDialog sheet = new LockActionSheetDialog(activity).builder()
                .addSheetItem("10分钟以后", LockActionSheetDialog.SheetItemColor.White, seen::add);
        // The caller's cancel handler replaces the default, so clicking cancel runs it and the
        // sheet stays open until diss() is called.
        sheet.setCancel(v -> seen.add("cancel"));
        sheet.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        shown.findViewById(R.id.txt_cancel).performClick();

        assertEquals(Arrays.asList("cancel"), seen);
        assertTrue(shown.isShowing());
        sheet.diss();
        assertFalse(shown.isShowing());
    }

    @Test
    public void pullToRefreshBeginsOnceAndClosesOnComplete() {
        PtrFrameLayout frame = new PtrFrameLayout(activity);
        activity.setContentView(frame);
        frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout f, View content, View header) {
                return true;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout f) {
                seen.add("refresh");
            }
        });
        // A second autoRefresh while one is under way must not call onRefreshBegin again.
        frame.autoRefresh(true);
        frame.autoRefresh();
        assertEquals(Arrays.asList("refresh"), seen);

        frame.refreshComplete();
        // The looper is idled after refreshComplete, so the frame has finished closing before the
        // next refresh is asked for.
        shadowOf(Looper.getMainLooper()).idle();
        frame.autoRefresh();
        assertEquals(2, seen.size());
    }

    @Test
    public void staggeredGridPutsEachItemInTheShortestColumnAndReportsTaps() {
        StaggeredGridView grid = new StaggeredGridView(activity);
        activity.setContentView(grid);
        grid.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("a", "b", "c\nc\nc", "d")));
        grid.setOnItemClickListener((parent, view, position, id) -> seen.add(position));
        // Exact specs give the grid a definite 400×800 size to divide into columns.
        grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 400, 800);

        View columns = grid.getChildAt(0);
        View a = ((android.view.ViewGroup) columns).getChildAt(0);
        View b = ((android.view.ViewGroup) columns).getChildAt(1);
        View c = ((android.view.ViewGroup) columns).getChildAt(2);
        // a and b sit side by side at the same top. With those two equal in height, the three-line
        // c must go under a, in the leftmost column.
        assertEquals(a.getTop(), b.getTop());
        assertTrue(b.getLeft() > a.getLeft());
        assertEquals(a.getLeft(), c.getLeft());
        // Grid positions are zero-based, so the third item reports 2.
        c.performClick();
        assertEquals(Arrays.asList(2), seen);
    }
}
