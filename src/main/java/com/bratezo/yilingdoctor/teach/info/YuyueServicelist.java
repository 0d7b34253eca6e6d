/*
 * Holds one technician reservation as strings plus its list of goods; MyListNumberAdapter takes a
 * list of these for its rows. Implementing Serializable lets an instance travel in an Intent extra
 * or Bundle, but only if goodsList and every GoodsList in it are serializable as well. Dates,
 * amounts, coordinates, flags and status codes all arrive as text and must be parsed, or compared
 * with equals.
 */
package com.bratezo.yilingdoctor.teach.info;

import java.io.Serializable;
import java.util.List;

/**
 * 技师的预约单（服务预约、预约记录、我的订单）
 */
public class YuyueServicelist implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /** 预约单号 */
    private String reservationCode;
    /** 预约时间（时间戳） */
    private String reservationDate;
    /** 上门地址 */
    private String reservationAddr;
    /** 会员电话 */
    private String phone;
    /** 会员头像 */
    private String memPhoto;
    /** 会员姓名 */
    private String mRealname;
    /** 金额 */
    private String sumMoney;
    /** 会员位置 */
    private String longitude;
    /**
     * Pairs with longitude for the member's position; both are strings, so they must be parsed,
     * for example with Double.parseDouble, before any distance math.
     */
    private String latitude;
    /** 1 有商品，0 无商品 */
    private String isOther;
    /** 1 预约上门 2 预约受理 3 服务完成 4 已取消 5 服务已满 6 正在服务 7 待服务 */
    private String technicianStatus;
    /** 0 未评价 */
    private String remark2;
    /** 备注 */
    private String remark;
    /** 技师姓名 */
    private String technician;
    /** 技师定位的地址 */
    private String technicianCoord;
    /** 预约的商品 */
    private List<GoodsList> goodsList;

    public String getReservationCode() {
        return reservationCode;
    }

    public void setReservationCode(String reservationCode) {
        this.reservationCode = reservationCode;
    }

    /**
     * Returns the timestamp unparsed; callers must convert it to a number before formatting it.
     */
    public String getReservationDate() {
        return reservationDate;
    }

    public void setReservationDate(String reservationDate) {
        this.reservationDate = reservationDate;
    }

    public String getReservationAddr() {
        return reservationAddr;
    }

    public void setReservationAddr(String reservationAddr) {
        this.reservationAddr = reservationAddr;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMemPhoto() {
        return memPhoto;
    }

    public void setMemPhoto(String memPhoto) {
        this.memPhoto = memPhoto;
    }

    public String getmRealname() {
        return mRealname;
    }

    public void setmRealname(String mRealname) {
        this.mRealname = mRealname;
    }

    public String getSumMoney() {
        return sumMoney;
    }

    public void setSumMoney(String sumMoney) {
        this.sumMoney = sumMoney;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * Only "1" and "0" are given a meaning; the value is null if nothing ever set it.
     */
    public String getIsOther() {
        return isOther;
    }

    public void setIsOther(String isOther) {
        this.isOther = isOther;
    }

    /**
     * Codes 1 to 7 are strings, so a check for "in service" reads
     * "6".equals(getTechnicianStatus()), which also returns false when the field is null.
     */
    public String getTechnicianStatus() {
        return technicianStatus;
    }

    public void setTechnicianStatus(String technicianStatus) {
        this.technicianStatus = technicianStatus;
    }

    public String getRemark2() {
        return remark2;
    }

    public void setRemark2(String remark2) {
        this.remark2 = remark2;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTechnician() {
        return technician;
    }

    public void setTechnician(String technician) {
        this.technician = technician;
    }

    public String getTechnicianCoord() {
        return technicianCoord;
    }

    public void setTechnicianCoord(String technicianCoord) {
        this.technicianCoord = technicianCoord;
    }

    /**
     * Returns the stored list itself, or null if nothing set it.
     */
    public List<GoodsList> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsList> goodsList) {
        this.goodsList = goodsList;
    }
}
