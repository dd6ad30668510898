/*
 * Animator listener that, when its animation ends, calls the activity's static finishColorful
 * helper to finish the colorful sequence.
 */
package com.megvii.meglive_sdk.detect.color;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class FmpColorfulEndListener extends AnimatorListenerAdapter {

    final FmpColorfulActivity activity;

    FmpColorfulEndListener(FmpColorfulActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Runs after the adapter's default end handling.
        FmpColorfulActivity.finishColorful(activity);
    }
}
