/*
 * Prepares a report's detail form from the app configuration and the report's chosen layer. Unlike
 * most view models here, the constructor does nothing. The caller must assign submitReport before
 * calling init, because init ends in setIsMeasurement, which reads the report's sublayer and
 * layer. setupFields is a separate step that adds one checkbox field to the report for each layout
 * field with the value "checkbox".
 */
package com.welvarix.trafik.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;

import com.welvarix.trafik.controller.v2.AppConfigurationController;
import com.welvarix.trafik.controller.v2.LayerController;
import com.welvarix.trafik.model.AppConfiguration;
import com.welvarix.trafik.model.CheckboxField;
import com.welvarix.trafik.model.SubmitReport;
import com.welvarix.trafik.model.UnitInputField;
import com.welvarix.trafik.model.v2.Layer;
import com.welvarix.trafik.model.v2.ReportLayoutField;

import java.util.ArrayList;

public class QuickReportDetailViewModel extends AndroidViewModel {
    public AppConfiguration appConfiguration;
    public LayerController layerController;
    public ArrayList<Layer> roadReporterLayers;
    public SubmitReport submitReport;
    public String cameraImageOutputPath;
    public boolean isCounter = false;
    public boolean isCounterStoppedByUser = false;

    public QuickReportDetailViewModel(@NonNull final Application application) {
        super(application);
    }

    public void init() {
        //init controller
        AppConfigurationController appConfigurationController = new AppConfigurationController();
        //get configuration data
        appConfiguration = appConfigurationController.getAppConfiguration();

        //init controller
        layerController = new LayerController();
        //using all layers including others
        roadReporterLayers = layerController.getRoadReporterLayersWithOthers(appConfiguration.getLayers());

        //set field
        setIsMeasurement();

    }

    /**
     * Appends without clearing, so calling it twice gives the report each checkbox field twice.
     */
    public void setupFields() {
        for (int j = 0; j < submitReport.getLayer().getReportLayoutFields().size(); j++) {
            if (this.submitReport.getLayer().getReportLayoutFields().get(j).getValue().equals("checkbox")) {
                submitReport.getCheckboxFields().add(new CheckboxField(this.submitReport.getLayer().getReportLayoutFields().get(j)));
            }
        }
    }

    public void setIsMeasurement() {
        // Measurement fields are applied only when the sublayer has a non-empty sub item value;
        // otherwise the report is left unchanged.
        if (submitReport.getSubLayer().getSubItemValue() != null && submitReport.getSubLayer().getSubItemValue().length() != 0) {
            for (int j = 0; j < submitReport.getLayer().getReportLayoutFields().size(); j++) {
                ReportLayoutField f = submitReport.getLayer().getReportLayoutFields().get(j);
                // Each field in the "measurement" group replaces the report's unit input field, so
                // with several such fields the last one in layout order is kept.
                if (f.getGroupId() != null && f.getGroupId().equals("measurement")) {
                    submitReport.setMeasurement(true);
                    UnitInputField unitInputField = new UnitInputField(f);
                    submitReport.setUnitInputField(unitInputField);
                }
            }

        }
    }
}
