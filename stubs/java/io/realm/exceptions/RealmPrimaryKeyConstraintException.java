// Stand-in for io.realm.exceptions.RealmPrimaryKeyConstraintException (Realm Java): thrown when an
// insert would store a second object with a primary key value that is already stored.
package io.realm.exceptions;

public final class RealmPrimaryKeyConstraintException extends RuntimeException {
    public RealmPrimaryKeyConstraintException(String message) {
        super(message);
    }
}
