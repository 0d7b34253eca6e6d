/*
 * Plain bean for one person's record: identity fields, a relation, a time, and a set of vital-sign
 * and urine readings, each held as a String. The afinal @Id annotation ties id to the primary-key
 * column, so the class can be stored through afinal's SQLite layer. The rest is getter and setter
 * pairs with no checks or conversion.
 */
package com.bratezo.yilingdoctor.healthy.info;

import net.tsz.afinal.annotation.sqlite.Id;

public class MobileUser {
	
	private String creator;
	/**
	 * afinal maps this field to the primary-key column named id.
	 */
	@Id(column = "id")
	private String id;
	private String mobilename;
	
	private String relation;
	private String shousuo;
	private String shuzhang;
	/**
	 * Capitalised, unlike the other fields; getTime and setTime are its only accessors, and
	 * setTime can assign it without this because the parameter name differs in case.
	 */
	private String Time;
	
	//脉搏
	private String pulse;
	//血氧饱和度
	private String spO2;
	//体温
	private String temperature;
	//血糖
	private String bloodSugar;
	/**
	 * The urine readings below are raw strings with no unit or range check, so any parsing into
	 * numbers has to happen where they are read.
	 */
	private String urineUbg;
	private String urineLeu;
	private String urinePH;
	private String urineNit;
	private String urineGlu;
	private String urinePro;
	private String urineVC;
	private String urineSG;
	private String urineBil;
	private String urineKet;
	private String urineBld;
	private String mean;

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public String getId() {
		return id;
	}

	/**
	 * Accepts any value, including null; nothing here checks that the key is unique.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getMobilename() {
		return mobilename;
	}

	public void setMobilename(String mobilename) {
		this.mobilename = mobilename;
	}

	/**
	 * shousuo and shuzhang follow the same plain get/set pattern as the other readings, with no
	 * conversion.
	 */
	public String getShousuo() {
		return shousuo;
	}

	public void setShousuo(String shousuo) {
		this.shousuo = shousuo;
	}

	public String getShuzhang() {
		return shuzhang;
	}

	public void setShuzhang(String shuzhang) {
		this.shuzhang = shuzhang;
	}

	public String getPulse() {
		return pulse;
	}

	public void setPulse(String pulse) {
		this.pulse = pulse;
	}

	public String getSpO2() {
		return spO2;
	}

	public void setSpO2(String spO2) {
		this.spO2 = spO2;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getBloodSugar() {
		return bloodSugar;
	}

	public void setBloodSugar(String bloodSugar) {
		this.bloodSugar = bloodSugar;
	}

	public String getUrineUbg() {
		return urineUbg;
	}

	public void setUrineUbg(String urineUbg) {
		this.urineUbg = urineUbg;
	}

	public String getUrineLeu() {
		return urineLeu;
	}

	public void setUrineLeu(String urineLeu) {
		this.urineLeu = urineLeu;
	}

	public String getUrinePH() {
		return urinePH;
	}

	public void setUrinePH(String urinePH) {
		this.urinePH = urinePH;
	}

	public String getUrineNit() {
		return urineNit;
	}

	public void setUrineNit(String urineNit) {
		this.urineNit = urineNit;
	}

	public String getUrineGlu() {
		return urineGlu;
	}

	public void setUrineGlu(String urineGlu) {
		this.urineGlu = urineGlu;
	}

	public String getUrinePro() {
		return urinePro;
	}

	public void setUrinePro(String urinePro) {
		this.urinePro = urinePro;
	}

	public String getUrineVC() {
		return urineVC;
	}

	public void setUrineVC(String urineVC) {
		this.urineVC = urineVC;
	}

	public String getUrineSG() {
		return urineSG;
	}

	public void setUrineSG(String urineSG) {
		this.urineSG = urineSG;
	}

	public String getUrineBil() {
		return urineBil;
	}

	public void setUrineBil(String urineBil) {
		this.urineBil = urineBil;
	}

	public String getUrineKet() {
		return urineKet;
	}

	public void setUrineKet(String urineKet) {
		this.urineKet = urineKet;
	}

	public String getUrineBld() {
		return urineBld;
	}

	public void setUrineBld(String urineBld) {
		this.urineBld = urineBld;
	}

	public String getMean() {
		return mean;
	}

	public void setMean(String mean) {
		this.mean = mean;
	}
}
