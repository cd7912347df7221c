/*
 * Carries the old password, the new password and its repeated entry from the change-password form;
 * no comparison or check of the entries happens in this class.
 */
package com.welvarix.trafik.model;

/**
 * The fields of the change-password form.
 */
public class PasswordModel {

    private String oldPassword;
    private String newPassword;
    private String newPasswordAgain;

    public PasswordModel() {

    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getNewPasswordAgain() {
        return newPasswordAgain;
    }

    public void setNewPasswordAgain(String newPasswordAgain) {
        this.newPasswordAgain = newPasswordAgain;
    }
}
