// Stand-in for io.realm.RealmList (Realm Java): the list type of a model's to-many field. A plain
// list, so Gson and Parcel can fill it; the in-memory Realm copies its elements in and out.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
    }
}
