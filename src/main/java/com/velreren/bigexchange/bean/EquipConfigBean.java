/*
 * Serializable device configuration carrying one flag, bindPackageFlag, which stays false until
 * set through its setter.
 */
package com.velreren.bigexchange.bean;

import java.io.Serializable;

/**
 * 设备配置
 */
public class EquipConfigBean implements Serializable {

   private boolean bindPackageFlag;  //是否带袋清运

    public boolean isBindPackageFlag() {
        return bindPackageFlag;
    }

    public void setBindPackageFlag(boolean bindPackageFlag) {
        this.bindPackageFlag = bindPackageFlag;
    }
}
