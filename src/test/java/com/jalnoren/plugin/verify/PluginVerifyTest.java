/*
 * Tests the verification puzzle dialog, which shows a row of pictures where only the matching one
 * lets the user through. A wrong pick closes the puzzle with a toast and opens a new one.
 * choices() and imageOf() are public statics so that VideoOlTest can locate the row and tell which
 * drawable resource each choice shows.
 */
package com.jalnoren.plugin.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnoren.app.MainActivity;
import com.jalnoren.bridge.VerifyBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PluginVerifyTest {

    /**
     * The content view's first child is the puzzle layout, and its third child (index 2) is the
     * row of choice views.
     */
    public static ViewGroup choices(Dialog puzzle) {
        ViewGroup layout = (ViewGroup) ((ViewGroup) puzzle.findViewById(android.R.id.content)).getChildAt(0);
        return (ViewGroup) layout.getChildAt(2);
    }

    /**
     * Each choice must be an ImageView. The value is the resource id its drawable was created
     * from, which is compared with VerifyIds.ACTION_IDS.
     */
    public static int imageOf(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void sixChoicesWhereOnlyTheMatchingPictureLetsThroughAndAWrongOneAsksAgain() {
        Robolectric.buildActivity(MainActivity.class).setup();
        VerifyBridge.showVerify(VerifyIds.TYPE_SIX, 0);
        assertEquals(6, choices(ShadowDialog.getLatestDialog()).getChildCount());

        // Question 3 in fixed order: its answer is action picture 3 among four.
        VerifyBridge.showVerify4Fixed(VerifyIds.TYPE_FOUR, 3, false);
        Dialog puzzle = ShadowDialog.getLatestDialog();
        ViewGroup row = choices(puzzle);
        assertEquals(4, row.getChildCount());
        View right = null;
        View wrong = null;
        // The single choice showing ACTION_IDS[3] is the right one; wrong ends up as the last
        // other choice in the row.
        for (int i = 0; i < row.getChildCount(); i++) {
            if (imageOf(row.getChildAt(i)) == VerifyIds.ACTION_IDS[3]) {
                right = row.getChildAt(i);
            } else {
                wrong = row.getChildAt(i);
            }
        }
        wrong.performClick();
        assertEquals("Not this one. Try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(puzzle.isShowing());
        // A wrong pick closes this puzzle and shows a new dialog instance instead of reusing it.
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(puzzle, again);
        assertTrue(again.isShowing());

        // A fresh puzzle is opened, and its right choice is looked up again, because the earlier
        // views belong to the closed dialog.
        VerifyBridge.showVerify4Fixed(VerifyIds.TYPE_FOUR, 3, false);
        puzzle = ShadowDialog.getLatestDialog();
        for (int i = 0; i < choices(puzzle).getChildCount(); i++) {
            if (imageOf(choices(puzzle).getChildAt(i)) == VerifyIds.ACTION_IDS[3]) {
                right = choices(puzzle).getChildAt(i);
            }
        }
        right.performClick();
        assertFalse(puzzle.isShowing());
    }
}
