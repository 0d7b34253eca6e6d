/*
 * Shows one expert's profile. extraValue takes an ExpertFileInfo from the intent extras under the
 * key TAG. It copies the image URL, name, title, speciality, area, description and introduction
 * into the layout's views, and initView then wires the back button. Umeng page tracking runs
 * between onResume and onPause.
 */
package com.bratezo.yilingdoctor.healthy.ui;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.healthy.info.ExpertFileInfo;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 专家档案详情
 * 
 */

public class DetailExpertFileActivity extends MyBaseActivity {
	@ViewInject(id = R.id.content_title)
	private TextView text_title;
	@ViewInject(id = R.id.back_title)
	private ImageView btn_back;
	@ViewInject(id = R.id.icon_detailexpertfile)
	private ImageView image_icon;
	@ViewInject(id = R.id.name_detailexpertfile)
	private TextView text_name;
	@ViewInject(id = R.id.profession_detailexpertfile)
	private TextView text_profession;
	@ViewInject(id = R.id.address_detailexpertfile)
	private TextView text_address;
	@ViewInject(id = R.id.speciality_detailexpertfile)
	private TextView text_speciality;
	@ViewInject(id = R.id.description_detailexpertfile)
	private TextView text_description;
	@ViewInject(id = R.id.introduction_detailexpertfile)
	private TextView text_introduction;

	public static final String TAG = "DetailExpertFileActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailexpertfile);
		initView();

	}

	private void initView() {
		// Fills the views before the back listener is attached; both steps depend on the layout
		// set in onCreate.
		extraValue();
		
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Uses onBackPressed rather than finish, so the activity's default back handling
				// applies.
				onBackPressed();
			}
		});
	}

	/**
	 * 边接收边操作
	 */
	private void extraValue() {
		Bundle bundle = getIntent().getExtras();
		// The sender must store the profile under "DetailExpertFileActivity", the value of TAG.
		ExpertFileInfo expertFile = (ExpertFileInfo) bundle
				.getSerializable(TAG);
		// Universal Image Loader fetches the small image in the background and sets it into
		// image_icon, so this method does not wait for it.
		ImageLoader.getInstance().displayImage(expertFile.getSmallUrl(),
				image_icon);
		text_name.setText(expertFile.getName());
		text_profession.setText(expertFile.getTitle());
		text_speciality.setText(expertFile.getSpeciality());
		// Lets a long speciality text scroll inside its TextView instead of being cut off at the
		// view's height.
		text_speciality.setMovementMethod(ScrollingMovementMethod.getInstance());
		text_address.setText(expertFile.getArea());
		// Two ideographic spaces indent the first line of the description and introduction, as is
		// usual for Chinese paragraphs.
		text_description.setText("　　"+expertFile.getDescription());
		text_introduction.setText("　　"+expertFile.getIntroduction());
		text_title.setText("专家详情");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("健康专家详情"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("健康专家详情");
	}
}
