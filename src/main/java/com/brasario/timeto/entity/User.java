/*
 * Firestore-mapped person record; the no-argument constructor and the getters let toObject and set
 * convert it. shouldBeBlockNow turns a kid's block mode into a yes or no, and hands the schedule
 * mode to Schedule.
 */
package com.brasario.timeto.entity;

import java.io.Serializable;

/**
 * A signed-in person, stored at users/{id} and inside the family's parents or kids.
 * role is "parent" or "kid"; a kid's blockMode is "locked", "unlocked" or "schedule".
 */
public class User implements Serializable {

    private String id;
    private String name;
    private String email;
    private String familyId;
    private String role;
    private String blockMode;
    private String lockText;
    private String token;
    /**
     * May be absent in stored data; read it through getSchedule, which fills it in.
     */
    private Schedule schedule;

    /**
     * Needed by Firestore's toObject, which builds the object first and then fills its fields.
     */
    public User() {
    }

    public User(String id, String name, String email) {
        this.id = id;
        this.name = name;
        this.email = email;
    }

    /**
     * Any other mode, null included, counts as not blocked; for example, blockMode "schedule"
     * returns whatever the schedule says for the current moment.
     */
    public boolean shouldBeBlockNow() {
        if ("locked".equals(blockMode))
            return true;
        else if ("unlocked".equals(blockMode))
            return false;
        else if ("schedule".equals(blockMode))
            return getSchedule().shouldBeBlockedNow();
        return false;
    }

    /**
     * Creates an empty Schedule on first access, so callers never see null; the new object is kept
     * in the field.
     */
    public Schedule getSchedule() {
        if (schedule == null)
            schedule = new Schedule();
        return schedule;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getBlockMode() {
        return blockMode;
    }

    public void setBlockMode(String blockMode) {
        this.blockMode = blockMode;
    }

    public String getLockText() {
        return lockText;
    }

    public void setLockText(String lockText) {
        this.lockText = lockText;
    }

    public String getToken() {
        return token;
    }
}
