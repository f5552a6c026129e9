// Stand-in for io.realm.RealmQuery (see Realm): filters stored objects by the value of a named
// field, read from the object itself.
package io.realm;

import java.lang.reflect.Field;

public class RealmQuery<E extends RealmObject> {

    private final RealmResults<E> matches;

    RealmQuery(RealmResults<E> matches) {
        this.matches = matches;
    }

    /** Keeps the objects whose boolean field equals the value. */
    public RealmQuery<E> equalTo(String field, boolean value) {
        matches.removeIf(object -> !Boolean.valueOf(value).equals(read(object, field)));
        return this;
    }

    /** Keeps the objects whose text field equals the value, ignoring case (Case.INSENSITIVE, the only case). */
    public RealmQuery<E> equalTo(String field, String value, Case casing) {
        // The casing argument is ignored, so the match is always case-insensitive.
        matches.removeIf(object -> {
            Object fieldValue = read(object, field);
            if (value == null || fieldValue == null) {
                return value != fieldValue;
            }
            return !value.equalsIgnoreCase((String) fieldValue);
        });
        return this;
    }

    /** All matches. */
    public RealmResults<E> findAll() {
        // Returns the query's own list, so a later equalTo removes from results already returned,
        // unlike Realm.
        return matches;
    }

    /** This query with its matches sorted on the field. */
    public RealmQuery<E> sort(String field, Sort sort) {
        return new RealmQuery<>(matches.sort(field, sort));
    }

    /** The first match, or null. */
    public E findFirst() {
        return matches.first();
    }

    static Object read(Object object, String fieldName) {
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No field '" + fieldName + "' in " + object.getClass().getName());
    }
}
