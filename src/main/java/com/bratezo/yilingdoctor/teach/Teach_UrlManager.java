package com.bratezo.yilingdoctor.teach;

import com.bratezo.yilingdoctor.tools.HttpTools;

/**
 * 技师（我的服务）接口地址：O2O 服务器地址加路径
 */
public class Teach_UrlManager {
	/** 技师的订单、积分、推荐、评论数和认证状态 */
	public static final String TEACHINFO = HttpTools.O2oBaseUrl
			+ "technician/getTechnicianNum.do";

	/** 技师的订单 */
	public static final String DINGDAN = HttpTools.O2oBaseUrl
			+ "reservationList/getMyReservationList.do";

	/** 积分记录（获得和兑换） */
	public static final String JIFEN = HttpTools.O2oBaseUrl
			+ "technicianScale/getScaleList.do";

	/** 推荐的会员 */
	public static final String TUIJIAN = HttpTools.O2oBaseUrl
			+ "technician/getRecommendList.do";

	/** 收到的评论 */
	public static final String EVALUATE = HttpTools.O2oBaseUrl
			+ "tEvaluateNew/getEvaluateByTechnicianId.do";
}
