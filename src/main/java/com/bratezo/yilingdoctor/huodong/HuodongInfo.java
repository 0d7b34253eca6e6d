/*
 * Holds one activity entry as parsed by fastjson from the activityList array. It travels to the
 * details screen as an Intent extra. MyHuodongAdapter displays its name and loads its picway as an
 * image.
 */
package com.bratezo.yilingdoctor.huodong;

import java.io.Serializable;

/**
 * Serializable is what allows HuodongActivity to put an instance into an Intent extra.
 */
public class HuodongInfo implements Serializable {

	private String activitycode;
	/**
	 * Shown as the row text in MyHuodongAdapter; null or empty hides that text.
	 */
	private String activityname;
	/**
	 * The int fields stay 0 when their key is absent from the JSON.
	 */
	private int activityid;
	private String activitytitle;
	private int auditstatus;
	private String buildfiletime;
	private String endtime;
	private String handler;
	/**
	 * Passed to ImageLoader as the image URI of the row in MyHuodongAdapter.
	 */
	private String picway;
	private String starttime;
	private String lunbo;
	private String acdiscription;  //描述
	private String url;          //URL链接
	private int votenumber;        //投票数
	private int enternumber;   //报名人数
	
	public String getLunbo() {
		return lunbo;
	}
	public void setLunbo(String lunbo) {
		this.lunbo = lunbo;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getActivityid() {
		return activityid;
	}
	public void setActivityid(int activityid) {
		this.activityid = activityid;
	}
	public String getAcdiscription() {
		return acdiscription;
	}
	public void setAcdiscription(String acdiscription) {
		this.acdiscription = acdiscription;
	}
	public int getVotenumber() {
		return votenumber;
	}
	public void setVotenumber(int votenumber) {
		this.votenumber = votenumber;
	}
	public int getEnternumber() {
		return enternumber;
	}
	public void setEnternumber(int enternumber) {
		this.enternumber = enternumber;
	}
	public String getActivitycode() {
		return activitycode;
	}
	public void setActivitycode(String activitycode) {
		this.activitycode = activitycode;
	}
	public String getActivityname() {
		return activityname;
	}
	public void setActivityname(String activityname) {
		this.activityname = activityname;
	}
	public String getActivitytitle() {
		return activitytitle;
	}
	public void setActivitytitle(String activitytitle) {
		this.activitytitle = activitytitle;
	}
	public int getAuditstatus() {
		return auditstatus;
	}
	public void setAuditstatus(int auditstatus) {
		this.auditstatus = auditstatus;
	}
	public String getBuildfiletime() {
		return buildfiletime;
	}
	public void setBuildfiletime(String buildfiletime) {
		this.buildfiletime = buildfiletime;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public String getHandler() {
		return handler;
	}
	public void setHandler(String handler) {
		this.handler = handler;
	}
	public String getPicway() {
		return picway;
	}
	public void setPicway(String picway) {
		this.picway = picway;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	/**
	 * Prints only eight of the fields, under the label "ActivityList"; url, activityid,
	 * activitytitle, lunbo, the description and both counts are left out.
	 */
	@Override
	public String toString() {
		return "ActivityList [activitycode=" + activitycode + ", activityname="
				+ activityname + ", auditstatus=" + auditstatus + ", buildfiletime=" + buildfiletime
				+ ", endtime=" + endtime + ", handler=" + handler + " picway="
				+ picway + ", starttime=" + starttime + "]";
	}
}
