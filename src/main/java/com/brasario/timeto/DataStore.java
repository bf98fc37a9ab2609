/*
 * Process-wide singleton holding the currently loaded Family; logout clears it, so readers must
 * expect null before a family is set and after logout.
 */
package com.brasario.timeto;

import com.brasario.timeto.entity.Family;

/**
 * Holds, for the whole app, the family that the management screen loads.
 */
public class DataStore {

    private static final DataStore instance = new DataStore();

    private Family myFamily;

    public static DataStore getInstance() {
        return instance;
    }

    public Family getMyFamily() {
        return myFamily;
    }

    public void setMyFamily(Family myFamily) {
        this.myFamily = myFamily;
    }

    public void logout() {
        myFamily = null;
    }
}
