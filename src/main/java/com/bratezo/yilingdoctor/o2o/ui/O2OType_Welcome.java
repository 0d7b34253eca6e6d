/*
 * Intro screen shown before a category's goods list. It reads the category code and a
 * comma-separated string of image URLs from the intent. With no URLs it goes straight to
 * O2OTypeActivity. Otherwise it pages the images, and either tapping mRun or overscrolling past
 * the last page opens O2OTypeActivity with the code and finishes this screen.
 */
package com.bratezo.yilingdoctor.o2o.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.framework.util.DebugLog;

import java.lang.reflect.Field;

public class O2OType_Welcome extends MyBaseActivity {
	
	public static final String TAG = "O2OType_Welcome";
	
	@ViewInject(R.id.o2otype_welcome_pager)
	private ViewPager mViewPager;
	
	@ViewInject(R.id.o2otype_welcome_run)
	private TextView mRun;
	
	private String code,mYindaourl;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o2otype_welcome);
		ViewUtils.inject(this);
		
		code = getIntent().getStringExtra("O2OType_Welcome");
		mYindaourl = getIntent().getStringExtra("O2OType_Welcome1");
		
		// A null or empty URL string skips the intro completely.
		if(TextUtils.isEmpty(mYindaourl)){
			OpenActivity();
		}else{
			
			mRun.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					OpenActivity();
				}
			});
			
			// For example, "a.jpg,b.jpg" gives two pages, and a string with no comma gives a
			// single page.
			if(mYindaourl.contains(",")){
				mImgUrls = mYindaourl.split(",");
			}else{
				mImgUrls = new String[]{mYindaourl};
			}
			
			try {
				//通过反射获取ViewPager的左右边缘效果字段
				Field leftEdgeField = mViewPager.getClass().getDeclaredField("mLeftEdge");
				Field rightEdgeField = mViewPager.getClass().getDeclaredField("mRightEdge");
				if (leftEdgeField != null && rightEdgeField != null) {
					//设置字段可访问
					leftEdgeField.setAccessible(true);
					rightEdgeField.setAccessible(true);
					rightEdge = (EdgeEffectCompat) rightEdgeField.get(mViewPager);
				}
			} catch (Exception e) {
				DebugLog.e(TAG, "onCreate()", e);
			}
			
			adapter = new O2OTypeAdapter(this, mImgUrls);
			mViewPager.setAdapter(adapter);
			
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					// 在最后一页继续右滑时进入商品列表
					if (rightEdge != null && !rightEdge.isFinished()) {
						// Scroll callbacks repeat while the edge effect runs. isOpened makes the
						// list open only once.
						if (!isOpened) {
							isOpened = true;
							OpenActivity();
						}
					}
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		}
	}

	private boolean isOpened;
	
	private O2OTypeAdapter adapter;
	private EdgeEffectCompat rightEdge;
	private String[] mImgUrls;
	
	/**
	 * Passes the code under the key O2OTypeActivity reads. finish() removes this screen, so Back
	 * from the list does not return here.
	 */
	private void OpenActivity() {
		Intent intent = new Intent(this,O2OTypeActivity.class);
		intent.putExtra("O2OTypeActivity", code);
		startActivity(intent);
		this.finish();
	}
}
