/*
 * Holds a technician's counts and related info as strings, along with an id, a remark, a
 * technician id and two timestamps typed as Object. Accessors store and return values unchanged,
 * with no parsing, defaults or checks, so every field is null until its setter runs.
 */
package com.bratezo.yilingdoctor.teach.info;

import java.io.Serializable;

/**
讲解：技师界面的红点数、栏目新注册个数（包含：预约数、审核数、推荐数、评论数、积分）
 */
public class TeachNumInfo  implements Serializable{
   //预约记录
    private String orderNum;
    //认证中心展示的信息
    private String isAuth;
    //推荐数
    private String recommendNum;
    //积分
    private String pointsNum;
    //累计蓝钻
    private String totalScale;
    //累计会员
    private String bankNumber;
    //技师出的 信息编号
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    //备注
    private String remark;

    //技师评论个数
    private String evaluateNum;


    public String getRecommendNum() {
        return recommendNum;
    }

    public void setRecommendNum(String recommendNum) {
        this.recommendNum = recommendNum;
    }

    public String getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(String isAuth) {
        this.isAuth = isAuth;
    }

    /**
     * The counts are strings, so "0" and null are different values here, and a caller must parse
     * them before comparing numbers.
     */
    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getPointsNum() {
        return pointsNum;
    }

    public void setPointsNum(String pointsNum) {
        this.pointsNum = pointsNum;
    }

    public String getTotalScale() {
        return totalScale;
    }

    public void setTotalScale(String totalScale) {
        this.totalScale = totalScale;
    }

    public String getBankNumber() {
        return bankNumber;
    }

    public void setBankNumber(String bankNumber) {
        this.bankNumber = bankNumber;
    }

    public void setEvaluateNum(String evaluateNum) {
        this.evaluateNum = evaluateNum;
    }

    /**
     * Under JavaBeans naming, the pair setTId and getTId describes a property named TId, not tId,
     * because a name that starts with two capitals keeps its case.
     */
    public void setTId(String tId) {
        this.tId = tId;
    }

    /**
     * createDate and updateDate accept any Object, so the stored type is whatever the caller
     * passed; readers of getCreateDate and getUpdateDate must check or cast it.
     */
    public void setCreateDate(Object createDate) {
        this.createDate = createDate;
    }

    public void setUpdateDate(Object updateDate) {
        this.updateDate = updateDate;
    }

    public String getEvaluateNum() {
        return evaluateNum;
    }

    public String getTId() {
        return tId;
    }

    public Object getCreateDate() {
        return createDate;
    }

    public Object getUpdateDate() {
        return updateDate;
    }

    //技师id
    private String  tId;
    //创建时间
    private Object createDate;
    //上次修改时间
    private Object updateDate;
}
