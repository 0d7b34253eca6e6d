/*
 * A full-screen image pager. onCreate builds a ViewPager whose adapter creates one FIT_CENTER
 * ImageView per attachment and loads the attachment's original-image URL with Universal Image
 * Loader. Tapping any image finishes the activity. The pager then jumps to the static index.
 */
package com.bratezo.yilingdoctor.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.weibo.info.WeiboAttachInfo;

import java.util.List;

/**
 * 查看大图：打开前由调用方设置 list 与 index，左右滑动切换，点击图片关闭
 */
public class ShowPicPageActivity extends Activity {
	/**
	 * Read lazily whenever the pager asks for a count or a page; null gives an empty pager.
	 */
	public static List<WeiboAttachInfo> list;
	public static int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showpicpage);
		ViewPager mViewPager = (ViewPager) findViewById(R.id.viewPager_showPic);
		mViewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return list == null ? 0 : list.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView mImage = new ImageView(ShowPicPageActivity.this);
				mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImageLoader.getInstance().displayImage(list.get(position).getAttach_origin(), mImage);
				mImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(mImage);
				// The ImageView itself is the page key that isViewFromObject matches and
				// destroyItem later receives.
				return mImage;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// ViewPager clamps an index beyond the last page to the last page.
		mViewPager.setCurrentItem(index);
	}
}
