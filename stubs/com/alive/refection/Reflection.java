// Stands in for FreeReflection (com.alive.refection.Reflection): the hidden-API restriction it lifts
// does not exist here, so unsealing always succeeds.
package com.alive.refection;

import android.content.Context;

public final class Reflection {

    private Reflection() {
    }

    public static int unseal(Context context) {
        return 0;
    }
}
