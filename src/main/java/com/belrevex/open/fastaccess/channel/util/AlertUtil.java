/*
 * Builds an alert dialog in code: a vertical layout holds the message text and then the buttons,
 * and that layout is the dialog's custom view.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertUtil {
    /**
     * Shows a dialog with the message and up to two buttons; the cancel button appears only with
     * a text. A clicked button's tag is the dialog, so its listener can dismiss it.
     */
    public static AlertDialog showAlertDialog(Activity activity, boolean cancelable, String title, String cancelText,
                                              View.OnClickListener cancelListener, View.OnClickListener confirmListener,
                                              String confirmText, String message) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView content = new TextView(activity);
        content.setText(message);
        layout.addView(content);
        // The dialog is created before the buttons so each button can carry it as its tag. The
        // layout is already the dialog's view, so buttons added afterwards still show.
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setView(layout).setCancelable(cancelable).create();
        // A null cancelText leaves only the confirm button; an empty string still adds a blank
        // cancel button.
        if (cancelText != null) {
            layout.addView(button(activity, dialog, cancelText, cancelListener));
        }
        // The confirm button is always added, after any cancel button, so it sits at the bottom.
        layout.addView(button(activity, dialog, confirmText, confirmListener));
        // Shown before returning, so the caller gets a visible dialog it can also dismiss itself.
        dialog.show();
        return dialog;
    }

    /**
     * The listener receives the button as its View and reads the dialog back with getTag().
     * Because these are custom-view buttons, a click does not close the dialog on its own.
     */
    private static Button button(Activity activity, AlertDialog dialog, String text, View.OnClickListener listener) {
        Button button = new Button(activity);
        button.setText(text);
        button.setTag(dialog);
        button.setOnClickListener(listener);
        return button;
    }
}
