/*
 * Tests the main edit screen, which hands the current picture to one tool screen at a time and
 * keeps an undo and redo history of what the tools hand back. edit clicks a tool button, fakes
 * that tool's result with a new path, and returns the path the tool was given. Each assertion on
 * that path therefore shows which history entry is current. The first test also covers comparing
 * with the original, saving through the ad gate, and removing a temp file on destroy. The second
 * test checks that a new edit made after an undo drops the redo entries.
 */
package com.rennotix.image.mosaic.edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import com.rennotix.image.mosaic.App;
import com.rennotix.image.mosaic.R;
import com.rennotix.image.mosaic.account.Screens;
import com.rennotix.image.mosaic.activity.PicEditActivity;
import com.rennotix.image.mosaic.ads.AdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PicEditActivityTest extends EditTestBase {
    /**
     * Set by each test before edit or enabled is called, since both read from it.
     */
    private PicEditActivity activity;

    /** Opens a tool and hands back its result; returns the picture the tool was given. */
    private String edit(int tool, String edited) {
        activity.findViewById(tool).performClick();
        // getNextStartedActivityForResult removes the entry it returns, so each call sees the tool
        // just opened.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // receiveResult delivers the fake result for that intent's request, and the edited path
        // becomes the current picture.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("Picture", edited));
        return started.getStringExtra("Picture");
    }

    private boolean enabled(int id) {
        return activity.findViewById(id).isEnabled();
    }

    @Test
    public void editUndoCompareAndSave() throws Exception {
        // The controller is kept, not only the activity, so the screen can be destroyed at the end
        // of the test.
        ActivityController<PicEditActivity> controller = Robolectric.buildActivity(PicEditActivity.class,
                new Intent().putExtra("Picture", picture)).setup();
        activity = controller.get();
        waitShown(activity, R.id.photoView);
        waitShown(activity, R.id.ivOriginal);
        // With no edit yet, both history buttons start disabled.
        assertFalse(enabled(R.id.btnUndo));
        assertFalse(enabled(R.id.btnRedo));

        assertEquals(picture, edit(R.id.btnRotate, picture + ".rotated.jpg"));
        assertTrue(enabled(R.id.btnUndo));
        assertFalse(enabled(R.id.btnRedo));
        // Undo goes back to the starting picture, so undo turns off again and redo turns on.
        activity.findViewById(R.id.btnUndo).performClick();
        assertFalse(enabled(R.id.btnUndo));
        assertTrue(enabled(R.id.btnRedo));

        View compare = activity.findViewById(R.id.btnCompare);
        // Holding the compare button shows the original view in place of the edited one; releasing
        // it brings the edited view back.
        touch(compare, MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivOriginal).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.photoView).getVisibility());
        touch(compare, MotionEvent.ACTION_UP, 1, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.photoView).getVisibility());

        // With these static flags set, save opens the ad gate dialog, and its skip button goes on
        // to the save.
        AdConfig.adEnabled = true;
        AdConfig.reviewMode = false;
        save(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ad_tip_skip).performClick();
        Screens.waitFor(activity::isFinishing);
        assertEquals("保存成功~", ShadowToast.getTextOfLatestToast());
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES
                + "/" + activity.getString(R.string.app_name)).listFiles();
        assertEquals(1, saved.length);
        // After the undo the current picture is the starting one, so the saved copy must match it
        // byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(picture).toPath()), Files.readAllBytes(saved[0].toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));

        // A file left in the app's temp folder must be gone once the screen is destroyed.
        File temp = new File(App.getInstance().getTempPath(), "part.jpg");
        assertTrue(temp.createNewFile());
        controller.destroy();
        assertFalse(temp.exists());
    }

    @Test
    public void newEditDropsRedoHistory() {
        activity = start(PicEditActivity.class);
        // After these two edits the history is start, b, c; the undo makes b current and keeps c
        // for redo.
        edit(R.id.btnFilter, "b");
        edit(R.id.btnCrop, "c");
        activity.findViewById(R.id.btnUndo).performClick();
        // Editing from b gives d and drops c, so redo turns off.
        assertEquals("b", edit(R.id.btnFlip, "d"));
        assertFalse(enabled(R.id.btnRedo));
        // Undo returns to b, and the text edit puts e in place of d.
        activity.findViewById(R.id.btnUndo).performClick();
        assertEquals("b", edit(R.id.btnText, "e"));
        // Two undos go back past b to the start, so the graffiti tool is handed the original
        // picture.
        activity.findViewById(R.id.btnUndo).performClick();
        activity.findViewById(R.id.btnUndo).performClick();
        assertFalse(enabled(R.id.btnUndo));
        // No result is delivered for this opening, so the history stays at the start.
        activity.findViewById(R.id.btnGraffiti).performClick();
        assertEquals(picture, shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("Picture"));
        // Two redos walk forward through b to e, the last entry, so the rotate tool receives e.
        activity.findViewById(R.id.btnRedo).performClick();
        activity.findViewById(R.id.btnRedo).performClick();
        assertFalse(enabled(R.id.btnRedo));
        assertEquals("e", edit(R.id.btnRotate, "f"));
    }
}
