/*
 * Fills a read-only assessment screen from two sources. The person's name, sex and birthday come
 * from the UserModel singleton. The risk, intervention, result, expert, record name and content
 * come from an ExpertAssessInfo passed as a serializable extra. initView does all the work once,
 * in onCreate: it reads the values, turns the birthday into an age label and the numeric result
 * into a word, blanks missing text, and writes each value into its view. Umeng page tracking
 * covers the time between onResume and onPause.
 */
package com.bratezo.yilingdoctor.healthy.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.healthy.info.ExpertAssessInfo;
import com.bratezo.yilingdoctor.tools.TimeTools;

import net.tsz.afinal.annotation.view.ViewInject;

public class DetailExpertAssessActivity extends MyBaseActivity{

	@ViewInject(id = R.id.back_title)
	private ImageView btn_back;
	
	@ViewInject(id = R.id.content_title)
	private TextView text_title;
	
	@ViewInject(id = R.id.name_detailexpertassess)
	private TextView text_name;
	
	@ViewInject(id = R.id.age_detailexpertassess)
	private TextView text_age;
	
	@ViewInject(id = R.id.sex_detailexpertassess)
	private TextView text_sex;
	
	@ViewInject(id = R.id.dangerType_detailexpertassess)
	private TextView text_dangerType;
	
	@ViewInject(id = R.id.ganyuResulte_detailexpertassess)
	private TextView text_ganyuResulte;
	
	@ViewInject(id = R.id.ganyuWay_detailexpertassess)
	private TextView text_ganyuWay;
	
	@ViewInject(id = R.id.recordContent_detailexpertassess)
	private TextView text_recordContent;
	
	@ViewInject(id = R.id.recordName_detailexpertassess)
	private TextView text_recordName;
	
	@ViewInject(id = R.id.expertName_detailexpertassess)
	private TextView text_expertName;
	
	/**
	 * Working copies of the displayed values, assigned only inside initView.
	 */
	private String title;
	private String name;
	private String age;
	private String sex;
	private String riskId;
	private String interId;
	private String result;
	private String expert;
	private String recordName;
	private String recordContent;
	
	public static final String TAG = "DetailExpertAssessActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailexpertassess);
		MyApplication.getInstance().addActivity(this);
		initView();
	}
	
	private void initView(){
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		name = UserModel.getInstance().getTrueName();
		
		String date = UserModel.getInstance().getBirthday();
		if(date != null && date.contains("-")){
			// Keeps the text before the first space, then the text before the first dash, so only
			// the year remains. If the birth year is 30 below the year TimeTools.getDate("yyyy")
			// gives, the label is 31 followed by 岁, because the birth year itself counts as one.
			date = date.split(" ")[0].split("-")[0];
			age = (Integer.parseInt(TimeTools.getDate("yyyy"),10) - Integer.parseInt(date,10) + 1) + "岁";
		}else{
			// A null birthday, or one without any dash, is shown as not filled in.
			age = "未填写";
		}
		
		sex = UserModel.getInstance().getSex();
		
		Bundle bundle = getIntent().getExtras();
		// The caller must put the ExpertAssessInfo under the key "DetailExpertAssessActivity",
		// which is the value of TAG.
		ExpertAssessInfo ExpertAssessTemp = (ExpertAssessInfo) bundle
				.getSerializable("DetailExpertAssessActivity");
		riskId = ExpertAssessTemp.getRiskId();
		interId = ExpertAssessTemp.getInterId();
		result = ExpertAssessTemp.getResult();
		expert = ExpertAssessTemp.getExpert();
		recordName = ExpertAssessTemp.getRecordName();
		// result is parsed as an integer. Values 1, 2 and 3 map to three labels, and any other
		// number leaves the field empty.
		switch (Integer.valueOf(result)){
		case 1 : text_ganyuResulte.setText("良好");break;
		case 2 : text_ganyuResulte.setText("一般");break;
		case 3 : text_ganyuResulte.setText("无");break;
		default : text_ganyuResulte.setText("");
		}
		recordContent = ExpertAssessTemp.getContent();
		text_recordContent.setText(recordContent);
		
		text_title.setText("健康评估");
		text_name.setText(name);
		text_age.setText(age);
		text_sex.setText(sex);
		// Both Java null and the literal text "null" count as missing and are shown as an empty
		// string. The same rule is repeated for interId, expert and recordName.
		if(riskId == null || riskId.equals("null")){
			riskId = "";
		}
		if(interId == null || interId.equals("null")){
			interId = "";
		}
		if(expert == null || expert.equals("null")){
			expert = "";
		}
		if(recordName == null || recordName.equals("null")){
			recordName = "";
		}
		text_dangerType.setText(riskId);
		text_ganyuWay.setText(interId);
		text_expertName.setText(expert);
		text_recordName.setText(recordName);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("健康评估"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("健康评估");
	}

}
