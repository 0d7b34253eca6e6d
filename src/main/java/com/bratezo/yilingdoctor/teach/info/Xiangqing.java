/*
 * Holds one goods line of a reservation detail. Every value, including price, count and status, is
 * kept as a string.
 */
package com.bratezo.yilingdoctor.teach.info;

/**
 * 预约详情里的一条商品
 */
public class Xiangqing {
    private String goodsName;
    private String goodsPrice;
    /** 数量 */
    private String reservationNum;
    /** 图片，多张用逗号分隔 */
    private String goodsUrl;
    /** 会员位置 */
    private String longitude;
    /** 0 未评价 */
    private String remark2;
    /** 预约状态 */
    private String technicianStatus;

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getReservationNum() {
        return reservationNum;
    }

    public void setReservationNum(String reservationNum) {
        this.reservationNum = reservationNum;
    }

    /**
     * Returns the raw comma-separated string. Callers split on commas to get each image; a single
     * image has no comma.
     */
    public String getGoodsUrl() {
        return goodsUrl;
    }

    public void setGoodsUrl(String goodsUrl) {
        this.goodsUrl = goodsUrl;
    }

    /**
     * Only a longitude is held here; there is no latitude field beside it.
     */
    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * remark2 is text, so the check for "0" (not rated) needs equals, not ==.
     */
    public String getRemark2() {
        return remark2;
    }

    public void setRemark2(String remark2) {
        this.remark2 = remark2;
    }

    /**
     * Status is a string; this class does not define its codes.
     */
    public String getTechnicianStatus() {
        return technicianStatus;
    }

    public void setTechnicianStatus(String technicianStatus) {
        this.technicianStatus = technicianStatus;
    }
}
