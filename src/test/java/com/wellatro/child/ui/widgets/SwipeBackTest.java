/*
 * Checks that the hot channel screen closes only on a long horizontal swipe to the right. A swipe
 * of 30 px, one that mostly goes down, and one to the left must all leave the screen open. drag()
 * plays each gesture as a down, four equal moves and an up on the screen's root view.
 */
package com.wellatro.child.ui.widgets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.BackendHarness;
import com.wellatro.child.ui.lists.ContentListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A screen whose root is a SwipableVerticalLinearLayout closes on a long swipe to the right. */
public class SwipeBackTest extends BackendHarness {

    static void drag(View v, float fromX, float toX, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 4; i++) {
            // The moves are spaced 10 ms apart and split the path into quarters. For a drag from x
            // 100 to x 500, they reach x 200, 300, 400 and 500.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 4, fromY + (toY - fromY) * i / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void longSwipeRightClosesScreenShortOrVerticalOnesDoNot() throws Exception {
        Intent hot = new Intent(RuntimeEnvironment.getApplication(), ContentListActivity.class).putExtra("channelid", "-998");
        ContentListActivity page = Robolectric.buildActivity(ContentListActivity.class, hot).setup().get();
        View root = page.findViewById(R.id.search_container);
        // Gestures run at 70% of the root's height. The long swipe covers 80% of its width, from
        // 10% to 90%.
        float y = root.getHeight() * 0.7f;
        float w = root.getWidth();
        drag(root, w * 0.1f, w * 0.1f + 30, y, y);
        drag(root, w * 0.5f, w * 0.55f, y - 200, y);
        drag(root, w * 0.9f, w * 0.1f, y, y);
        assertFalse(page.isFinishing());
        drag(root, w * 0.1f, w * 0.9f, y, y);
        assertTrue(page.isFinishing());
    }
}
