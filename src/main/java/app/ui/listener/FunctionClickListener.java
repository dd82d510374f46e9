/*
 * Adapts a Kotlin function to View.OnClickListener by passing each clicked view to the stored
 * callback.
 */
package app.ui.listener;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FunctionClickListener implements View.OnClickListener {

    public final Function1<? super View, Unit> callback;

    public FunctionClickListener(Function1<? super View, Unit> callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        // The callback's Unit result is ignored.
        this.callback.invoke(v);
    }


}
