/*
 * Holds a Survey for a questions screen; init does nothing, so the field stays null until code
 * outside this class assigns it.
 */
package com.welvarix.trafik.viewmodel;

import android.arch.lifecycle.ViewModel;

import com.welvarix.trafik.model.Survey;

public class SurveyQuestionsViewModel extends ViewModel {

    public Survey survey;

    public SurveyQuestionsViewModel() {
        init();
    }

    public void init() {

    }

}
