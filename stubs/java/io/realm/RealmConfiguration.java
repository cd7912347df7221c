// Stand-in for io.realm.RealmConfiguration (Realm Java). The in-memory Realm keeps no file and no
// schema, so the settings are only held.
package io.realm;

public class RealmConfiguration {

    private final boolean deleteRealmIfMigrationNeeded;

    private RealmConfiguration(Builder builder) {
        deleteRealmIfMigrationNeeded = builder.deleteRealmIfMigrationNeeded;
    }

    public static class Builder {
        private boolean deleteRealmIfMigrationNeeded;

        public Builder() {
        }

        public Builder deleteRealmIfMigrationNeeded() {
            deleteRealmIfMigrationNeeded = true;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
