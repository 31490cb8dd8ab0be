/*
 * Holds a user's account figures: balance, jfpoints and two silver-coin counts, all as strings,
 * plus an id that can only be set.
 */
package com.ralmetix.medicalimaging.bean;

import java.io.Serializable;

public class UserPointAndBalanceBean implements Serializable {
    private String id;
    /**
     * Amounts are strings, so any arithmetic needs the caller to parse them, and a missing value
     * stays null rather than zero.
     */
    private String balance;
    private String jfpoints;
    private String light_silver_coins;
    private String pieces_of_silver;

    public void setId(String id) {
        this.id = id;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getJfpoints() {
        return jfpoints;
    }

    public void setJfpoints(String jfpoints) {
        this.jfpoints = jfpoints;
    }

    public String getLight_silver_coins() {
        return light_silver_coins;
    }

    public void setLight_silver_coins(String light_silver_coins) {
        this.light_silver_coins = light_silver_coins;
    }

    public String getPieces_of_silver() {
        return pieces_of_silver;
    }

    public void setPieces_of_silver(String pieces_of_silver) {
        this.pieces_of_silver = pieces_of_silver;
    }
}
