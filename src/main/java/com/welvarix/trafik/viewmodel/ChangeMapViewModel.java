package com.welvarix.trafik.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.welvarix.trafik.controller.v2.BookmarkedLocationController;
import com.welvarix.trafik.model.ErrorResponse;
import com.welvarix.trafik.model.v2.BookmarkLocation;
import com.welvarix.trafik.volley.v2.CreateBookmarkLocations;
import com.welvarix.trafik.volley.v2.DeleteBookmarkLocations;
import com.welvarix.trafik.volley.v2.GetBookmarkLocations;

import java.util.ArrayList;

/**
 * Holds whether the map fills the screen, and the saved places. The places are published once the
 * sync ends: offline places are sent first, then the server's list replaces the stored one. When
 * the server refuses, the stored places are published as they are.
 */
public class ChangeMapViewModel extends AndroidViewModel implements GetBookmarkLocations.VolleyCallback,
        CreateBookmarkLocations.VolleyCallback, DeleteBookmarkLocations.VolleyCallback {
    MutableLiveData<Boolean> isMapFullView;
    MutableLiveData<ArrayList<BookmarkLocation>> bookmarkLocationsLiveData;
    BookmarkedLocationController bookmarkedLocationController = new BookmarkedLocationController();

    public ChangeMapViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Starts as true: the map fills the screen and the list is collapsed.
     */
    public MutableLiveData<Boolean> getIsMapFullView() {
        if (isMapFullView == null) {
            isMapFullView = new MutableLiveData<>();
            isMapFullView.setValue(true);
        }
        return isMapFullView;
    }

    public void toggleMapFullView() {
        getIsMapFullView().setValue(!isMapFullView.getValue());
    }

    /**
     * The sync starts only on the first call; later calls return the same LiveData.
     */
    public MutableLiveData<ArrayList<BookmarkLocation>> getBookmarkLocationsLiveData() {
        if (bookmarkLocationsLiveData == null) {
            bookmarkLocationsLiveData = new MutableLiveData<>();
            syncBookmarkLocations();
        }
        return bookmarkLocationsLiveData;
    }

    public void syncBookmarkLocations() {
        ArrayList<BookmarkLocation> offline = new ArrayList<>();
        for (BookmarkLocation bookmarkLocation : bookmarkedLocationController.getBookmarkedLocations()) {
            if (bookmarkLocation.isOffline()) {
                offline.add(bookmarkLocation);
            }
        }
        if (offline.size() > 0) {
            new CreateBookmarkLocations(getApplication(), this, offline).execute();
        } else {
            new GetBookmarkLocations(getApplication(), this).execute();
        }
    }

    /**
     * The local row goes at once; the server is told in the background.
     */
    public void deleteBookmarkLocation(BookmarkLocation bookmarkLocation) {
        bookmarkedLocationController.deleteBookmarkedLocation(bookmarkLocation);
        ArrayList<BookmarkLocation> locations = new ArrayList<>();
        locations.add(bookmarkLocation);
        new DeleteBookmarkLocations(getApplication(), this, locations).execute();
        bookmarkLocationsLiveData.setValue(bookmarkedLocationController.getBookmarkedLocations());
    }

    @Override
    public void onCreateBookmarkLocationsSuccess() {
        new GetBookmarkLocations(getApplication(), this).execute();
    }

    @Override
    public void onCreateBookmarkLocationsFailed(ErrorResponse errorResponse) {
        bookmarkLocationsLiveData.setValue(bookmarkedLocationController.getBookmarkedLocations());
    }

    @Override
    public void onGetBookmarkLocationsSuccess(ArrayList<BookmarkLocation> bookmarkLocations) {
        for (BookmarkLocation stored : bookmarkedLocationController.getBookmarkedLocations()) {
            bookmarkedLocationController.deleteBookmarkedLocation(stored);
        }
        for (BookmarkLocation bookmarkLocation : bookmarkLocations) {
            bookmarkedLocationController.addNewBookmarkedLocation(bookmarkLocation);
        }
        bookmarkLocationsLiveData.setValue(bookmarkLocations);
    }

    @Override
    public void onGetBookmarkLocationsFailed(ErrorResponse errorResponse) {
        bookmarkLocationsLiveData.setValue(bookmarkedLocationController.getBookmarkedLocations());
    }

    @Override
    public void onDeleteBookmarkLocationsSuccess() {
    }

    @Override
    public void onDeleteBookmarkLocationsFailed(ErrorResponse errorResponse) {
    }
}
