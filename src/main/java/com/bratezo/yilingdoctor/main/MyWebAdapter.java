/*
 * Pager adapter for an image banner that scrolls without end. getCount reports Integer.MAX_VALUE,
 * and each position maps to an entry by position % list.size(), so with 3 entries position 7 shows
 * entry 1. instantiateItem builds each page, loads its image through ImageLoader and, when the
 * entry has a web url, makes the page open it on tap. The returned view is also the page's key.
 */
package com.bratezo.yilingdoctor.main;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.o2o.ui.O2O_MainActivity;

import java.util.List;

public class MyWebAdapter extends PagerAdapter{
	private static final String TAG = "MyWebAdapter";
    private List<WebUrlInfo> list = null;
    private Context mContext = null;
    
    public MyWebAdapter(Context context,List<WebUrlInfo> list){
        this.list = list;
        this.mContext = context;
    }
    @Override
    public int getCount() {
        // getCount的数目与ViewPager的page的数目有关系
    	return Integer.MAX_VALUE;
    }
    /**
     * Pages are keyed by their own view, since instantiateItem returns it.
     */
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
    	return arg0 == arg1;
    }
    
    public void destroyItem(ViewGroup container, int position, Object object) {
		// Removal is skipped when the list is empty.
		if(list.size()>0){
			View view = LayoutInflater.from(mContext).inflate(R.layout.viewpager_image, null);
			ImageView imageView = (ImageView)view.findViewById(R.id.imageView);
			ImageLoader.getInstance().displayImage(list.get(position%list.size()).getImgurl(), imageView);
			((ViewPager)container).removeView((View) object);
		}
	}
    
    public Object instantiateItem(ViewGroup container, int position) {
    	View weView = LayoutInflater.from(mContext).inflate(R.layout.viewpager_image, null);
    	// An empty list makes the modulo divide by zero; the ArithmeticException is caught below,
    	// and a blank page is still added and returned.
    	try {
    		ImageView imageView = (ImageView)weView.findViewById(R.id.imageView);
    		ImageLoader.getInstance().displayImage(list.get(position%list.size()).getImgurl(), imageView);
			String url = list.get(position%list.size()).getWeburl();
			// Empty, null or "null" urls leave the page without a tag or a click handler.
			if(url!=null&&!"".equals(url)&&!"null".equals(url)){
				weView.setTag(url);
				weView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Taps do nothing for users whose isTutor is 1. Urls starting with the o2o
						// scheme prefix open O2O_MainActivity, and any other url opens WebActivity
						// with the url and a fixed second extra. NEW_TASK is set because mContext
						// may not be an Activity.
						if(UserModel.getInstance().getIsTutor()!=1){
							String webUrl = (String)v.getTag();
							//o2o区域
							if(webUrl.startsWith("bratezo://o2o/home")||webUrl.startsWith("bratezo://o2o/home")){
									Intent intent = new Intent();
									intent.setClass(mContext,O2O_MainActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
									mContext.startActivity(intent);
							}else{
								Intent intent = new Intent();
								intent.setClass(mContext,WebActivity.class);
								intent.putExtra("WebActivity", webUrl);
								intent.putExtra("WebActivity1", "一龄博士");
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
								mContext.startActivity(intent);
							}
						}
					}
				});
			}
		} catch (Exception e) {  
			DebugLog.e(TAG, "instantiateItem()", e);
		} 
    	((ViewPager) container).addView(weView,0);
		return weView; 
    }	
}
