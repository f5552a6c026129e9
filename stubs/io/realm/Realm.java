// Stand-in for Realm's database (io.realm). Maven Central serves Realm, but its native library is
// built for Android devices and can't load on the host JVM that runs the tests. This stand-in keeps
// the stored objects in memory for the life of the process, with only the members that the app calls.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class Realm {

    final List<RealmObject> objects = new ArrayList<>();
    private boolean inWrite;

    /** A query over the stored objects of the given class. */
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        // A snapshot, unlike Realm's live results: later writes don't change it.
        RealmResults<E> all = new RealmResults<>(this);
        for (RealmObject object : objects) {
            if (clazz.isInstance(object)) {
                all.add(clazz.cast(object));
            }
        }
        return new RealmQuery<>(all);
    }

    /** Begins a write. */
    public void beginTransaction() {
        inWrite = true;
    }

    /** Commits the write. */
    public void commitTransaction() {
        inWrite = false;
    }

    /** Stores the object. */
    public void copyToRealm(RealmObject object) {
        // Realm returns a managed copy, but this stores the given object itself and returns
        // nothing.
        checkInWrite();
        object.realm = this;
        objects.add(object);
    }

    void remove(RealmObject object) {
        checkInWrite();
        objects.remove(object);
        object.realm = null;
        object.deleted = true;
    }

    private void checkInWrite() {
        if (!inWrite) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a write.");
        }
    }
}
