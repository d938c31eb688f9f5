/*
 * Receives the update, start, end, cancel and repeat events of an Android animator, each call
 * passing in the animator that raised it.
 */
package animation;

import android.animation.Animator;
import android.animation.ValueAnimator;

public interface AnimationCallback {
    void onAnimationUpdate(ValueAnimator animator);

    void onAnimationStart(Animator animator);

    void onAnimationEnd(Animator animator);

    void onAnimationCancel(Animator animator);

    void onAnimationRepeat(Animator animator);
}
