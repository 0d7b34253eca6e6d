/*
 * Non-serializable attachment record with the same nine string fields and accessors as Attach. It
 * has no constructor logic, defaults or validation, so every field starts null until its setter
 * runs. Because it does not implement Serializable, it cannot go through Java serialization the
 * way Attach can. Width and height are strings, not numbers.
 */
package com.bratezo.yilingdoctor.weibo.info;

/**
 * 图片 activity 附件
 */
public class WeiboAttachInfo {
	private String cc_id;
	private String attach_id;
	private String attach_name;
	private String attach_extension;
	private String attach_origin;
	private String attach_origin_width;
	private String attach_origin_height;
	private String attach_middle;
	private String attach_small;

	public String getCc_id() {
		return cc_id;
	}

	public void setCc_id(String cc_id) {
		this.cc_id = cc_id;
	}

	public String getAttach_id() {
		return attach_id;
	}

	public void setAttach_id(String attach_id) {
		this.attach_id = attach_id;
	}

	public String getAttach_name() {
		return attach_name;
	}

	public void setAttach_name(String attach_name) {
		this.attach_name = attach_name;
	}

	public String getAttach_extension() {
		return attach_extension;
	}

	public void setAttach_extension(String attach_extension) {
		this.attach_extension = attach_extension;
	}

	public String getAttach_origin() {
		return attach_origin;
	}

	public void setAttach_origin(String attach_origin) {
		this.attach_origin = attach_origin;
	}

	public String getAttach_origin_width() {
		return attach_origin_width;
	}

	public void setAttach_origin_width(String attach_origin_width) {
		this.attach_origin_width = attach_origin_width;
	}

	public String getAttach_origin_height() {
		return attach_origin_height;
	}

	public void setAttach_origin_height(String attach_origin_height) {
		this.attach_origin_height = attach_origin_height;
	}

	public String getAttach_middle() {
		return attach_middle;
	}

	public void setAttach_middle(String attach_middle) {
		this.attach_middle = attach_middle;
	}

	public String getAttach_small() {
		return attach_small;
	}

	public void setAttach_small(String attach_small) {
		this.attach_small = attach_small;
	}

}
