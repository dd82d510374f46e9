// Part of the project's animation library (stands in for the shipped view-animation library, not served):
// the view properties an AnimState can hold.
package core.shared.anim.property;

import android.view.View;

public enum ViewProperty {
    TRANSLATION_X,
    TRANSLATION_Y,
    SCALE_X,
    SCALE_Y,
    ALPHA;

    public void set(View view, float value) {
        switch (this) {
            case TRANSLATION_X:
                view.setTranslationX(value);
                break;
            case TRANSLATION_Y:
                view.setTranslationY(value);
                break;
            case SCALE_X:
                view.setScaleX(value);
                break;
            case SCALE_Y:
                view.setScaleY(value);
                break;
            default:
                view.setAlpha(value);
                break;
        }
    }
}
