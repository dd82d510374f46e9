package app.context;

import android.view.View;

import app.core.anim.ViewAnimatorBuilder;
import app.core.anim.ViewAnimatorFactory;
import app.core.answer.common.util.ViewVisibility;

public final class ClickGuard {
    public static final void fadeIn(View $this$fadeIn) {
        if ($this$fadeIn != null) {
            ViewAnimatorBuilder builder = ViewAnimatorFactory.of($this$fadeIn).newAnimation();
            builder.setAmount(1.0f);
            builder.playOn($this$fadeIn);
        }
    }

    public static final void fadeOut(View $this$fadeOut) {
        if ($this$fadeOut != null) {
            ViewAnimatorFactory.of($this$fadeOut).newAnimation().playOn($this$fadeOut);
        }
    }

    public static final boolean isViewVisible(View $this$isViewVisible) {
        if ($this$isViewVisible != null) {
            return ViewVisibility.isVisible($this$isViewVisible);
        }
        return false;
    }
}
