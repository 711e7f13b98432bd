/*
 * Static helpers that build and run property animations on views. createFloatAnimator makes one
 * ObjectAnimator, createScaleAnimator pairs scaleX and scaleY in one set, and startBlinkAnimation
 * combines scale and alpha into the shared blinkAnimation set. The static fields hold the current
 * sets, so cancelAnimations can stop and clear the blink and scale sets, and isAnimationRunning
 * reports on runningAnimation. Because this state is static, there is one blink set for the whole
 * process, and each new start replaces it.
 */
package telsanix.all.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.annotation.Keep;

public class AnimationUtils {
    public static class AnimationUtilsCustomObject {
        @Keep
        public void setCustomProperty(float f) {
        }

        @Keep
        public void setCustomIntProperty(int i) {
        }

        @Keep
        public void setForAnim(float f) {
        }
    }

    public static AnimatorSet blinkAnimation;
    public static AnimatorSet scaleAnimation, runningAnimation;
    public static AnimationUtilsCustomObject customObject = new AnimationUtilsCustomObject();
    public static Animator idleAnimator;

    public static ObjectAnimator createFloatAnimator(View view, String str, float f, float f2, long j) {
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(view, str, new float[]{f, f2});
        ofFloat.setDuration(j);
        return ofFloat;
    }

    public static void cancelAnimations() {
        AnimatorSet animatorSet = blinkAnimation;
        if (animatorSet != null) {
            animatorSet.cancel();
            blinkAnimation = null;
        }
        animatorSet = scaleAnimation;
        if (animatorSet != null) {
            animatorSet.cancel();
            scaleAnimation = null;
        }
    }

    public static AnimatorSet createScaleAnimator(View view, float f, float f2, long j) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator createFloatAnimator = createFloatAnimator(view, "scaleX", f, f2, j);
        ObjectAnimator createFloatAnimator2 = createFloatAnimator(view, "scaleY", f, f2, j);
        // The set's duration is applied to both children, so both axes run for j milliseconds and
        // finish together.
        animatorSet.setDuration(j);
        animatorSet.playTogether(new Animator[]{createFloatAnimator, createFloatAnimator2});
        return animatorSet;
    }

    // i == 0 repeats the scale and alpha animations endlessly
    public static void startBlinkAnimation(View view, int i, int i2, int i3, int i4, int i5, int i6, Animator.AnimatorListener animatorListener) {
        // Cancels any earlier set before replacing it.
        if (blinkAnimation != null) {
            blinkAnimation.cancel();
        }
        blinkAnimation = new AnimatorSet();
        ObjectAnimator createFloatAnimator = createFloatAnimator(view, "scaleX", (float) i2, (float) i3, 2000);
        ObjectAnimator createFloatAnimator2 = createFloatAnimator(view, "scaleY", (float) i2, (float) i3, 2000);
        ObjectAnimator createFloatAnimator3 = createFloatAnimator(view, "alpha", (float) i4, (float) i5, 2000);
        if (i == 0) {
            // -1 is ValueAnimator.INFINITE, so the set never ends on its own and must be
            // cancelled; any other i plays once.
            int i7 = -1;
            createFloatAnimator.setRepeatCount(i7);
            createFloatAnimator2.setRepeatCount(i7);
            createFloatAnimator3.setRepeatCount(i7);
        }
        blinkAnimation.playTogether(new Animator[]{createFloatAnimator, createFloatAnimator2, createFloatAnimator3});
        // This overrides the 2000 ms given to each child, so with i6 = 500 all three run for 500
        // ms. The int arguments are cast to float: i2 = 1 and i3 = 2 scale from 1x to 2x.
        blinkAnimation.setDuration((long) i6);
        blinkAnimation.addListener(animatorListener);
        blinkAnimation.start();
    }

    public static boolean isAnimationRunning() {
        AnimatorSet animatorSet = runningAnimation;
        return animatorSet != null && animatorSet.isRunning();
    }
}
