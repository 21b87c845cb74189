/*
 * Serializable product record read only through getters: id, name, stock count, exchanged count,
 * point cost and image path. With no setters or constructor, the fields get values only from
 * outside these methods, such as through deserialization.
 */
package com.velreren.bigexchange.bean;

import java.io.Serializable;

/**
 * 商品
 */
public class Good implements Serializable {

    private long prdId;
    private String prdName;
    private int prdStockNum; //库存
    private int prdFinishNum; //已兑换
    private int point; //所需积分
    private String imgPath;

    public long getPrdId() {
        return prdId;
    }

    public String getPrdName() {
        return prdName;
    }

    public int getPrdStockNum() {
        return prdStockNum;
    }

    public int getPrdFinishNum() {
        return prdFinishNum;
    }

    public int getPoint() {
        return point;
    }

    public String getImgPath() {
        return imgPath;
    }
}
