/*
 * Declares one getter for a layout resource ID, checked by the LayoutRes annotation.
 */
package app.layout;

import androidx.annotation.LayoutRes;

public interface LayoutProvider {
    @LayoutRes
    int getLayoutId();
}
