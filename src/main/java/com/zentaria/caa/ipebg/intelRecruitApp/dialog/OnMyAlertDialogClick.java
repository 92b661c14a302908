/*
 * Callback of a confirm/cancel dialog: true on confirm, plus optional input text.
 */
package com.zentaria.caa.ipebg.intelRecruitApp.dialog;

public interface OnMyAlertDialogClick {
    void onMyAlertDialogClick(boolean confirm, String... EditTextInput);
}
