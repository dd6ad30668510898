/*
 * Animator listener that, each time an animation ends, starts the activity's next step and
 * increments the activity's shared stepCount. The first end shows one prompt, and the second shows
 * another and also starts the closing step.
 */
package com.megvii.meglive_sdk.detect.color;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.megvii.meglive_sdk.util.Prompt;

final class FmpColorfulStepEndListener extends AnimatorListenerAdapter {

    final FmpColorfulActivity activity;

    FmpColorfulStepEndListener(FmpColorfulActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // The next step starts before stepCount is incremented.
        FmpColorfulActivity.startNextStep(activity);
        // Counts finished animations; the first two each show a different prompt
        activity.stepCount++;
        if (activity.stepCount == 1) {
            FmpColorfulActivity.showPrompt(activity, Prompt.of(2));
        } else if (activity.stepCount == 2) {
            FmpColorfulActivity.showPrompt(activity, Prompt.of(1));
            // Only the second end starts the closing step; from the third end on, no prompt is
            // shown and only the next step starts.
            FmpColorfulActivity.startClosingStep(activity);
        }
    }
}
