/*
 * Starts ModuleActivity and passes the name of the fragment it should host as the "fragmentName"
 * extra. Callers reach startModuleActivity through the static Companion instance. The optional
 * block can add further extras or flags to the intent before it is sent.
 */
package app.dialog.factory;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.gallatix.keeplive.ad.LogExtensionKt;
import com.belranex.answer.middle.base.ModuleActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CommonUtils {
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public final void startModuleActivity(Context context, String fragmentName, Function1<? super Intent, Unit> block) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(fragmentName, "fragmentName");
            // Any exception while building, customising or starting the intent, including one
            // thrown by block, is logged and swallowed. Callers therefore never learn whether the
            // activity started.
            try {
                LogExtensionKt.log("startModuleActivity: " + fragmentName, "CommonUtils::");
                Intent intent = new Intent(context, ModuleActivity.class);
                intent.putExtra("fragmentName", fragmentName);
                if (block != null) {
                    block.invoke(intent);
                }
                // The intent is started from the given context as is. Starting from a non-activity
                // context may need FLAG_ACTIVITY_NEW_TASK, which only block could add.
                ContextCompat.startActivity(context, intent, null);
            } catch (Exception e) {
                LogExtensionKt.log("startModuleActivity: " + e, "CommonUtils::");
            }
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
