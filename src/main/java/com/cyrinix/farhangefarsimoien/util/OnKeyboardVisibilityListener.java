/*
 * Receives true when Util sees the soft keyboard appear, and false when it hides.
 */
package com.cyrinix.farhangefarsimoien.util;

public interface OnKeyboardVisibilityListener {
    void onVisibilityChanged(boolean visible);
}
