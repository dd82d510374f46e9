// Part of the project's animation library (stands in for the shipped view-animation library, not served):
// of(views) gives the faces that animate those views with ViewPropertyAnimator.
package core.shared.anim;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;

import java.util.Map;

import core.shared.anim.config.AnimOption;
import core.shared.anim.state.AnimState;
import core.shared.anim.property.ViewProperty;

public final class ViewAnimatorFactory {
    private static final long FADE_DURATION = 300L;
    private static final float PRESSED_SCALE = 0.9f;

    private final View[] views;

    private ViewAnimatorFactory(View[] views) {
        this.views = views;
    }

    public static ViewAnimatorFactory of(View... views) {
        return new ViewAnimatorFactory(views);
    }

    public Animator animator() {
        return new Animator();
    }

    public Visibility visibility() {
        return new Visibility();
    }

    public PressEffect pressEffect() {
        return new PressEffect();
    }

    /** Sets views to a state at once, or animates them to one. */
    public final class Animator {
        public Animator from(AnimState state) {
            for (View view : views) {
                if (view == null) {
                    continue;
                }
                view.animate().cancel();
                for (Map.Entry<ViewProperty, Float> entry : state.getValues().entrySet()) {
                    entry.getKey().set(view, entry.getValue());
                }
            }
            return this;
        }

        public Animator to(AnimState state, AnimOption option) {
            AnimOption opt = option != null ? option : new AnimOption();
            for (View view : views) {
                if (view == null) {
                    continue;
                }
                ViewPropertyAnimator animator = view.animate()
                        .setDuration(opt.getDuration())
                        .setStartDelay(opt.getDelay());
                for (Map.Entry<ViewProperty, Float> entry : state.getValues().entrySet()) {
                    float value = entry.getValue();
                    switch (entry.getKey()) {
                        case TRANSLATION_X:
                            animator.translationX(value);
                            break;
                        case TRANSLATION_Y:
                            animator.translationY(value);
                            break;
                        case SCALE_X:
                            animator.scaleX(value);
                            break;
                        case SCALE_Y:
                            animator.scaleY(value);
                            break;
                        default:
                            animator.alpha(value);
                            break;
                    }
                }
                animator.start();
            }
            return this;
        }
    }

    /** Fades views in to VISIBLE, or out and then to GONE or INVISIBLE. */
    public final class Visibility {
        public void show() {
            for (View view : views) {
                if (view == null) {
                    continue;
                }
                view.animate().cancel();
                if (view.getVisibility() != View.VISIBLE) {
                    view.setAlpha(0f);
                    view.setVisibility(View.VISIBLE);
                }
                view.animate().alpha(1f).setDuration(FADE_DURATION).setStartDelay(0).start();
            }
        }

        public void gone() {
            hide(View.GONE);
        }

        public void invisible() {
            hide(View.INVISIBLE);
        }

        private void hide(final int visibility) {
            for (final View view : views) {
                if (view == null) {
                    continue;
                }
                view.animate().cancel();
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(visibility);
                    continue;
                }
                view.animate().alpha(0f).setDuration(FADE_DURATION).setStartDelay(0).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(visibility);
                        view.setAlpha(1f);
                    }
                }).start();
            }
        }
    }

    /** Scales views down while a trigger view is pressed and back on release; the click still goes through. */
    public final class PressEffect {
        public void bindTo(View trigger) {
            if (trigger == null) {
                return;
            }
            trigger.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            scaleTo(PRESSED_SCALE);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            scaleTo(1f);
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }

        private void scaleTo(float scale) {
            for (View view : views) {
                if (view != null) {
                    view.animate().scaleX(scale).scaleY(scale).setDuration(100L).setStartDelay(0).start();
                }
            }
        }
    }
}
