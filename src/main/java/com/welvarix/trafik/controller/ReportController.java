/*
 * Stores traffic reports in a local Realm database and reads them back. It keeps two tables, one
 * of ReportPersistent rows and one of ReportStaticPersistent rows, and each row holds a report id,
 * a layer id and the report's JSON. Writers either wipe a table and insert a batch, update a row
 * matched by report id, or replace all rows of one layer. Each writer opens a Realm from App,
 * works inside a transaction and closes the Realm in a finally block. Readers turn each stored
 * JSON string back into a Report with JSONParser. getSavedReports merges the first table with
 * static reports from checked layers whose period is current.
 */
package com.welvarix.trafik.controller;

import android.content.Context;
import android.util.Log;

import com.welvarix.trafik.App;
import com.welvarix.trafik.controller.v2.LayerController;
import com.welvarix.trafik.misc.JSONParser;
import com.welvarix.trafik.misc.Utils;
import com.welvarix.trafik.model.Report;
import com.welvarix.trafik.model.ReportPersistent;
import com.welvarix.trafik.model.ReportStaticPersistent;
import com.welvarix.trafik.model.User;
import com.welvarix.trafik.model.v2.Layer;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class ReportController {

    /**
     * Backs getReports. The constructor sets it to an empty list, and only setReports replaces it;
     * the database methods below build their own local lists and never touch this one.
     */
    private ArrayList<Report> reports;

    private boolean isLoaded;
    private int count;

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setLoaded(boolean loaded) {
        isLoaded = loaded;
    }

    public ArrayList<Report> getReports() {
        return reports;
    }

    public void setReports(ArrayList<Report> reports) {
        this.reports = reports;
    }

    public ReportController() {
        setReports(new ArrayList<>());
        count = 0;
    }


    /**
     * Loads the stored user through UserController and passes it, with a version string, to the
     * three-argument overload. With a null context the version is the literal "Android" instead of
     * the name from Utils.
     */
    public void downloadStaticReports(Context context) {
        final UserController userController = new UserController();
        final User user = userController.getUser(context);

        final String version = context != null ? new Utils().getVersionName(context) : "Android";
        downloadStaticReports(user, version, context);
    }

    public void downloadStaticReports(User user, final String version, final Context context) {
    }

    public static String TAG = "ReportController";

    /**
     * Returns true at the first layer that is both checked and has id 90. An empty list, or a
     * matching id that is unchecked, gives false. A null list throws at layers.size().
     */
    public boolean isCNGLayer(ArrayList<Layer> layers) {

        boolean isCNGLayer = false;
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).isChecked() && layers.get(i).getId() == 90) {
                isCNGLayer = true;
                break;
            }
        }

        return isCNGLayer;
    }

    /**
     * Same scan as isCNGLayer, matching a checked layer with id 84.
     */
    public boolean isRoadCamLayer(ArrayList<Layer> layers) {
        boolean isLayer = false;
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).isChecked() && layers.get(i).getId() == 84) {
                isLayer = true;
                break;
            }
        }

        return isLayer;
    }

    /**
     * Same scan as isCNGLayer, matching a checked layer with id 85.
     */
    public boolean isSpeedCamLayer(ArrayList<Layer> layers) {
        boolean isLayer = false;
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).isChecked() && layers.get(i).getId() == 85) {
                isLayer = true;
                break;
            }
        }

        return isLayer;
    }

    public ArrayList<Report> getCurrentReports() {
        ArrayList<Report> reports = new ArrayList<>();
        return reports;
    }

    /**
     * Replaces the whole ReportPersistent table. clearReportsPersistentTable opens, commits and
     * closes its own transaction first, so the old rows are already gone before the new batch
     * starts. The context argument is not read.
     */
    public void saveRefreshedReports(Context context, ArrayList<ReportPersistent> reports) {

        clearReportsPersistentTable();
        Realm realm = App.getInstance().getRealm();
        try {
            //Perform transaction
            realm.beginTransaction();
            // <- access 'Realm' inside this block
            for (int i = 0; i < reports.size(); i++) {
                ReportPersistent temp = reports.get(i);
                // Each incoming object is copied field by field into a new Realm row. Nothing
                // checks report ids here, so duplicates in the list become duplicate rows.
                ReportPersistent saved =
                        realm.createObject(ReportPersistent.class);

                saved.setReportId(temp.getReportId());
                saved.setLayerId(temp.getLayerId());
                saved.setJson(temp.getJson());

            }

            //Commit data to be written
            realm.commitTransaction();

        } finally {
            //Close realm
            realm.close();
        }
    }

    /**
     * Stores one batch of static reports. A totalStaticReportCount of 0 marks the first batch and
     * wipes the static table first; any other value appends. Example: calls with 0, then 50, then
     * 100 leave the rows of all three batches in the table.
     */
    public void saveStaticReports(Context context, int totalStaticReportCount, ArrayList<ReportStaticPersistent> reports) {
        if (totalStaticReportCount == 0) {
            // This is first batch call: clear static reports
            clearStaticReportsPersistentTable();
        }
        Realm realm = App.getInstance().getRealm();
        try {
            //Perform transaction
            realm.beginTransaction();
            // <- access 'Realm' inside this block
            for (int i = 0; i < reports.size(); i++) {
                ReportStaticPersistent temp = reports.get(i);
                // Copied field by field as in saveRefreshedReports, so repeated report ids across
                // batches are stored again rather than merged.
                ReportStaticPersistent saved =
                        realm.createObject(ReportStaticPersistent.class);

                saved.setReportId(temp.getReportId());
                saved.setLayerId(temp.getLayerId());
                saved.setJson(temp.getJson());
            }


            //Commit data to be written
            realm.commitTransaction();

        } finally {
            //Close realm
            realm.close();
        }
    }

    /**
     * Returns every stored ReportPersistent decoded from JSON, followed by static reports for
     * checked layers with id 84, 85, 64, 111 or 113. Layers are visited in the order
     * LayerController gives them, and each matching layer runs its own query on the static table.
     */
    public ArrayList<Report> getSavedReports() {

        JSONParser jsonParser = new JSONParser();

        ArrayList<Report> reports = new ArrayList<>();
        Realm realm = App.getInstance().getRealm();
        try {
            // The results are copied into an ArrayList, and every JSON string is parsed before the
            // finally block closes the Realm, because managed objects cannot be read once their
            // Realm is closed.
            ArrayList<ReportPersistent> savedReports = new ArrayList(realm.where(ReportPersistent.class).findAll());
            for (int i = 0; i < savedReports.size(); i++) {
                // Whatever getReport returns is added as is; only the static entries below are
                // null-checked.
                Report r = jsonParser.getReport(savedReports.get(i).getJson());
                reports.add(r);
            }
        } finally {
            realm.close();
        }

        LayerController layerController = new LayerController();
        ArrayList<Layer> layers = layerController.getLayers();

        // Layers that are unchecked or have any other id add nothing. If the same id appears twice
        // in the layer list, its static reports are added twice.
        for (Layer layer : layers) {
            if (layer.getId() == 84 && layer.isChecked()) {
                // Available road cams
                ArrayList<Report> sublist = getStaticReportsByLayerId(84);
                for (Report staticReport : sublist) {
                    // A static entry is kept only if parsing gave a Report and isCurrentPeriod
                    // returns true.
                    if (staticReport != null) {
                        if (staticReport.isCurrentPeriod()) {
                            reports.add(staticReport);
                        }
                    }
                }
                // Logs the running total of the merged list after this layer, not the count for
                // this layer alone.
                Log.d(TAG, "Total Reports: " + reports.size());
            } else if (layer.getId() == 85 && layer.isChecked()) {
                ArrayList<Report> sublist = getStaticReportsByLayerId(85);
                for (Report staticReport : sublist) {
                    if (staticReport != null) {
                        if (staticReport.isCurrentPeriod()) {
                            reports.add(staticReport);
                        }
                    }
                }
                Log.d(TAG, "Total Reports: " + reports.size());
            } else if (layer.getId() == 64 && layer.isChecked()) {
                ArrayList<Report> sublist = getStaticReportsByLayerId(64);
                for (Report staticReport : sublist) {
                    if (staticReport != null) {
                        if (staticReport.isCurrentPeriod()) {
                            reports.add(staticReport);
                        }
                    }
                }
                Log.d(TAG, "Total Reports: " + reports.size());
            } else if (layer.getId() == 111 && layer.isChecked()) {
                ArrayList<Report> sublist = getStaticReportsByLayerId(111);
                for (Report staticReport : sublist) {
                    if (staticReport != null) {
                        if (staticReport.isCurrentPeriod()) {
                            reports.add(staticReport);
                        }
                    }
                }
                Log.d(TAG, "Total Reports: " + reports.size());
            } else if (layer.getId() == 113 && layer.isChecked()) {
                ArrayList<Report> sublist = getStaticReportsByLayerId(113);
                for (Report staticReport : sublist) {
                    if (staticReport != null) {
                        if (staticReport.isCurrentPeriod()) {
                            reports.add(staticReport);
                        }
                    }
                }
                Log.d(TAG, "Total Reports: " + reports.size());
            }
        }

        return reports;
    }

    /**
     * Decodes every static row, whatever its layer or period. Parsing happens before the Realm
     * closes, and null results from the parser are kept in the list.
     */
    public ArrayList<Report> getSavedStaticReports() {

        JSONParser jsonParser = new JSONParser();

        ArrayList<Report> reports = new ArrayList<>();
        Realm realm = App.getInstance().getRealm();
        try {
            ArrayList<ReportStaticPersistent> savedReports = new ArrayList(realm.where(ReportStaticPersistent.class).findAll());
            for (int i = 0; i < savedReports.size(); i++) {
                Report r = jsonParser.getReport(savedReports.get(i).getJson());
                reports.add(r);
            }
        } finally {
            realm.close();
        }
        return reports;
    }

    /**
     * Same as getSavedStaticReports, but the query filters on the layerId field. An id with no
     * rows gives an empty list.
     */
    public ArrayList<Report> getStaticReportsByLayerId(int id) {

        JSONParser jsonParser = new JSONParser();

        ArrayList<Report> reports = new ArrayList<>();
        Realm realm = App.getInstance().getRealm();
        try {
            ArrayList<ReportStaticPersistent> savedReports = new ArrayList(realm.where(ReportStaticPersistent.class).equalTo("layerId", id).findAll());
            for (int i = 0; i < savedReports.size(); i++) {
                Report r = jsonParser.getReport(savedReports.get(i).getJson());
                reports.add(r);
            }
        } finally {
            realm.close();
        }
        return reports;
    }

    /**
     * Upserts one report by reportId inside a single transaction. If a row matches, only the first
     * match gets the new JSON, and its layer id is left as stored. Otherwise a new row is created
     * from all three fields. Example: stored reportId 7 with layerId 3, saved again with layerId
     * 5, keeps layerId 3 and takes the new JSON.
     */
    public void saveOrUpdateReport(ReportPersistent reportPersistent) {
        Realm realm = App.getInstance().getRealm();
        try {
            //Perform transaction
            realm.beginTransaction();

            ArrayList<ReportPersistent> savedReports = new ArrayList(realm.where(ReportPersistent.class).equalTo("reportId", reportPersistent.getReportId()).findAll());
            // When several rows share the report id, only index 0 is updated and the rest keep
            // their old JSON.
            if (savedReports.size() > 0) {
                // Update
                savedReports.get(0).setJson(reportPersistent.getJson());
            } else {
                // Create
                ReportPersistent saved =
                        realm.createObject(ReportPersistent.class);

                saved.setReportId(reportPersistent.getReportId());
                saved.setLayerId(reportPersistent.getLayerId());
                saved.setJson(reportPersistent.getJson());
            }

            //Commit data to be written
            realm.commitTransaction();

        } finally {
            //Close realm
            realm.close();
        }
    }

    /**
     * Same upsert as saveOrUpdateReport, applied to the static table.
     */
    public void saveOrUpdateStaticReport(ReportStaticPersistent reportPersistent) {
        Realm realm = App.getInstance().getRealm();
        try {
            //Perform transaction
            realm.beginTransaction();

            ArrayList<ReportStaticPersistent> savedReports = new ArrayList(realm.where(ReportStaticPersistent.class).equalTo("reportId", reportPersistent.getReportId()).findAll());
            if (savedReports.size() > 0) {
                // Update
                savedReports.get(0).setJson(reportPersistent.getJson());
            } else {
                // Create
                ReportStaticPersistent saved =
                        realm.createObject(ReportStaticPersistent.class);

                saved.setReportId(reportPersistent.getReportId());
                saved.setLayerId(reportPersistent.getLayerId());
                saved.setJson(reportPersistent.getJson());
            }

            //Commit data to be written
            realm.commitTransaction();

        } finally {
            //Close realm
            realm.close();
        }
    }

    /**
     * Deletes every ReportPersistent row in one committed transaction. On an empty table it
     * commits with no change.
     */
    public void clearReportsPersistentTable() {
        Realm realm = App.getInstance().getRealm();
        try {
            //Perform transaction
            realm.beginTransaction();
            // <- access 'Realm' inside this block
            RealmResults<ReportPersistent> results = realm.where(ReportPersistent.class).findAll();
            results.deleteAllFromRealm();
            //Commit data to be written
            realm.commitTransaction();

        } finally {
            //Close realm
            realm.close();
        }
    }

    /**
     * Deletes every static row, whatever its layer, the same way clearReportsPersistentTable does.
     */
    public void clearStaticReportsPersistentTable() {
        Realm realm = App.getInstance().getRealm();
        try {
            //Perform transaction
            realm.beginTransaction();
            // <- access 'Realm' inside this block
            RealmResults<ReportStaticPersistent> results = realm.where(ReportStaticPersistent.class).findAll();
            results.deleteAllFromRealm();
            //Commit data to be written
            realm.commitTransaction();

        } finally {
            //Close realm
            realm.close();
        }
    }

    /**
     * Plain state held on this instance for callers. None of the database methods read or set
     * these flags or the points and reportId fields below.
     */
    private boolean isReportSubmitted;
    private boolean isPhotoUploaded;

    public boolean isPhotoUploaded() {
        return isPhotoUploaded;
    }

    public void setPhotoUploaded(boolean photoUploaded) {
        isPhotoUploaded = photoUploaded;
    }

    public boolean isReportSubmitted() {
        return isReportSubmitted;
    }

    public void setReportSubmitted(boolean reportSubmitted) {
        isReportSubmitted = reportSubmitted;
    }

    private int points;

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    private int reportId;

    public int getReportId() {
        return reportId;
    }

    public void setReportId(int reportId) {
        this.reportId = reportId;
    }

    /**
     * Uses a Realm count query, so no JSON is parsed. An empty table gives 0.
     */
    public long getTotalStaticReportCount() {
        long totalCount = 0;
        Realm realm = App.getInstance().getRealm();
        try {
            totalCount = realm.where(ReportStaticPersistent.class).count();
        } finally {
            //Close realm
            realm.close();
        }

        return totalCount;
    }

    private int totalStaticReportCount;

    // Replaces all stored static reports of the first report's layer with the given ones
    public void handleStaticReports(final ArrayList<ReportStaticPersistent> reports) {
        // Null or empty input does nothing. Otherwise the first element's layer alone decides
        // which rows are deleted, so items of other layers in the same list are still inserted
        // while their old rows stay.
        if (reports != null && reports.size() > 0) {
            int layerId = reports.get(0).getLayerId();
            Realm realm = App.getInstance().getRealm();
            try {
                // The delete and the insert run as two separate transactions, so between them the
                // layer has no static rows. If the insert fails, the layer stays empty.
                final RealmResults<ReportStaticPersistent> results = realm.where(ReportStaticPersistent.class).equalTo("layerId", layerId).findAll();
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        results.deleteAllFromRealm();
                    }
                });

                // copyToRealm writes copies of the caller's objects into the database and leaves
                // the objects in the list unmanaged.
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {

                        // ReportStaticPersistent has no primary key, so the fresh batch is inserted.
                        realm.copyToRealm(reports);
                    }
                });
            } finally {
                realm.close();
            }
        }
    }

}
