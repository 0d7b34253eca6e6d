/*
 * Holds one member recommended by a technician. MyRecommendAdapter joins memName, phone and
 * createDate into one line and loads memPhoto as the avatar image.
 */
package com.bratezo.yilingdoctor.teach.info;

/**
 * 技师推荐的会员
 */
public class TuijianInfo {
    /** 会员姓名 */
    private String memName;
    /** 会员头像 */
    private String memPhoto;
    /**
     * Member phone, shown between the name and the date.
     */
    private String phone;
    /** 推荐时间 */
    private String createDate;

    public String getMemName() {
        return memName;
    }

    public void setMemName(String memName) {
        this.memName = memName;
    }

    public String getMemPhoto() {
        return memPhoto;
    }

    public void setMemPhoto(String memPhoto) {
        this.memPhoto = memPhoto;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCreateDate() {
        return createDate;
    }

    /**
     * Kept as text and displayed without formatting.
     */
    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
