// Stand-in for io.realm.RealmObject (see Realm): the base of the stored model classes.
package io.realm;

public abstract class RealmObject {

    Realm realm;
    boolean deleted;

    /** False once the object has been deleted from the store. */
    public boolean isValid() {
        return !deleted;
    }

    public void deleteFromRealm() {
        if (realm == null) {
            throw new IllegalStateException("This object is not stored.");
        }
        realm.remove(this);
    }
}
