/*
 * Stores and removes bookmarked locations in the local Realm database, finding single records by
 * uuid. The list read returns detached copies, while get returns the managed record itself. Writes
 * run inside executeTransaction on the application's Realm.
 */
package com.welvarix.trafik.controller.v2;

import com.welvarix.trafik.App;
import com.welvarix.trafik.model.v2.BookmarkLocation;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class BookmarkedLocationController {
    public static String TAG = "BookmarkedLocationController";

    /**
     * Each managed result is copied out with copyFromRealm before the Realm is closed in finally,
     * so the returned list stays usable after closing.
     */
    public ArrayList<BookmarkLocation> getBookmarkedLocations() {
        ArrayList<BookmarkLocation> results = new ArrayList<BookmarkLocation>();

        Realm realm = App.getInstance().getRealm();
        try {
            RealmResults<BookmarkLocation> dbBookmarkLocationsResults = realm.where(BookmarkLocation.class).findAll();
            for(int i = 0; i < dbBookmarkLocationsResults.size(); i++) {
                BookmarkLocation bookmarkLocation = realm.copyFromRealm(dbBookmarkLocationsResults.get(i));
                results.add(bookmarkLocation);
            }
        }
        finally {
            realm.close();
        }
        return results;
    }

    public void addNewBookmarkedLocation(final BookmarkLocation bookmarkLocation) {
        App.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealm(bookmarkLocation);
            }
        });
    }

    /**
     * Returns the managed record, or null when no record has this uuid.
     */
    public BookmarkLocation get(String uuid) {
        return App.getInstance().getRealm().where(BookmarkLocation.class)
                .equalTo("uuid", uuid)
                .findFirst();
    }

    /**
     * The record is found by uuid outside the transaction. When nothing matches, the transaction
     * still runs but deletes nothing.
     */
    public void deleteBookmarkedLocation(final BookmarkLocation bookmarkLocation) {
        final Realm realm = App.getInstance().getRealm();

        final BookmarkLocation dbBookmarkLocation = realm.where(BookmarkLocation.class)
                .equalTo("uuid", bookmarkLocation.getUuid())
                .findFirst();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                if (dbBookmarkLocation != null) {
                    dbBookmarkLocation.deleteFromRealm();
                }
            }
        });
    }
}
