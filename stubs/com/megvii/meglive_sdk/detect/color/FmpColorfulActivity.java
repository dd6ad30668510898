package com.megvii.meglive_sdk.detect.color;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.megvii.meglive_sdk.util.Prompt;

/**
 * Stand-in for the Megvii liveness SDK's colourful check, a camera-driven identity check: a
 * colour area and a prompt. Two colour steps run as animators carrying an
 * FmpColorfulStepEndListener, then a closing step carrying an FmpColorfulEndListener.
 */
public class FmpColorfulActivity extends Activity {

    private static final int[] STEP_COLOURS = {Color.RED, Color.BLUE};
    private static final long STEP_MS = 1000;

    int stepCount;

    private int mStepsRun;
    private View mColour;
    private TextView mPrompt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mColour = new View(this);
        root.addView(mColour, new LinearLayout.LayoutParams(-1, 0, 1));
        mPrompt = new TextView(this);
        root.addView(mPrompt);
        setContentView(root);
        startColourStep();
    }

    private void startColourStep() {
        int colour = STEP_COLOURS[mStepsRun++];
        startStep(colour, new FmpColorfulStepEndListener(this));
    }

    private void startStep(int colour, Animator.AnimatorListener listener) {
        Animator step = ObjectAnimator.ofArgb(mColour, "backgroundColor", Color.WHITE, colour);
        step.setDuration(STEP_MS);
        step.addListener(listener);
        step.start();
    }

    /** A colour step has ended: the next one starts while fewer than two have run. */
    static void startNextStep(FmpColorfulActivity activity) {
        if (activity.mStepsRun < STEP_COLOURS.length) {
            activity.startColourStep();
        }
    }

    static void showPrompt(FmpColorfulActivity activity, Prompt prompt) {
        activity.mPrompt.setText(prompt.toString());
    }

    /** Starts the closing step. */
    static void startClosingStep(FmpColorfulActivity activity) {
        activity.startStep(Color.WHITE, new FmpColorfulEndListener(activity));
    }

    /** The sequence is over. */
    static void finishColorful(FmpColorfulActivity activity) {
        activity.setResult(RESULT_OK);
        activity.finish();
    }
}
