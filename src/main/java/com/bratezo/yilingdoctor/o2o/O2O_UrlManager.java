/*
 * Holds the URLs of the O2O service endpoints. Each one is built by appending a .do path to
 * HttpTools.O2oBaseUrl, and the evaluation and follow-up constants point to the same path.
 */
package com.bratezo.yilingdoctor.o2o;

import com.bratezo.yilingdoctor.tools.HttpTools;

/**
 * The values are fixed when this class is first initialized, so a later change to
 * HttpTools.O2oBaseUrl does not reach these strings.
 */
public class O2O_UrlManager {
	/**
	 * 评论
	 */
	public static final String PINGLUN = HttpTools.O2oBaseUrl
			+ "tEvaluateNew/saveTEvaluateNew.do";

	/**
	 * 预约
	 */
	public static final String YUYUE = HttpTools.O2oBaseUrl
			+ "reservationList/saveReserveInfo.do";

	public static final String YUYUE_OVER = HttpTools.O2oBaseUrl
			+ "reservationList/updateServerCompletes.do";// 确定完成过服务

	/**
	 * 追加
	 */
	public static final String ZHUIJIA = HttpTools.O2oBaseUrl
			+ "tEvaluateNew/saveTEvaluateNew.do";

	/**
	 * 查询是否购买
	 */
	public static final String PURCHASE = HttpTools.O2oBaseUrl
			+ "weixinPay/queryIsPurchaseGoods.do";

	/**
	 * 查询购买商品列表
	 */
	public static final String DETAIL_PURCHASE = HttpTools.O2oBaseUrl
			+ "tradeOrder/queryPurchaseGoods.do";

}
