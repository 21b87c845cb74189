/*
 * Holds the base server addresses and the relative endpoint paths used to build request URLs; a
 * full URL is one of the two hosts followed by one of these paths.
 */
package com.velreren.bigexchange;

public class API {

    public static String HOST = "https://api.vendor.example/";

    public static String BETA_HOST = "http://203.0.113.10:9090/";
    /**
     * Paths ending in "?" are ready for a query string to be appended; the others are used without
     * one.
     */
    public static String GET_APP_VERSION_BY_REGION="equipVersion/getVersionByRegionConfig";
    public static String GET_EQUIP_CONFIG="exchange/getEquipConfig?";
    public static String GET_PRODUCT_LIST="exchange/getProductList";
    public static String GET_USER_INFO="userInfo/getUserByCardId?";
    public static String ADD_EQUIP_BOX_PRD_ORDER="exchange/addEquipBoxPrdOrder";
    public static String OPEN_FAIL_ROLLBACK="exchange/openFailRollBack";
    public static String BIND_RUBBISH_BAG="rubbishPackage/addRubbishPackage?";

}
