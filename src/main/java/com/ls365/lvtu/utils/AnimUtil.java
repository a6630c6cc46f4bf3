/*
 * Wraps one float ValueAnimator and forwards its values and its end to caller listeners. Call
 * setValueAnimator first: the two listener methods use the animator with no null check, while
 * startAnimator and cancelAnimator do nothing until it exists.
 */
package com.ls365.lvtu.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * A float ValueAnimator with simple progress and end callbacks.
 */
public class AnimUtil {
    private ValueAnimator valueAnimator;

    public interface UpdateListener {
        void progress(float progress);
    }

    public interface EndListener {
        void endUpdate(Animator animator);
    }

    /**
     * Each call builds a new animator, so listeners added to the previous one are not carried over
     * and must be added again.
     */
    public void setValueAnimator(float from, float to, long duration) {
        valueAnimator = ValueAnimator.ofFloat(from, to);
        valueAnimator.setDuration(duration);
    }

    public void addUpdateListener(UpdateListener listener) {
        valueAnimator.addUpdateListener(animation -> listener.progress((float) animation.getAnimatedValue()));
    }

    public void addEndListner(EndListener listener) {
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Also runs after cancelAnimator, because ValueAnimator calls onAnimationEnd after
                // onAnimationCancel.
                listener.endUpdate(animation);
            }
        });
    }

    public void startAnimator() {
        if (valueAnimator != null) {
            valueAnimator.start();
        }
    }

    public void cancelAnimator() {
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
    }
}
