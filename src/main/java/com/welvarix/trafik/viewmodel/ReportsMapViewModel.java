/*
 * Backs the reports map. It keeps the stored user, the app configuration and several screen state
 * flags, decides whether the news button is shown, and saves bookmarked locations. A bookmark is
 * first written to local storage and then uploaded. The upload's success callback looks up the
 * stored copies and marks them as no longer offline. The list of pending uploads is the only link
 * between a request and its callback.
 */
package com.welvarix.trafik.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.location.Location;
import android.support.annotation.NonNull;
import android.util.Log;

import com.welvarix.trafik.App;
import com.welvarix.trafik.controller.UserController;
import com.welvarix.trafik.controller.v2.AppConfigurationController;
import com.welvarix.trafik.controller.v2.BookmarkedLocationController;
import com.welvarix.trafik.model.AppConfiguration;
import com.welvarix.trafik.model.ErrorResponse;
import com.welvarix.trafik.model.Report;
import com.welvarix.trafik.model.User;
import com.welvarix.trafik.model.v2.BookmarkLocation;
import com.welvarix.trafik.volley.v2.CreateBookmarkLocations;

import java.util.ArrayList;

public class ReportsMapViewModel extends AndroidViewModel implements CreateBookmarkLocations.VolleyCallback {
    public User user;
    public ArrayList<Report> reports;

    public boolean isUpdate;
    public int status;
    public boolean isAskedGiveLocationPermission;
    public boolean waitingForMapLocation;
    public boolean waitingForBookmarkLocation;
    public boolean waitingForReportingLocation;
    public boolean isAskedTurnOnLocation;
    public AppConfiguration appConfiguration;

    private MutableLiveData<Boolean> isShowNewsBtn;
    /**
     * Every bookmark sent since the last successful upload. Success marks all of them and empties
     * the list; a failure leaves them here, so a later success marks them as well.
     */
    private final ArrayList<BookmarkLocation> uploadingLocations = new ArrayList<>();

    public ReportsMapViewModel(@NonNull Application application) {
        super(application);
        init();
    }

    public void init() {
        //init controller
        UserController userController = new UserController();

        //get user
        user = userController.getUser(getApplication().getApplicationContext());

        //init array of reports
        reports = new ArrayList<>();

        //init app configuration
        loadAppConfiguration();
    }

    public void loadAppConfiguration() {
        //init controller
        AppConfigurationController appConfigurationController = new AppConfigurationController();
        //get configuration data
        appConfiguration = appConfigurationController.getAppConfiguration();
    }

    /**
     * Storing before uploading keeps the location even if the request fails; the stored copy is
     * the one whose offline flag a successful upload later clears.
     */
    public void addLocationToDatabaseAndSendToServer(Location location) {
        BookmarkLocation bookmarkedLocation = new BookmarkLocation(location.getLatitude(), location.getLongitude());

        // Save bookmarked location
        BookmarkedLocationController bookmarkedLocationController = new BookmarkedLocationController();
        bookmarkedLocationController.addNewBookmarkedLocation(bookmarkedLocation);

        // Send bookmarked location to server
        saveBookmarLocationOnServer(bookmarkedLocation);
    }

    public void saveBookmarLocationOnServer(BookmarkLocation bookmarkedLocation) {
        ArrayList<BookmarkLocation> locations = new ArrayList<BookmarkLocation>();
        locations.add(bookmarkedLocation);
        uploadingLocations.add(bookmarkedLocation);

        CreateBookmarkLocations createBookmarkLocations = new CreateBookmarkLocations(getApplication(), this, locations);
        createBookmarkLocations.execute();
    }

    /**
     * Computed once, on the first call; later calls return the same LiveData even if the user
     * reads news or the configuration reloads. The button shows when news is available for the
     * user and either an update exists or the latest news id is higher than the last read one. For
     * example, latest 8 with last read 5 gives true, while 8 with 8 gives false unless an update
     * exists.
     */
    public MutableLiveData<Boolean> isShowNewsBtn() {
        if (isShowNewsBtn == null) {
            isShowNewsBtn = new MutableLiveData<>();
            Log.d("TAG", " Values (" + appConfiguration.isUpdateAvailable() + ")" + "- appLastestNewsId: " + appConfiguration.getLatestNewsId() + " - userLastestNewsId: " + user.getLastReadNewsId());

            if (appConfiguration.isNewsFuncAvailable(user) && (appConfiguration.isUpdateAvailable() || appConfiguration.getLatestNewsId() > user.getLastReadNewsId())) {
                isShowNewsBtn.postValue(true);
            } else {
                isShowNewsBtn.postValue(false);
            }
        }
        return isShowNewsBtn;
    }

    @Override
    public void onCreateBookmarkLocationsSuccess() {
        // The uploaded places are stored as synced.
        BookmarkedLocationController controller = new BookmarkedLocationController();
        // Changes to stored Realm objects must happen inside a write transaction. Any location
        // whose uuid is no longer stored is skipped.
        App.getInstance().getRealm().executeTransaction(realm -> {
            for (BookmarkLocation location : uploadingLocations) {
                BookmarkLocation stored = controller.get(location.getUuid());
                if (stored != null) stored.setOffline(false);
            }
        });
        uploadingLocations.clear();
    }

    @Override
    public void onCreateBookmarkLocationsFailed(ErrorResponse error) {

    }
}
