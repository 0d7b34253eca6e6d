/*
 * Holds one person's record from the server's healthList array: identity fields, vital signs,
 * urine, glucose and blood-count values, histograms and record metadata, with one getter and one
 * setter per field. MobileUserActivity builds a list of these from the JSON reply but reads only
 * personname. Primitive fields read 0 and String fields read null until they are set.
 */
package com.bratezo.yilingdoctor.healthy.mobilemedical;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class structure. Adding,
 * removing or retyping a field changes it, and instances serialized before the change can no
 * longer be read.
 */
public class Mobilemedical implements Serializable {

	/**
	 * Rows in the user list are identified by position, not by id or personcode; neither is read
	 * by the activity.
	 */
	private String id;// 唯一标识
	private String personcode;// 个人标示
	/**
	 * Coded values are kept as raw ints and nothing here maps them to labels. Because int defaults
	 * to 0, a 0 cannot be told apart from a value that was never set.
	 */
	private int persontype;// 类型
	/**
	 * This is the row text in the user list and the only value passed to the detail screen.
	 */
	private String personname;// 姓名
	private int gender;// 性别
	private String idcode;// 身份证
	/**
	 * Held as a long with no date conversion in this class; createdate is stored the same way.
	 */
	private long birthday;// 出生日期
	private int nation;// 民族
	private int race;// 种族
	private String photo;// 头像地址
	private String address;// 现居住地址
	/**
	 * Height is an int, so fractional values cannot be stored here, while weight and bmi are
	 * floats. bmi is stored as given, not computed, so changing height or weight leaves it
	 * unchanged.
	 */
	private int height;// 身高
	private float weight;// 体重
	private float bmi;// 体重指数
	/**
	 * Blood pressure is kept as four separate ints, systolic and diastolic for each arm, with no
	 * check that systolic exceeds diastolic.
	 */
	private int leftsys;// 左上肢血压收缩压
	private int leftdia;// 左上肢血压舒张压
	private int rightsys;// 右上肢血压收缩压
	private int rightdia;// 右上肢血压舒张压
	private int pr;// 脉率
	private int hr;// 心率
	private int spo2;// 血氧饱和度SPO2
	private float temp;// 体温
	private int resp;// 呼吸
	/**
	 * The ECG data and report are stored as opaque strings; this class does not parse them.
	 */
	private String ecgData;// ECG
	private String ecgReport;// 心电报告
	private String urineleu;// 尿液分析-白细胞
	/**
	 * urineph and urinesg are floats and default to 0, while the other urine items are Strings and
	 * default to null, so a missing value looks different depending on the field.
	 */
	private float urineph;// 尿液分析-PH
	private String urinenit;// 尿液分析-亚硝酸盐
	private String urineglu;// 尿液分析-尿糖
	private String urinepro;// 尿液分析-尿蛋白
	private String urinevc;// 尿液分析-维生素C
	private float urinesg;// 尿液分析-比重
	private String urineubg;// 尿液分析-尿胆原
	private String urinebil;// 尿液分析-胆红素
	private String urineket;// 尿液分析-酮体
	private String urinebld;// 尿液分析-潜血
	private float beforemealfbg;// 餐前血糖
	private float aftermealfbg;// 餐后血糖
	private float wbc;// 白细胞数量
	private float lymph;// 淋巴细胞绝对数量
	private float mid;// 中间细胞绝对数量
	private float gran;// 粒细胞绝对数量
	/**
	 * Percentages are stored independently of the absolute counts above, so nothing keeps lymph
	 * and lymphpercent consistent with each other.
	 */
	private float lymphpercent;// 淋巴细胞百分比
	private float midpercent;// 中间细胞百分比
	private float granpercent;// 粒细胞百分比
	private float rbc;// 红细胞数量
	private float hgb;// 血红蛋白(HGB)
	private float mcv;// 平均红细胞体积(MCV)
	private float mch;// 平均血红蛋白含量(MCH)
	private float mchc;// 平均血红蛋白浓度(MCHC)
	private float rdwCv;// 红细胞分布宽度-CV
	private float rdwSd;// 红细胞分布宽度-SD
	private float hct;// 血球压积(HCT)
	private float plt;// 血小板数量(PLT)
	private float mpv;// 平均血小板体积(MPV)
	private float pdw;// 血小板分布宽度(PDW)
	private float pct;// 血小板压积(PCT)
	private float pLcr;// 大血小板比率(P-LCR)
	/**
	 * The histograms are kept as strings and are neither decoded nor validated here.
	 */
	private String wbchistogram;// 白细胞形态分布直方图
	private String rbchistogram;// 红细胞形态分布直方图
	private String plthistogram;// 血小板形态分布直方图
	private String saasid;// 服务商
	private String orgid;// 所属组织机构
	private String creater;// 创建人标识
	private long createdate;// 创建时间
	private String devicesn;// 设备序列号
	private int sourcetype;// 来源
	private long version;// 版本号

