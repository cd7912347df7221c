package com.welvarix.trafik.viewmodel;

import android.arch.lifecycle.ViewModel;

import com.welvarix.trafik.model.PasswordModel;

/**
 * Keeps the form's values across configuration changes.
 */
public class ChangePasswordViewModel extends ViewModel {
    public PasswordModel passwordModel = new PasswordModel();
}
