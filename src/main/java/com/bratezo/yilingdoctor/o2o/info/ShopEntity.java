/*
 * Models a three-level nested record. ShopEntity holds a message, a status code and a DataEntity;
 * the DataEntity repeats its own message and status and holds one GoodsInfoEntity with the goods'
 * codes, prices, dates, flags and counts. All three levels are plain mutable holders: setters
 * store values as given and getters return them unchanged, with no validation or cross-field
 * checks. Reaching the goods data means walking getData().getGoodsInfo(), and either step yields
 * null if the matching setter was never called. None of the three classes implements Serializable.
 */
package com.bratezo.yilingdoctor.o2o.info;

public class ShopEntity {

	private DataEntity data;
	private String message;
	/**
	 * status is a primitive int, so it reads 0 until setStatus is called, and that 0 is
	 * indistinguishable from an explicit 0.
	 */
	private int status;

	public void setMessage(String message) {
		this.message = message;
	}

	public void setData(DataEntity data) {
		this.data = data;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public DataEntity getData() {
		return data;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * DataEntity is static, so it can be created with new ShopEntity.DataEntity() without an outer
	 * instance and keeps no hidden reference to one.
	 */
	public static class DataEntity {

		/**
		 * This message and status are separate from the outer ShopEntity fields of the same names,
		 * and nothing keeps the two levels in step.
		 */
		private String message;
		private GoodsInfoEntity goodsInfo;
		private int status;

		public void setMessage(String message) {
			this.message = message;
		}

		public void setGoodsInfo(GoodsInfoEntity goodsInfo) {
			this.goodsInfo = goodsInfo;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getMessage() {
			return message;
		}

		public GoodsInfoEntity getGoodsInfo() {
			return goodsInfo;
		}

		public int getStatus() {
			return status;
		}

		/**
		 * GoodsInfoEntity is likewise static and nested inside DataEntity, so code outside names
		 * it as ShopEntity.DataEntity.GoodsInfoEntity.
		 */
		public static class GoodsInfoEntity {

			private String goodsCode;
			private long createDate;
			private String goodsName;

			/**
			 * num and goodsNum are distinct ints with no code tying them together, so setting one
			 * leaves the other at its previous value or 0.
			 */
			private int num;

			/**
			 * goPrice and goodsPrice are doubles while price and preferentialPrice are ints, so
			 * mixing them promotes to double and casting back truncates; for example, a goodsPrice
			 * of 19.9 cast to int becomes 19.
			 */
			private double goPrice;
			private double goodsPrice;
			private int goodsNum;
			private String remark;
			/**
			 * isPurchase, isReservation and isDelete hold flags as Strings, so tests on them need
			 * equals on the expected text, and an unset flag is null.
			 */
			private String isPurchase;
			/**
			 * purStartdate and purEnddate are independent longs: nothing here requires the start
			 * to come before the end, and both read 0 when unset.
			 */
			private long purStartdate;
			private long purEnddate;
			private int purQuantity;
			private String purType;
			private int storeScale;
			private String url;
			private String categoryName;
			private String goodsImage;
			/**
			 * createDate1, onDate1 and offDate1 are separate from createDate, onDate and offDate,
			 * and no code copies between them, so each field must be set on its own.
			 */
			private long createDate1;
			private String operator;
			private int technicianScale;
			private String measureUnit;
			private String goodsIntroUrl;
			private long onDate1;
			private long offDate1;
			private String goodsIntroduction;
			private int price;
			private int goodsOrder;
			private long onDate;
			private long offDate;
			/**
			 * serverTime is an int rather than a long like the date fields, so it cannot hold
			 * values above Integer.MAX_VALUE (2147483647).
			 */
			private int serverTime;
			private String introduction;
			private int preferentialPrice;
			private String isReservation;
			private String categoryCode;
			private String isDelete;
			private int purFrequency;
			private int id;

			/**
			 * A getter called before its setter returns the Java default for its field's type: 0,
			 * 0.0 or null.
			 */
			public double getGoPrice() {
				return goPrice;
			}

			public void setGoPrice(double goPrice) {
				this.goPrice = goPrice;
			}

			public double getGoodsPrice() {
				return goodsPrice;
			}

			public void setGoodsPrice(double goodsPrice) {
				this.goodsPrice = goodsPrice;
			}

			public int getNum() {
				return num;
			}

			public void setNum(int num) {
				this.num = num;
			}

			public String getGoodsCode() {
				return goodsCode;
			}

			public void setGoodsCode(String goodsCode) {
				this.goodsCode = goodsCode;
			}

			public long getCreateDate() {
				return createDate;
			}

			public void setCreateDate(long createDate) {
				this.createDate = createDate;
			}

			public String getGoodsName() {
				return goodsName;
			}

			public void setGoodsName(String goodsName) {
				this.goodsName = goodsName;
			}

			public int getGoodsNum() {
				return goodsNum;
			}

			public void setGoodsNum(int goodsNum) {
				this.goodsNum = goodsNum;
			}

			public String getRemark() {
				return remark;
			}

			public void setRemark(String remark) {
				this.remark = remark;
			}

			public String getIsPurchase() {
				return isPurchase;
			}

			public void setIsPurchase(String isPurchase) {
				this.isPurchase = isPurchase;
			}

			public long getPurStartdate() {
				return purStartdate;
			}

			public void setPurStartdate(long purStartdate) {
				this.purStartdate = purStartdate;
			}

			public long getPurEnddate() {
				return purEnddate;
			}

			public void setPurEnddate(long purEnddate) {
				this.purEnddate = purEnddate;
			}

			public int getPurQuantity() {
				return purQuantity;
			}

			public void setPurQuantity(int purQuantity) {
				this.purQuantity = purQuantity;
			}

			public String getPurType() {
				return purType;
			}

			public void setPurType(String purType) {
				this.purType = purType;
			}

			public int getStoreScale() {
				return storeScale;
			}

			public void setStoreScale(int storeScale) {
				this.storeScale = storeScale;
			}

			public String getUrl() {
				return url;
			}

			public void setUrl(String url) {
				this.url = url;
			}

			public String getCategoryName() {
				return categoryName;
			}

			public void setCategoryName(String categoryName) {
				this.categoryName = categoryName;
			}

			public String getGoodsImage() {
				return goodsImage;
			}

			public void setGoodsImage(String goodsImage) {
				this.goodsImage = goodsImage;
			}

			public long getCreateDate1() {
				return createDate1;
			}

			public void setCreateDate1(long createDate1) {
				this.createDate1 = createDate1;
			}

			public String getOperator() {
				return operator;
			}

			public void setOperator(String operator) {
				this.operator = operator;
			}

			public int getTechnicianScale() {
				return technicianScale;
			}

			public void setTechnicianScale(int technicianScale) {
				this.technicianScale = technicianScale;
			}

			public String getMeasureUnit() {
				return measureUnit;
			}

			public void setMeasureUnit(String measureUnit) {
				this.measureUnit = measureUnit;
			}

			public String getGoodsIntroUrl() {
				return goodsIntroUrl;
			}

			public void setGoodsIntroUrl(String goodsIntroUrl) {
				this.goodsIntroUrl = goodsIntroUrl;
			}

			public long getOnDate1() {
				return onDate1;
			}

			public void setOnDate1(long onDate1) {
				this.onDate1 = onDate1;
			}

			public long getOffDate1() {
				return offDate1;
			}

			public void setOffDate1(long offDate1) {
				this.offDate1 = offDate1;
			}

			public String getGoodsIntroduction() {
				return goodsIntroduction;
			}

			public void setGoodsIntroduction(String goodsIntroduction) {
				this.goodsIntroduction = goodsIntroduction;
			}

			public int getPrice() {
				return price;
			}

			public void setPrice(int price) {
				this.price = price;
			}

			public int getGoodsOrder() {
				return goodsOrder;
			}

			public void setGoodsOrder(int goodsOrder) {
				this.goodsOrder = goodsOrder;
			}

			public long getOnDate() {
				return onDate;
			}

			public void setOnDate(long onDate) {
				this.onDate = onDate;
			}

			public long getOffDate() {
				return offDate;
			}

			public void setOffDate(long offDate) {
				this.offDate = offDate;
			}

			public int getServerTime() {
				return serverTime;
			}

			public void setServerTime(int serverTime) {
				this.serverTime = serverTime;
			}

			public String getIntroduction() {
				return introduction;
			}

			public void setIntroduction(String introduction) {
				this.introduction = introduction;
			}

			public int getPreferentialPrice() {
				return preferentialPrice;
			}

			public void setPreferentialPrice(int preferentialPrice) {
				this.preferentialPrice = preferentialPrice;
			}

			public String getIsReservation() {
				return isReservation;
			}

			public void setIsReservation(String isReservation) {
				this.isReservation = isReservation;
			}

			public String getCategoryCode() {
				return categoryCode;
			}

			public void setCategoryCode(String categoryCode) {
				this.categoryCode = categoryCode;
			}

			public String getIsDelete() {
				return isDelete;
			}

			public void setIsDelete(String isDelete) {
				this.isDelete = isDelete;
			}

			public int getPurFrequency() {
				return purFrequency;
			}

			public void setPurFrequency(int purFrequency) {
				this.purFrequency = purFrequency;
			}

			/**
			 * id defaults to 0 when never set, so an entity with id 0 cannot be told apart from
			 * one whose id was never assigned.
			 */
			public int getId() {
				return id;
			}

			public void setId(int id) {
				this.id = id;
			}
		}
	}
}
