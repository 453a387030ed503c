package com.iqiyi.pexui.editinfo;

/**
 * A page that edits the user's profile (avatar, nickname), told by the helpers that pick, crop
 * and upload the avatar and edit the nickname how that goes.
 */
public interface EditInfoView {
    void showLoading();

    void hideLoading();

    /** The avatar was uploaded; url is its address on the passport. */
    default void onUploadSuccess(String url) {
    }

    default void onUploadFailure(String msg) {
    }

    /** An avatar edit has started. */
    default void onEditStart() {
    }

    /** The user left the camera, album or crop without a picture. */
    default void onEditCancel() {
    }

    /** The picture picked (and cropped) is in this local file, ready to upload. */
    default void onLocalImageReady(String path) {
    }

    default void onNicknameChanged(String nickname) {
    }

    default void onTextChanged(String fieldName) {
    }

    default void onNicknameCleared(String fieldName) {
    }

    default void onKeyboardHidden() {
    }

    /** The avatar shown should be read again (the user's icon changed). */
    default void refreshAvatarState() {
    }

    /** The profile shown should be read again. */
    default void onRefresh() {
    }
}
