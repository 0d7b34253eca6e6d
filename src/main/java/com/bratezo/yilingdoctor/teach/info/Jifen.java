/*
 * Plain record tied to a technician, a reservation code and a store, with amount fields, range
 * bounds, creator and update fields and a remark. Every field has a getter and setter pair that
 * stores or returns the value as given; nothing converts, validates or links one field to another.
 * It does not implement Serializable, so it cannot go through standard Java object streams on its
 * own.
 */
package com.bratezo.yilingdoctor.teach.info;

public class Jifen {

    /**
     * id : 7
     * technician : a
     * reservationCode : a
     * totalMoney : 5.00
     * totalMoneyStart : null
     * totalMoneyEnd : null
     * scaleStart : null
     * scaleEnd : null
     * totalScaleStart : null
     * totalScaleEnd : null
     * scale : 5
     * totalScale : 1
     * storeCode : a
     * storeName : a
     * isDelete : a
     * scaleStart: null,//蓝钻最低下线
     scaleEnd: null//蓝钻最高下线*/

    private String id;
    private String technician;
    private String reservationCode;
    /**
     * Amounts and range bounds are strings; the sample above shows totalMoney as "5.00" and the
     * start and end bounds as null, so a caller must handle null before parsing any of them.
     */
    private String totalMoney;
    private String totalMoneyStart;
    private String totalMoneyEnd;
    private String scaleStart;
    private String scaleEnd;
    private String totalScaleStart;
    private String totalScaleEnd;
    private String scale;
    /**
     * totalScale, onScale and conversionScale are int, so an unset value reads as 0 and can't be
     * told apart from a real zero, while the String scale reads as null when unset.
     */
    private int totalScale;
    private String storeCode;
    private String storeName;
    private String isDelete;
    private String dhCode;
    private int onScale;
    private int conversionScale;
    private String mname;
    /**
     * technicianId and technician are held independently; setting one never updates the other.
     */
    private String technicianId;

    public String getMname() {
        return mname;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTechnician() {
        return technician;
    }

    public void setTechnician(String technician) {
        this.technician = technician;
    }

    public String getReservationCode() {
        return reservationCode;
    }

    public void setReservationCode(String reservationCode) {
        this.reservationCode = reservationCode;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getTotalMoneyStart() {
        return totalMoneyStart;
    }

    public void setTotalMoneyStart(String totalMoneyStart) {
        this.totalMoneyStart = totalMoneyStart;
    }

    public String getTotalMoneyEnd() {
        return totalMoneyEnd;
    }

    public void setTotalMoneyEnd(String totalMoneyEnd) {
        this.totalMoneyEnd = totalMoneyEnd;
    }

    public String getScaleStart() {
        return scaleStart;
    }

    public void setScaleStart(String scaleStart) {
        this.scaleStart = scaleStart;
    }

    public String getScaleEnd() {
        return scaleEnd;
    }

    public void setScaleEnd(String scaleEnd) {
        this.scaleEnd = scaleEnd;
    }

    public String getTotalScaleStart() {
        return totalScaleStart;
    }

    public void setTotalScaleStart(String totalScaleStart) {
        this.totalScaleStart = totalScaleStart;
    }

    public String getTotalScaleEnd() {
        return totalScaleEnd;
    }

    public void setTotalScaleEnd(String totalScaleEnd) {
        this.totalScaleEnd = totalScaleEnd;
    }

    /**
     * Returns text, such as "5" in the sample above, unlike getTotalScale, which returns an int.
     */
    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    /**
     * Returns 0 when never set; the sample above shows 1.
     */
    public int getTotalScale() {
        return totalScale;
    }

    public void setTotalScale(int totalScale) {
        this.totalScale = totalScale;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getTechnicianId() {
        return technicianId;
    }

    public void setTechnicianId(String technicianId) {
        this.technicianId = technicianId;
    }

    /**
     * These fields are declared after the accessors above; Java accepts field declarations
     * anywhere in the class body, so moving them changes nothing.
     */
    private String createDate;
    private String createName;
    private String updateTimes;

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreateName() {
        return createName;
    }

    public void setCreateName(String createName) {
        this.createName = createName;
    }

    public String getUpdateTimes() {
        return updateTimes;
    }

    public void setUpdateTimes(String updateTimes) {
        this.updateTimes = updateTimes;
    }

    /**
     * storeCode and storeName are stored separately; setting one does not update the other.
     */
    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    /**
     * isDelete is a String, not a boolean; its values are not interpreted anywhere in this class.
     */
    public String getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public String getDhCode() {
        return dhCode;
    }

    public void setDhCode(String dhCode) {
        this.dhCode = dhCode;
    }

    public int getOnScale() {
        return onScale;
    }

    public void setOnScale(int onScale) {
        this.onScale = onScale;
    }

    public int getConversionScale() {
        return conversionScale;
    }

    public void setConversionScale(int conversionScale) {
        this.conversionScale = conversionScale;
    }

    /**
     * Reads the remark field declared at the end of the class; it is null until setRemark runs.
     */
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    private String remark;
}
