/*
 * Serializable card-user record: id, name, card id, two separate point balances and a flag for
 * showing points as green coins. Only getters exist, so values are set from outside these methods,
 * such as through deserialization.
 */
package com.velreren.bigexchange.bean;

import java.io.Serializable;

/**
 * 刷卡用户
 */
public class User implements Serializable {

    private long id;
    private String fullName;
    private String cardId;
    private int point; //易腐积分
    private int recyclePoint; //可回收积分
    private boolean greenCoin; //积分是否显示为绿币

    public long getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }

    public String getCardId() {
        return cardId;
    }

    public int getPoint() {
        return point;
    }

    public int getRecyclePoint() {
        return recyclePoint;
    }

    public boolean isGreenCoin() {
        return greenCoin;
    }
}
