/*
 * Pager adapter for the intro images: each URL becomes one page with an inflated layout whose
 * ImageView is filled by Universal Image Loader. A null or empty array gives a count of 0.
 */
package com.bratezo.yilingdoctor.o2o.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.framework.util.DebugLog;

/**
 * o2o引导图片的ViewPager适配器
 * 
 */
class O2OTypeAdapter extends PagerAdapter {

	private Context context;

	private String[] mImgUrls;

	public O2OTypeAdapter(Context context, String[] mImgUrls) {
		this.context = context;
		this.mImgUrls = mImgUrls;
	}

	@Override
	public int getCount() {
		return null != mImgUrls && mImgUrls.length > 0 ? mImgUrls.length : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		// Views are removed only when URLs exist, matching getCount, which reports no pages
		// otherwise.
		if(null != mImgUrls && mImgUrls.length > 0 ){
			((ViewPager) container).removeView((View) object);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// The inflated view itself is the page key that isViewFromObject compares by identity. It
		// is added at index 0 of the pager.
		View view = LayoutInflater.from(context).inflate(R.layout.o2o_image_viewpager, null);
		try {
			ImageView imageView = (ImageView) view.findViewById(R.id.imageView_viewPager);
			ImageLoader.getInstance().displayImage(mImgUrls[position],imageView);
			((ViewPager) container).addView(view, 0);
		} catch (Exception e) {
			// On any error the view is still returned, even though it may never have been added to
			// the container.
			DebugLog.e("O2OTypeAdapter", "instantiateItem()", e);
		}
		
		return view;
	}

}