	public String getId() {
		return id;
	}

	/**
	 * Setters store the argument as given, with no null or range checks, so values such as a
	 * negative height or a null id are kept unchanged.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getPersoncode() {
		return personcode;
	}

	public void setPersoncode(String personcode) {
		this.personcode = personcode;
	}

	public int getPersontype() {
		return persontype;
	}

	public void setPersontype(int persontype) {
		this.persontype = persontype;
	}

	public String getPersonname() {
		return personname;
	}

	public void setPersonname(String personname) {
		this.personname = personname;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getIdcode() {
		return idcode;
	}

	public void setIdcode(String idcode) {
		this.idcode = idcode;
	}

	public long getBirthday() {
		return birthday;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public int getNation() {
		return nation;
	}

	public void setNation(int nation) {
		this.nation = nation;
	}

	public int getRace() {
		return race;
	}

	public void setRace(int race) {
		this.race = race;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public float getBmi() {
		return bmi;
	}

	public void setBmi(float bmi) {
		this.bmi = bmi;
	}

	public int getLeftsys() {
		return leftsys;
	}

	public void setLeftsys(int leftsys) {
		this.leftsys = leftsys;
	}

	public int getLeftdia() {
		return leftdia;
	}

	public void setLeftdia(int leftdia) {
		this.leftdia = leftdia;
	}

	public int getRightsys() {
		return rightsys;
	}

	public void setRightsys(int rightsys) {
		this.rightsys = rightsys;
	}

	public int getRightdia() {
		return rightdia;
	}

	public void setRightdia(int rightdia) {
		this.rightdia = rightdia;
	}

	public int getPr() {
		return pr;
	}

	public void setPr(int pr) {
		this.pr = pr;
	}

	public int getHr() {
		return hr;
	}

	public void setHr(int hr) {
		this.hr = hr;
	}

	public int getSpo2() {
		return spo2;
	}

	public void setSpo2(int spo2) {
		this.spo2 = spo2;
	}

	public float getTemp() {
		return temp;
	}

	public void setTemp(float temp) {
		this.temp = temp;
	}

	public int getResp() {
		return resp;
	}

	public void setResp(int resp) {
		this.resp = resp;
	}

	public String getEcgData() {
		return ecgData;
	}

	public void setEcgData(String ecgData) {
		this.ecgData = ecgData;
	}

	public String getEcgReport() {
		return ecgReport;
	}

	public void setEcgReport(String ecgReport) {
		this.ecgReport = ecgReport;
	}

	public String getUrineleu() {
		return urineleu;
	}

	public void setUrineleu(String urineleu) {
		this.urineleu = urineleu;
	}

	public float getUrineph() {
		return urineph;
	}

	public void setUrineph(float urineph) {
		this.urineph = urineph;
	}

	public String getUrinenit() {
		return urinenit;
	}

	public void setUrinenit(String urinenit) {
		this.urinenit = urinenit;
	}

	public String getUrineglu() {
		return urineglu;
	}

	public void setUrineglu(String urineglu) {
		this.urineglu = urineglu;
	}

	public String getUrinepro() {
		return urinepro;
	}

	public void setUrinepro(String urinepro) {
		this.urinepro = urinepro;
	}

	public String getUrinevc() {
		return urinevc;
	}

	public void setUrinevc(String urinevc) {
		this.urinevc = urinevc;
	}

	public float getUrinesg() {
		return urinesg;
	}

	public void setUrinesg(float urinesg) {
		this.urinesg = urinesg;
	}

	public String getUrineubg() {
		return urineubg;
	}

	public void setUrineubg(String urineubg) {
		this.urineubg = urineubg;
	}

	public String getUrinebil() {
		return urinebil;
	}

	public void setUrinebil(String urinebil) {
		this.urinebil = urinebil;
	}

	public String getUrineket() {
		return urineket;
	}

	public void setUrineket(String urineket) {
		this.urineket = urineket;
	}

	public String getUrinebld() {
		return urinebld;
	}

	public void setUrinebld(String urinebld) {
		this.urinebld = urinebld;
	}

	public float getBeforemealfbg() {
		return beforemealfbg;
	}

	public void setBeforemealfbg(float beforemealfbg) {
		this.beforemealfbg = beforemealfbg;
	}

	public float getAftermealfbg() {
		return aftermealfbg;
	}

	public void setAftermealfbg(float aftermealfbg) {
		this.aftermealfbg = aftermealfbg;
	}

	public float getWbc() {
		return wbc;
	}

	public void setWbc(float wbc) {
		this.wbc = wbc;
	}

	public float getLymph() {
		return lymph;
	}

	public void setLymph(float lymph) {
		this.lymph = lymph;
	}

	public float getMid() {
		return mid;
	}

	public void setMid(float mid) {
		this.mid = mid;
	}

	public float getGran() {
		return gran;
	}

	public void setGran(float gran) {
		this.gran = gran;
	}

	public float getLymphpercent() {
		return lymphpercent;
	}

	public void setLymphpercent(float lymphpercent) {
		this.lymphpercent = lymphpercent;
	}

	public float getMidpercent() {
		return midpercent;
	}

	public void setMidpercent(float midpercent) {
		this.midpercent = midpercent;
	}

	public float getGranpercent() {
		return granpercent;
	}

	public void setGranpercent(float granpercent) {
		this.granpercent = granpercent;
	}

	public float getRbc() {
		return rbc;
	}

	public void setRbc(float rbc) {
		this.rbc = rbc;
	}

	public float getHgb() {
		return hgb;
	}

	public void setHgb(float hgb) {
		this.hgb = hgb;
	}

	public float getMcv() {
		return mcv;
	}

	public void setMcv(float mcv) {
		this.mcv = mcv;
	}

	public float getMch() {
		return mch;
	}

	public void setMch(float mch) {
		this.mch = mch;
	}

	public float getMchc() {
		return mchc;
	}

	public void setMchc(float mchc) {
		this.mchc = mchc;
	}

	public float getRdwCv() {
		return rdwCv;
	}

	public void setRdwCv(float rdwCv) {
		this.rdwCv = rdwCv;
	}

	public float getRdwSd() {
		return rdwSd;
	}

	public void setRdwSd(float rdwSd) {
		this.rdwSd = rdwSd;
	}

	public float getHct() {
		return hct;
	}

	public void setHct(float hct) {
		this.hct = hct;
	}

	public float getPlt() {
		return plt;
	}

	public void setPlt(float plt) {
		this.plt = plt;
	}

	public float getMpv() {
		return mpv;
	}

	public void setMpv(float mpv) {
		this.mpv = mpv;
	}

	public float getPdw() {
		return pdw;
	}

	public void setPdw(float pdw) {
		this.pdw = pdw;
	}

	public float getPct() {
		return pct;
	}

	public void setPct(float pct) {
		this.pct = pct;
	}

	/**
	 * The accessor names keep a lower-case p right after get and set, matching the field's
	 * spelling rather than capitalising it.
	 */
	public float getpLcr() {
		return pLcr;
	}

