// Stand-in for io.realm.RealmResults (see Realm): the objects a query matched, as a list.
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Extends ArrayList, so add and remove work here, while Realm's RealmResults reject them.
 */
public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    private final Realm realm;

    RealmResults(Realm realm) {
        this.realm = realm;
    }

    /** The first object, or null. */
    public E first() {
        return isEmpty() ? null : get(0);
    }

    /** The last object, or null. */
    public E last() {
        return isEmpty() ? null : get(size() - 1);
    }

    /** Deletes every object in these results from the store. */
    public void deleteAllFromRealm() {
        for (E object : new ArrayList<>(this)) {
            realm.remove(object);
        }
        clear();
    }

    /**
     * These objects sorted on the field, descending (Sort.DESCENDING, the only order); of objects
     * with equal values the newer one comes first.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> sort(String field, Sort sort) {
        // The sort argument is ignored, so the order is always descending.
        RealmResults<E> sorted = new RealmResults<>(realm);
        sorted.addAll(this);
        Collections.reverse(sorted);
        Comparator<E> byField = (left, right) -> ((Comparable) RealmQuery.read(left, field)).compareTo(RealmQuery.read(right, field));
        sorted.sort(byField.reversed());
        return sorted;
    }
}
