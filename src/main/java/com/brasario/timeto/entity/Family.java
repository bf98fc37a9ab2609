/*
 * Holds a family's account record with its parent and kid users, and decides whether its trial has
 * run out. The four-argument constructor stamps the creation time. The no-argument constructor
 * leaves every field at its default, for setters or deserialization to fill. The parent and kid
 * lists are created on first read, so the lookups and callers can iterate them without null
 * checks.
 */
package com.brasario.timeto.entity;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import brasario.utils.U;

@SuppressWarnings("unused")
public class Family implements Serializable {

    private String id;
    private String name;
    private String familyCode;
    private String password;
    private String email;
    private String orderId;
    private String created;
    /**
     * Epoch milliseconds. While this is zero, the trial check counts the family as created long
     * ago.
     */
    private long createTime;
    /**
     * Epoch milliseconds of the purchase; isTrialExpired reads zero as never purchased.
     */
    private long purchaseTime;

    private ArrayList<User> parents;
    private ArrayList<User> kids;

    public Family() {
    }

    public Family(String id, String name, String familyCode, String password) {
        this.id = id;
        this.name = name;
        this.familyCode = familyCode;
        this.password = password;
        createTime = System.currentTimeMillis();

    }

    /**
     * Whole days since creation come from integer division, so 6 days 23 hours counts as 6 and is
     * still inside the 7-day trial. After that window the result is true only when no purchase
     * time is recorded. Any nonzero purchase time gives false, and so does any exception, which is
     * logged.
     */
    public boolean isTrialExpired() {

        try {
            long timeTillCreation =
                    ((System.currentTimeMillis() - createTime) / 1000) / 60 / 60 / 24;
            Log.d("BaseActivity", "family created " + timeTillCreation + " days ago");

            if (timeTillCreation < 7) return false;

            if (purchaseTime == 0)
                return true;
            else {
                Date date = new Date(purchaseTime);
                long daysFromPurchase =
                        (System.currentTimeMillis() - date.getTime()) / 1000 / 60 / 60 / 24;
                Log.d("BaseActivity", "daysFromPurchase " + daysFromPurchase + ":");
                return false;

            }

        } catch (Exception e) {
            Log.e("BaseActivity", e.getMessage());
        }

        return false;
    }

    /**
     * Scans the list in order and returns the first parent whose id equals the argument, or null
     * when none matches. getParents creates the list if needed, so it is never null here.
     */
    public User getParentById(String id) {
        for (User user : getParents()) {
            if (user.getId().equals(id))
                return user;
        }
        return null;
    }

    /**
     * Same first-match search as getParentById, over the kids list.
     */
    public User getKidById(String id) {
        for (User user : getKids()) {
            if (user.getId().equals(id))
                return user;
        }
        return null;
    }

    public String getName() {
        return U.isEmpty(name) ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFamilyCode() {
        return familyCode;
    }

    public void setFamilyCode(String familyCode) {
        this.familyCode = familyCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns the live list, so adding to it changes this family directly.
     */
    public ArrayList<User> getParents() {
        if (parents == null)
            parents = new ArrayList<>();
        return parents;
    }

    public void setParents(ArrayList<User> parents) {
        this.parents = parents;
    }

    public ArrayList<User> getKids() {
        if (kids == null)
            kids = new ArrayList<>();
        return kids;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setKids(ArrayList<User> kids) {
        this.kids = kids;
    }

}
