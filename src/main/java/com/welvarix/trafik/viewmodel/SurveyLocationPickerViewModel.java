/*
 * Holds a single Survey for a location picker screen, created fresh by init when the view model is
 * constructed.
 */
package com.welvarix.trafik.viewmodel;

import android.arch.lifecycle.ViewModel;

import com.welvarix.trafik.model.Survey;

public class SurveyLocationPickerViewModel extends ViewModel {

    public Survey survey;

    public SurveyLocationPickerViewModel() {
        init();
    }

    public void init() {
        this.survey = new Survey();
    }

}
