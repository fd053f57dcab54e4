/*
 * Forwards a click from a language dialog to the activity, passing the chosen button, its language
 * string, the other button and the dialog.
 */
package com.cyrinix.farhangefarsimoien.ui.activity;

import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

public final class LanguageDialogClickListener implements View.OnClickListener {
    private final BaseActivity activity;
    private final RadioButton button;
    private final String language;
    private final RadioButton otherButton;
    private final AlertDialog dialog;

    /**
     * All references are fixed here, so each instance serves one button in one dialog.
     */
    public LanguageDialogClickListener(BaseActivity activity, RadioButton button, String language, RadioButton otherButton, AlertDialog dialog) {
        this.activity = activity;
        this.button = button;
        this.language = language;
        this.otherButton = otherButton;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Adds the clicked view to the stored values.
        activity.onLanguageSelected(this.button, this.language, this.otherButton, this.dialog, view);
    }
}
