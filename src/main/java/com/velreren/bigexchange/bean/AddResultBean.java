/*
 * Serializable holder for the result of adding points: the total and recycle point totals, a
 * product column and row, an order id and two sub-point values. Everything is exposed through
 * plain getters and setters with no validation.
 */
package com.velreren.bigexchange.bean;

import java.io.Serializable;

/**
 * 加分结果信息
 */
public class AddResultBean implements Serializable {

    private int point; //总分数
    private int recyclePoint; //总回收分数
    private int prdCol; // 列
    private int prdLine; // 行
    private String orderId;
    /**
     * The two sub values are set apart from point and recyclePoint, and nothing here keeps them
     * consistent with those totals.
     */
    private int subPerishPoint;
    private int subRecyclePoint;


    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getRecyclePoint() {
        return recyclePoint;
    }

    public void setRecyclePoint(int recyclePoint) {
        this.recyclePoint = recyclePoint;
    }

    public int getPrdCol() {
        return prdCol;
    }

    public void setPrdCol(int prdCol) {
        this.prdCol = prdCol;
    }

    public int getPrdLine() {
        return prdLine;
    }

    public void setPrdLine(int prdLine) {
        this.prdLine = prdLine;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getSubPerishPoint() {
        return subPerishPoint;
    }

    public void setSubPerishPoint(int subPerishPoint) {
        this.subPerishPoint = subPerishPoint;
    }

    public int getSubRecyclePoint() {
        return subRecyclePoint;
    }

    public void setSubRecyclePoint(int subRecyclePoint) {
        this.subRecyclePoint = subRecyclePoint;
    }

    @Override
    public String toString() {
        // Lists all seven fields; an unset orderId prints as "null" and any int never set prints
        // as 0.
        return "AddResultBean{" +
                "point=" + point +
                ", recyclePoint=" + recyclePoint +
                ", prdCol=" + prdCol +
                ", prdLine=" + prdLine +
                ", orderId=" + orderId +
                ", subPerishPoint=" + subPerishPoint +
                ", subRecyclePoint=" + subRecyclePoint +
                '}';
    }



}
