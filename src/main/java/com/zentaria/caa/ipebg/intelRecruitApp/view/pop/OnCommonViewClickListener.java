/*
 * Click callback carrying an int code such as PopPhotoWin.TYPE_CANCEL.
 */
package com.zentaria.caa.ipebg.intelRecruitApp.view.pop;

public interface OnCommonViewClickListener {
    void onClick(int type);
}
