/*
 * Stand-in for the WeChat Pay and Alipay client SDKs, which can't be had here. GoPayActivity hands
 * it the prepay data or signed order that the server made; it pays nothing and answers unpaid.
 * Only a test's own call to setAnswerPaid changes that answer.
 */
package com.bratezo.yilingdoctor.o2o.ui;

public class PayStandIn {

	private static boolean answerPaid = false;

	/** For tests only. */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	/**
	 * @param channel "weixin" or "alipay"
	 * @param order the server's prepay data or signed order string
	 * @return whether the payment went through (false unless a test set it)
	 */
	static boolean pay(String channel, String order) {
		return answerPaid;
	}
}
