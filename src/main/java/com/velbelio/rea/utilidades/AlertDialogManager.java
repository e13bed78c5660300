package com.velbelio.rea.utilidades;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a notice with a title, a message and an OK button.
 */
public class AlertDialogManager {

    /**
     * status tells a success from a failure notice; every caller passes false, and both look the
     * same.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
