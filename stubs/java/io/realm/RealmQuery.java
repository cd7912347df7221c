// Stand-in for io.realm.RealmQuery (Realm Java): filters the in-memory Realm's objects of one class
// by field values. Integer and Long values match any whole-number field of the same value.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return matching(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return matching(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return matching(fieldName, value);
    }

    /**
     * Returns a fixed snapshot taken now, unlike Realm, whose RealmResults update live as the
     * Realm changes.
     */
    public RealmResults<E> findAll() {
        List<E> found = find();
        for (E row : found) {
            Realm.handOut(row);
        }
        return new RealmResults<>(found);
    }

    public E findFirst() {
        List<E> found = find();
        return found.isEmpty() ? null : Realm.handOut(found.get(0));
    }

    public long count() {
        return find().size();
    }

    private RealmQuery<E> matching(String fieldName, Object value) {
        // Only direct fields are matched, so a dotted link path throws here, unlike Realm, which
        // follows the link.
        for (Field field : Realm.fields(clazz, false)) {
            if (field.getName().equals(fieldName)) {
                fields.add(field);
                values.add(value);
                return this;
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    @SuppressWarnings("unchecked")
    private List<E> find() {
        List<E> found = new ArrayList<>();
        for (RealmObject row : Realm.rows(clazz)) {
            boolean match = true;
            for (int i = 0; i < fields.size() && match; i++) {
                Object stored = Realm.read(fields.get(i), row);
                Object value = values.get(i);
                match = stored instanceof Number && value instanceof Number
                        ? ((Number) stored).longValue() == ((Number) value).longValue()
                        : Objects.equals(stored, value);
            }
            if (match) {
                found.add((E) row);
            }
        }
        return found;
    }
}
