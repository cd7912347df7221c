/*
 * Provides a fixed list of facility choices for the survey. The list is built in the constructor,
 * and this is a plain ViewModel that needs no Application.
 */
package com.welvarix.trafik.viewmodel;

import android.arch.lifecycle.ViewModel;

import com.welvarix.trafik.model.BasicItem;
import com.welvarix.trafik.model.Survey;

import java.util.ArrayList;

public class SurveyFacilitiesViewModel extends ViewModel {
    public ArrayList<BasicItem> facilities;
    public Survey survey;

    public SurveyFacilitiesViewModel() {
        init();
    }

    private void init(){
        // Seven items in a fixed order, each built from two strings. The survey field is not set
        // here and stays null until a caller assigns it.
        facilities = new ArrayList<BasicItem>();
        facilities.add(new BasicItem("Toalett","toilet"));
        facilities.add(new BasicItem("Restaurang","restaurant"));
        facilities.add(new BasicItem("Dusch","shower"));
        facilities.add(new BasicItem("Drivmedel","fuel"));
        facilities.add(new BasicItem("Verkstad","workshop"));
        facilities.add(new BasicItem("Säker/övervakad parkering","secureParking"));
        facilities.add(new BasicItem("Wi-Fi","wifi"));
    }
}