	public void setpLcr(float pLcr) {
		this.pLcr = pLcr;
	}

	public String getWbchistogram() {
		return wbchistogram;
	}

	public void setWbchistogram(String wbchistogram) {
		this.wbchistogram = wbchistogram;
	}

	public String getRbchistogram() {
		return rbchistogram;
	}

	public void setRbchistogram(String rbchistogram) {
		this.rbchistogram = rbchistogram;
	}

	public String getPlthistogram() {
		return plthistogram;
	}

	public void setPlthistogram(String plthistogram) {
		this.plthistogram = plthistogram;
	}

	public String getSaasid() {
		return saasid;
	}

	public void setSaasid(String saasid) {
		this.saasid = saasid;
	}

	public String getOrgid() {
		return orgid;
	}

	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}

	public String getCreater() {
		return creater;
	}

	public void setCreater(String creater) {
		this.creater = creater;
	}

	public long getCreatedate() {
		return createdate;
	}

	public void setCreatedate(long createdate) {
		this.createdate = createdate;
	}

	public String getDevicesn() {
		return devicesn;
	}

	public void setDevicesn(String devicesn) {
		this.devicesn = devicesn;
	}

	public int getSourcetype() {
		return sourcetype;
	}

	public void setSourcetype(int sourcetype) {
		this.sourcetype = sourcetype;
	}

	/**
	 * The version is only stored and returned; nothing in this class compares or increments it.
	 */
	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

}
