/*
 * Drives the customer-service screen the way a player does and checks both the views and what the
 * cs object stored for the current uid. Each test starts from start(), with the role logged in and
 * the Service screen in front. Pictures go through two activities: the screen starts
 * EEETakePhotoActivity, and that activity starts a gallery GET_CONTENT request. pick answers that
 * request with PNG files written on the spot and passes the picker's result back to the screen by
 * hand. until then waits, with simulated time, for the asynchronous upload to show.
 */
package epd.module.CS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;


import com.talnora.core.res.EfunResConfiguration;
import com.unity3d.player.UnityScript;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import epd.PlatformGame;
import epd.module.FragmentContainerActivity;
import epd.utils.EEETakePhotoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.platform.CsService;

/**
 * Customer service as the player reaches it: the game started, the role logged in, the float
 * button's "Service" item; the platform server stand-in keeps the questions, replies and pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest extends PlatformGame {
    private CsService cs;
    private String uid;
    /**
     * The Service screen opened in start. shown resolves ids against it and pick delivers results
     * to it, so both still aim at this screen after another activity has come to the front.
     */
    private Activity screen;

    /**
     * The order matters: uid can only be read once login and role have made a current user, and
     * "Platform" must open the float button's row before "Service" can be clicked.
     */
    @Before
    public void start() throws Exception {
        login();
        role();
        uid = EfunResConfiguration.getCurrentEfunUserId(game);
        cs = UnityScript.platform.cs;
        UnityScript.click("Platform");
        click("Service");
        screen = UnityScript.foreground();
        assertTrue(screen instanceof FragmentContainerActivity);
    }

    /**
     * Stops as soon as done holds, calling UnityScript.pass(50) between checks. After 200 rounds
     * it gives up, settles once more, and the assert fails the test.
     */
    private static void until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            UnityScript.pass(50);
        }
        UnityScript.settle();
        assertTrue(done.getAsBoolean());
    }

    /** Whether the view of the id shows in the screen. */
    private boolean shown(String id) {
        // Looks the id up by its resource name at run time, so the test needs no R class. isShown
        // is true only when the view and every ancestor are visible.
        return screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName())).isShown();
    }

    /** The picker the screen started, answered by the player picking pictures of the gallery. */
    private void pick(int pictures) throws Exception {
        pick(pictures, false);
    }

    /** As pick; unreadable leaves the pictures empty (emptyPictures). */
    private void pick(int pictures, boolean unreadable) throws Exception {
        // getNextStartedActivity removes the intent from the application's queue, so the second
        // call below sees the gallery request that the picker made, not the picker again.
        Intent photo = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EEETakePhotoActivity.class.getName(), photo.getComponent().getClassName());
        // setup() takes the picker through create, start and resume. That is what makes it start
        // the gallery intent read on the next line.
        ActivityController<EEETakePhotoActivity> picker = Robolectric.buildActivity(EEETakePhotoActivity.class, photo).setup();
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        Intent chosen = new Intent();
        // Each picture is a 120x80 PNG with a red channel of 40 * i: 0, 40 and 80 for three
        // pictures. The files therefore differ, and each is named gallery<i>.png.
        for (int i = 0; i < pictures; i++) {
            Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(40 * i, 120, 200));
            File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "gallery" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ClipData.Item item = new ClipData.Item(Uri.fromFile(file));
            // The first item creates the ClipData and later ones are added to it, so one result
            // carries every URI, as a multi-select gallery answer does. With pictures = 0 the
            // intent has no clip data at all.
            if (i == 0) {
                chosen.setClipData(new ClipData("pictures", new String[]{"image/png"}, item));
            } else {
                chosen.getClipData().addItem(item);
            }
        }
        // Answers the picker's gallery request with RESULT_OK, as if the gallery had returned. The
        // picker has to finish once it has that answer.
        shadowOf(picker.get()).receiveResult(gallery, Activity.RESULT_OK, chosen);
        assertTrue(picker.get().isFinishing());
        // Empties the picker's result before it is passed on, so the screen still gets a result
        // but has nothing it can read.
        if (unreadable) {
            emptyPictures(shadowOf(picker.get()).getResultIntent());
        }
        // Passes the picker's result code and intent to the screen under the screen's own request,
        // as the system does when the picker closes.
        shadowOf(screen).receiveResult(photo, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
        picker.pause().stop().destroy();
    }

    /** Swipes the question's row to the left, as the player does, and clicks the menu's Delete. */
    private static void swipeAndDelete(String title) throws Exception {
        // Climbs from the title's view to the direct child of the SwipeMenuRecyclerView, because
        // that row is the view that takes the swipe.
        View row = UnityScript.find(title);
        while (!(row.getParent() instanceof SwipeMenuRecyclerView)) {
            row = (View) row.getParent();
        }
        // The touch starts 10 px inside the right edge, halfway down the row. A 60 px move comes
        // first, then a long drag to x = 10. Every event carries the same time stamp.
        float y = row.getHeight() / 2f, from = row.getWidth() - 10;
        long now = SystemClock.uptimeMillis();
        for (float[] at : new float[][]{{MotionEvent.ACTION_DOWN, from}, {MotionEvent.ACTION_MOVE, from - 60},
                {MotionEvent.ACTION_MOVE, 10}, {MotionEvent.ACTION_UP, 10}}) {
            MotionEvent event = MotionEvent.obtain(now, now, (int) at[0], at[1], y, 0);
            row.dispatchTouchEvent(event);
            event.recycle();
        }
        // A positive scrollX means the row has slid left and opened its menu.
        assertTrue(row.getScrollX() > 0);
        ArrayList<View> found = new ArrayList<>();
        // The search for "Delete" stays inside this row, so it finds this question's menu item and
        // no other.
        row.findViewsWithText(found, "Delete", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /**
     * Reads the stored questions afresh on each call, so an assert sees what the Send or Delete
     * just done has left.
     */
    private List<CsService.Question> questions() {
        return cs.questions(uid);
    }

    private void ask(String title, String content) throws Exception {
        type("Title", title);
        type("Describe your question", content);
        UnityScript.click("Send");
        settle();
    }

    @Test
    public void aQuestionWithAPictureShowsInMyQuestionsAndItsThreadTakesAFollowUpWithAPicture() throws Exception {
        // Checks the two tabs and the role's summary line on the screen's first page.
        assertTrue(shows("Ask a question") && shows("My questions") && shows("Cloud Lv.5 · 3"));
        UnityScript.click("Add picture");
        pick(1);
        // Waits until the first picture slot shows, so the upload has ended before the question is
        // sent.
        until(() -> shown("iv_cs_pic_1"));
        ask("Lost my sword", "It vanished after the raid");
        assertEquals(1, questions().size());
        CsService.Question question = questions().get(0);
        assertEquals("r42", question.fields.get("roleId").getAsString());
        // img holds the uploaded picture's address. Its bytes must decode as a bitmap and must
        // also be served at that address.
        String url = question.fields.get("img").getAsString();
        assertNotNull(BitmapFactory.decodeByteArray(cs.image(url), 0, cs.image(url).length));
        assertServes(url, cs.image(url));
        // After a send, the description no longer shows, which means the form has been emptied.
        assertFalse(shows("It vanished after the raid"));

        UnityScript.click("My questions");
        settle();
        UnityScript.click("Lost my sword");
        settle();
        assertTrue(shows("Replies") && shows("It vanished after the raid"));
        // The first picture slot of the reply form opens the picker. The cancel mark then shows
        // that the picture is attached.
        UnityScript.click("iv_cs_response_detail_1");
        pick(1);
        until(() -> shown("iv_cs_response_detail_cancel_1"));
        type("Add a follow-up", "Still missing today");
        UnityScript.click("Send");
        settle();
        // The follow-up is stored as a reply to this question, with its own text and its own
        // picture.
        assertEquals(1, question.replies.size());
        assertEquals("Still missing today", question.replies.get(0).get("content").getAsString());
        assertNotNull(cs.image(question.replies.get(0).get("img").getAsString()));
        assertTrue(shows("Still missing today"));
        UnityScript.click("Back");
        settle();
        assertTrue(shows("Customer service") && !shows("Replies"));
    }

    @Test
    public void aPictureThatCannotBeReadEndsTheUploadLoading() throws Exception {
        UnityScript.click("Add picture");
        pick(1, true);
        // With nothing readable, the loading view must still go away and no picture slot may show.
        // The same check runs again for the reply form below.
        until(() -> !shows("rl_loading"));
        assertFalse(shown("iv_cs_pic_1"));
        ask("Lost my sword", "It vanished after the raid");
        UnityScript.click("My questions");
        settle();
        UnityScript.click("Lost my sword");
        settle();
        UnityScript.click("iv_cs_response_detail_1");
        pick(1, true);
        until(() -> !shows("rl_loading"));
        assertFalse(shows("iv_cs_response_detail_cancel_1"));
    }

    @Test
    public void aQuestionIsDeletedAfterTheConfirmDialog() throws Exception {
        ask("Top-up missing", "Paid but got nothing");
        UnityScript.click("My questions");
        settle();
        // A first swipe ended with Cancel must keep the question. Only the OK of the confirm
        // dialog deletes it, both on the server and in the list.
        swipeAndDelete("Top-up missing");
        UnityScript.click("Cancel");
        settle();
        assertEquals(1, questions().size());
        swipeAndDelete("Top-up missing");
        assertTrue(shows("Delete this question?"));
        UnityScript.click("OK");
        settle();
        assertTrue(questions().isEmpty());
        assertFalse(shows("Top-up missing"));
    }

    @Test
    public void anEmptyQuestionIsNotSentAndAFourthPictureIsRefused() throws Exception {
        // An empty title and description produce a toast and store nothing.
        ask("", "");
        assertEquals("Please describe your question", ShadowToast.getTextOfLatestToast());
        assertTrue(questions().isEmpty());

        UnityScript.click("Add picture");
        pick(3);
        // Three pictures fill slots 1 to 3. A fourth "Add picture" gives a toast and starts no
        // picker, so the activity queue is empty.
        until(() -> shown("iv_cs_pic_3"));
        UnityScript.click("Add picture");
        assertEquals("At most 3 pictures", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ask("Three pictures", "See them all");
        // The question's img holds the three addresses joined by commas.
        assertEquals(3, questions().get(0).fields.get("img").getAsString().split(",").length);
    }
}
