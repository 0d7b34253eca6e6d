/*
 * Holds one item's image, code, price, quantity and name as strings, with accessors that pass
 * values through unchanged; it is Serializable, so it can be written through standard Java object
 * streams.
 */
package com.bratezo.yilingdoctor.teach.info;

import java.io.Serializable;

/**
讲解：商品详情
 */
public class GoodsList implements Serializable{

  private String goodImage;//（商品图片）

  private String goodsCode;//（商品编号）

  /**
   * Price and quantity are both kept as text, so a caller must parse values such as "12.50" and
   * "3" before multiplying them; nothing here checks their format.
   */
  private String goodPrice;//（金额）

  private String goodsNum;//（数量）

  private String goodsName;//（商品名称）


    public String getGoodImage() {
        return goodImage;
    }

    public void setGoodImage(String goodImage) {
        this.goodImage = goodImage;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getGoodPrice() {
        return goodPrice;
    }

    public void setGoodPrice(String goodPrice) {
        this.goodPrice = goodPrice;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }
}
