/*
 * Carries a list of YuyueServicelist entries and an update-time string; every accessor stores or
 * returns the reference exactly as given, with no copying or checks.
 */
package com.bratezo.yilingdoctor.teach.info;

import java.io.Serializable;
import java.util.List;

public class DataHome implements Serializable{
    private List<YuyueServicelist> reservationListBytechnicianId2;
    private String updateTime;


    /**
     * Returns null until the setter is called, since nothing initialises the list.
     */
    public List<YuyueServicelist> getReservationListBytechnicianId2() {
        return reservationListBytechnicianId2;
    }

    public void setReservationListBytechnicianId2(List<YuyueServicelist> reservationListBytechnicianId2) {
        this.reservationListBytechnicianId2 = reservationListBytechnicianId2;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
