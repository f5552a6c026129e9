/*
 * Realm record for one request: its text, whether it is a bookmark, and the time the object was
 * built.
 */
package com.jalvoto.pronounce.model;

import java.util.Date;

import io.realm.RealmObject;

/**
 * One pronounced request. History entries have favourite false; bookmarks are separate records
 * with favourite true. Both are sorted on modificationDate, the time the record was made.
 */
public class PronounceSession extends RealmObject {

    private String requestString;
    private boolean favourite;
    /**
     * The date is set when the object is constructed, so each new record sorts by its own creation
     * time.
     */
    private Date modificationDate = new Date();

    public String getRequestString() {
        return requestString;
    }

    public void setRequestString(String requestString) {
        this.requestString = requestString;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    /**
     * Carries over the other session's request string and favourite flag, not its date.
     */
    public void copyFrom(PronounceSession other) {
        // Because the date is not copied, a session filled by copyFrom sorts by when it was built,
        // not by when the source was.
        requestString = other.requestString;
        favourite = other.favourite;
    }
}
