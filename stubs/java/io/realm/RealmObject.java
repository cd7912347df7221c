// Stand-in for io.realm.RealmObject (Realm Java): the base class of stored models. An object is
// managed while it is in the in-memory Realm's store; see Realm.
package io.realm;

public abstract class RealmObject {

    // Transient, so Gson and the Realm's own copies leave it out.
    transient boolean managed;

    public final void deleteFromRealm() {
        if (!managed) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        Realm.remove(this);
    }
}
