/*
 * Wraps one list of GoodsCategory entries, and the getter returns the stored reference, so edits
 * made through it change this object.
 */
package com.bratezo.yilingdoctor.o2o.info;

import java.util.List;

public class main_Date {
    private List<GoodsCategory> goodscList;

    public List<GoodsCategory> getGoodscList() {
        return goodscList;
    }

    public void setGoodscList(List<GoodsCategory> goodscList) {
        this.goodscList = goodscList;
    }
}
