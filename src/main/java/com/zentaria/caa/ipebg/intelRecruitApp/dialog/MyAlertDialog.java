package com.zentaria.caa.ipebg.intelRecruitApp.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.zentaria.caa.ipebg.intelRecruitApp.R;

/**
 * A dialog with a title, a message, confirm and cancel; the callback says which was pressed.
 */
public class MyAlertDialog {
    public void showDialog(Activity activity, String title, String message, OnMyAlertDialogClick click) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(R.string.cancel, (dialog, which) -> click.onMyAlertDialogClick(false))
                .setPositiveButton(R.string.confirm, (dialog, which) -> click.onMyAlertDialogClick(true))
                .show();
    }
}
