/*
 * Carries one tutor's certification data as plain string fields, each with a getter and setter and
 * no checks or conversions. Identity, contact and bank details and the five photo fields are all
 * held as text. Callers must format, validate or parse them themselves.
 */
package com.bratezo.yilingdoctor.teach.info;

/**
 * 导师认证信息
 */
public class TeacherInfo {
    /**
     * Record id kept as text; nothing here parses it.
     */
    private String id;
    /** 真实姓名 */
    private String userName;
    /** 身份证号 */
    private String card;
    /**
     * Phone kept as text, so leading zeros and separators survive unchanged.
     */
    private String phone;
    /** 开户银行 */
    private String bankAccount;
    /** 银行卡号 */
    private String bankNumber;
    /** 开户人 */
    private String remark;
    /** 手持身份证照片 */
    private String handIdCard;
    /** 身份证正面 */
    private String positiveIdCard;
    /** 身份证反面 */
    private String oppositeIdCard;
    /** 银行卡正面 */
    private String positiveBankCard;
    /** 银行卡反面 */
    private String oppositeBankCard;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getBankNumber() {
        return bankNumber;
    }

    /**
     * Stored as a String, so a long card number keeps every digit instead of being rounded as a
     * floating-point type would round it.
     */
    public void setBankNumber(String bankNumber) {
        this.bankNumber = bankNumber;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * remark holds the account holder's name and no field is named for the holder, so code that
     * fills or reads the holder must go through setRemark and getRemark.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getHandIdCard() {
        return handIdCard;
    }

    /**
     * This and the photo fields below store whatever string the caller gives; nothing checks what
     * it refers to.
     */
    public void setHandIdCard(String handIdCard) {
        this.handIdCard = handIdCard;
    }

    public String getPositiveIdCard() {
        return positiveIdCard;
    }

    public void setPositiveIdCard(String positiveIdCard) {
        this.positiveIdCard = positiveIdCard;
    }

    public String getOppositeIdCard() {
        return oppositeIdCard;
    }

    public void setOppositeIdCard(String oppositeIdCard) {
        this.oppositeIdCard = oppositeIdCard;
    }

    public String getPositiveBankCard() {
        return positiveBankCard;
    }

    public void setPositiveBankCard(String positiveBankCard) {
        this.positiveBankCard = positiveBankCard;
    }

    public String getOppositeBankCard() {
        return oppositeBankCard;
    }

    public void setOppositeBankCard(String oppositeBankCard) {
        this.oppositeBankCard = oppositeBankCard;
    }
}
