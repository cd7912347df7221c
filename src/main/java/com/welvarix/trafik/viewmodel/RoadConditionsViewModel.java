/*
 * Keeps the sorting and report-type filters, the search state and the stored user. Each filter is
 * a one-element string array holding an enum name. init sets the defaults, loadFilters then
 * overwrites each with its saved preference if one exists, and setFilters writes both back under
 * the same keys.
 */
package com.welvarix.trafik.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;

import com.welvarix.trafik.controller.UserController;
import com.welvarix.trafik.model.SortFilter;
import com.welvarix.trafik.model.User;
import com.welvarix.trafik.storage.CPreferenceManager;

public class RoadConditionsViewModel extends AndroidViewModel {
    public static String SORT_FILTER = "sortFilter";
    public static String SORT_TYPE_FILTER = "sortTypeFilter";
    public static String TAG ="RoadConditionsViewModel";
    public String[] sortFilter;
    public String[] sortNormalFilter;
    public String searchKey;
    public boolean isSearch;
    public User user;

    public RoadConditionsViewModel(@NonNull Application application) {
        super(application);
        init();
    }

    public void init() {
        //init controller
        UserController userController = new UserController();
        //get user data
        user = userController.getUser(this.getApplication().getBaseContext());

        // Defaults must be set before loadFilters, because a missing preference leaves the slot
        // untouched instead of filling it.
        sortFilter = new String[1];
        sortFilter[0] = SortFilter.RECENT_FILTER.name();
        sortNormalFilter = new String[1];
        sortNormalFilter[0] = SortFilter.NON_NORMAL_REPORTS.name();
        loadFilters();
        searchKey = "";
    }

    // load filter sort and normal types from preferences
    public void loadFilters(){
        CPreferenceManager cPreferenceManager = new CPreferenceManager(getApplication().getBaseContext());
        String sortFilterTemp = cPreferenceManager.getString(SORT_FILTER);
        String sortNormalFilterTemp = cPreferenceManager.getString(SORT_TYPE_FILTER);
        // A null means nothing was saved; for example, with no saved sort the value stays
        // RECENT_FILTER.
        if (sortFilterTemp != null){
            sortFilter[0] = sortFilterTemp;
        }
        if (sortNormalFilterTemp != null){
            sortNormalFilter[0] = sortNormalFilterTemp;
        }
    }

    // save filter sort and normal types to preferences
    public void setFilters(){
        // Only index 0 of each array is saved, and it is stored under the same key that
        // loadFilters reads.
        CPreferenceManager cPreferenceManager = new CPreferenceManager(getApplication().getBaseContext());
        cPreferenceManager.setString(SORT_FILTER,sortFilter[0]);
        cPreferenceManager.setString(SORT_TYPE_FILTER,sortNormalFilter[0]);
    }

}
