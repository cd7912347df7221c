// Stand-in for io.realm.Realm (Realm Java): an in-memory object store. Every Realm instance of the
// process shares one list of managed objects per model class. A managed object is the stored
// object itself, so a setter on an object a query returned changes what later queries see. The
// stored fields are those that are not static, transient or @Ignore; copying in or out also
// copies linked objects and RealmLists. Write transactions are serialized across threads by one
// lock, and cancelling one puts back the objects and field values it started with.
package io.realm;

import android.content.Context;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    /**
     * All instances and configurations share this one store, unlike Realm, where each
     * configuration has its own data.
     */
    private static final Map<Class<?>, List<RealmObject>> STORE = new HashMap<>();
    private static final ReentrantLock WRITE_LOCK = new ReentrantLock();
    private static RealmConfiguration defaultConfiguration;

    // What the store held when this instance's write transaction began; null outside one.
    private Map<Class<?>, List<RealmObject>> rowsBefore;
    private Map<RealmObject, Object[]> valuesBefore;

    private Realm() {
    }

    /**
     * The store lives in memory, so a new start of the app (init) begins with an empty one.
     */
    public static synchronized void init(Context context) {
        synchronized (STORE) {
            STORE.clear();
        }
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        // A null configuration is accepted here, while Realm throws IllegalArgumentException;
        // getDefaultInstance then throws as if init had not run.
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        // Every call makes a new instance with its own transaction state, whereas Realm gives a
        // thread one cached, reference-counted instance. Two instances on one thread can therefore
        // both begin a transaction here, because the lock is reentrant.
        return new Realm();
    }

    /**
     * A closed instance stays usable here, while Realm throws IllegalStateException when a closed
     * instance is used.
     */
    public void close() {
        if (rowsBefore != null) {
            cancelTransaction();
        }
    }

    public void beginTransaction() {
        if (rowsBefore != null) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        WRITE_LOCK.lock();
        synchronized (STORE) {
            rowsBefore = new HashMap<>();
            valuesBefore = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> entry : STORE.entrySet()) {
                rowsBefore.put(entry.getKey(), new ArrayList<>(entry.getValue()));
                List<Field> fields = fields(entry.getKey(), false);
                for (RealmObject row : entry.getValue()) {
                    Object[] values = new Object[fields.size()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = copyOfList(read(fields.get(i), row));
                    }
                    valuesBefore.put(row, values);
                }
            }
        }
    }

    public void commitTransaction() {
        rowsBefore = null;
        valuesBefore = null;
        WRITE_LOCK.unlock();
    }

    public void cancelTransaction() {
        synchronized (STORE) {
            for (List<RealmObject> rows : STORE.values()) {
                for (RealmObject row : rows) {
                    row.managed = false;
                }
            }
            STORE.clear();
            STORE.putAll(rowsBefore);
            for (Map.Entry<RealmObject, Object[]> entry : valuesBefore.entrySet()) {
                RealmObject row = entry.getKey();
                List<Field> fields = fields(row.getClass(), false);
                for (int i = 0; i < fields.size(); i++) {
                    write(fields.get(i), row, entry.getValue()[i]);
                }
                row.managed = true;
            }
        }
        commitTransaction();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            // A null transaction ends here in a cancelled transaction and a NullPointerException,
            // while Realm refuses it up front with IllegalArgumentException.
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            cancelTransaction();
            throw e;
        }
        commitTransaction();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkInTransaction();
        if (primaryKey(clazz) != null) {
            // Realm itself throws RealmException with this message, not IllegalArgumentException.
            throw new IllegalArgumentException("'" + clazz.getSimpleName() + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
        }
        E object = newInstance(clazz);
        add(object);
        return object;
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        // A null object fails here with a NullPointerException, while Realm throws
        // IllegalArgumentException.
        return copy(object, true, false, new IdentityHashMap<>());
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        if (primaryKey(object.getClass()) == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        return copy(object, true, true, new IdentityHashMap<>());
    }

    public <E extends RealmObject> List<E> copyToRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copyToRealm(object));
        }
        return copies;
    }

    public <E extends RealmObject> E copyFromRealm(E object) {
        if (!object.managed) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        return copy(object, false, false, new IdentityHashMap<>());
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkInTransaction();
        synchronized (STORE) {
            List<RealmObject> rows = STORE.remove(clazz);
            if (rows != null) {
                for (RealmObject row : rows) {
                    row.managed = false;
                }
            }
        }
    }

    public void deleteAll() {
        checkInTransaction();
        synchronized (STORE) {
            for (Class<?> clazz : new ArrayList<>(STORE.keySet())) {
                delete(clazz.asSubclass(RealmObject.class));
            }
        }
    }

    static void checkInTransaction() {
        if (!WRITE_LOCK.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    // A snapshot of the stored objects of one class, in the order they were stored.
    static List<RealmObject> rows(Class<?> clazz) {
        synchronized (STORE) {
            List<RealmObject> rows = STORE.get(clazz);
            return rows == null ? new ArrayList<RealmObject>() : new ArrayList<>(rows);
        }
    }

    static void remove(RealmObject row) {
        checkInTransaction();
        synchronized (STORE) {
            List<RealmObject> rows = STORE.get(row.getClass());
            if (rows != null) {
                rows.removeIf(stored -> stored == row);
            }
        }
        row.managed = false;
    }

    // A query's result starts, like a fresh object from Realm, with the @Ignore fields a new
    // instance has.
    static <E extends RealmObject> E handOut(E row) {
        // The reset is made on the stored object itself, so each reference handed out earlier
        // loses its @Ignore values too, whereas Realm gives each result its own object.
        List<Field> ignored = fields(row.getClass(), true);
        if (!ignored.isEmpty()) {
            RealmObject fresh = newInstance(row.getClass());
            for (Field field : ignored) {
                write(field, row, read(field, fresh));
            }
        }
        return row;
    }

    // The stored fields of a model class, or with ignored true its @Ignore fields.
    static List<Field> fields(Class<?> clazz, boolean ignored) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
                        && field.isAnnotationPresent(Ignore.class) == ignored) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("A RealmObject needs a public no-argument constructor: " + clazz, e);
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz, false)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    private static void add(RealmObject row) {
        synchronized (STORE) {
            List<RealmObject> rows = STORE.get(row.getClass());
            if (rows == null) {
                rows = new ArrayList<>();
                STORE.put(row.getClass(), rows);
            }
            rows.add(row);
        }
        row.managed = true;
    }

    private static Object copyOfList(Object value) {
        if (!(value instanceof RealmList)) {
            return value;
        }
        RealmList<Object> list = new RealmList<>();
        list.addAll((RealmList<?>) value);
        return list;
    }

    // Copies an object into the store (toRealm) or out of it. Copying in returns an object that is
    // already stored as it is; with update an object whose primary key is stored overwrites that
    // stored object, otherwise it is refused. Copying out gives unmanaged objects. Either way a
    // missing RealmList becomes an empty one, as Realm always has a list.
    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E copy(E object, boolean toRealm, boolean update, Map<RealmObject, RealmObject> copies) {
        if (toRealm && object.managed) {
            return object;
        }
        RealmObject copy = copies.get(object);
        if (copy != null) {
            return (E) copy;
        }
        synchronized (STORE) {
            Field key = toRealm ? primaryKey(object.getClass()) : null;
            if (key != null) {
                Object value = read(key, object);
                for (RealmObject row : rows(object.getClass())) {
                    if (Objects.equals(read(key, row), value)) {
                        copy = row;
                    }
                }
                if (copy != null && !update) {
                    throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + value + " .");
                }
            }
            if (copy == null) {
                copy = newInstance(object.getClass());
                if (toRealm) {
                    add(copy);
                }
            }
            copies.put(object, copy);
            for (Field field : fields(object.getClass(), false)) {
                Object value = read(field, object);
                if (value instanceof RealmObject) {
                    value = copy((RealmObject) value, toRealm, update, copies);
                } else if (value instanceof RealmList || field.getType() == RealmList.class) {
                    RealmList<Object> list = new RealmList<>();
                    if (value != null) {
                        for (Object element : (RealmList<?>) value) {
                            list.add(element instanceof RealmObject ? copy((RealmObject) element, toRealm, update, copies) : element);
                        }
                    }
                    value = list;
                }
                write(field, copy, value);
            }
        }
        return (E) copy;
    }
}
