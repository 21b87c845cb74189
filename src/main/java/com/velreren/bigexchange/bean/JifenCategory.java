/*
 * Parent category for a list: a name, a selected flag and its Good items, with setters that store
 * values as given.
 */
package com.velreren.bigexchange.bean;

import java.util.List;

public class JifenCategory {

    private String prdParentName;
    private boolean isSelected;
    /**
     * Stored by reference from setList and null until set, so callers must check before iterating.
     */
    private List<Good> list;

    public String getPrdParentName() {
        return prdParentName;
    }

    public void setPrdParentName(String prdParentName) {
        this.prdParentName = prdParentName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public List<Good> getList() {
        return list;
    }

    public void setList(List<Good> list) {
        this.list = list;
    }
}
