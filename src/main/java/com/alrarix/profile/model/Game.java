/*
 * Plain data holder for one game record: coin balance, coin history, id, level, points and type,
 * read and written through getters and setters with no checks; only the level getter adds logic.
 */
package com.alrarix.profile.model;

import androidx.annotation.NonNull;

import java.util.List;

public class Game {

    public static final String TYPE_DEFAULT = "default";

    private int coins;
    private List<CoinsHistory> coinsHistory;
    private String id;
    private Level level;
    private int points;
    private String type;

    public int getCoins() {
        return coins;
    }

    public List<CoinsHistory> getCoinsHistory() {
        return coinsHistory;
    }

    public String getId() {
        return id;
    }

    @NonNull
    public Level getLevel() {
        // Substitutes a fresh Level when none is set, so callers can chain on the result without a
        // null check; the substitute is not stored, so each call on an unset field returns a new
        // instance and changes made to it are lost.
        return level == null ? new Level() : level;
    }

    public int getPoints() {
        return points;
    }

    public String getType() {
        return type;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setCoinsHistory(List<CoinsHistory> coinsHistory) {
        this.coinsHistory = coinsHistory;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setType(String type) {
        this.type = type;
    }
}
