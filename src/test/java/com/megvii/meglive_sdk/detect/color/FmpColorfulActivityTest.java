/*
 * Drives FmpColorfulActivity on Robolectric's paused frame clock. It checks the prompt after each
 * step, the finish with RESULT_OK, and that a late step-end callback changes nothing.
 */
package com.megvii.meglive_sdk.detect.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class FmpColorfulActivityTest {

    /** Moves the clock on frame by frame. */
    private static void play(long ms) {
        // Time is rounded up to whole 16 ms slices: play(1150) idles 72 times, 1152 ms in all, and
        // play(1100) idles 69 times, 1104 ms.
        for (long played = 0; played < ms; played += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void stepEndsAdvanceThePromptsAndTheClosingStepFinishes() {
        // Animation frames come only as the clock is moved on.
        ShadowChoreographer.setPaused(true);
        FmpColorfulActivity activity = Robolectric.setupActivity(FmpColorfulActivity.class);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The prompt is found by position, as the root layout's second child after the colour
        // view, so this cast depends on the order in which the activity adds its views.
        TextView prompt = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);

        // The clock totals come to about 1152, 2256 and 3360 ms, each just past the end of the
        // first, second and closing 1000 ms step.
        play(1150);
        assertEquals("prompt 2", prompt.getText().toString());
        play(1100);
        assertEquals("prompt 1", prompt.getText().toString());
        assertFalse(activity.isFinishing());
        play(1100);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // A null animator is passed here, so the listener must not rely on its argument.
        new FmpColorfulStepEndListener(activity).onAnimationEnd(null);
        assertEquals("prompt 1", prompt.getText().toString());
    }
}
