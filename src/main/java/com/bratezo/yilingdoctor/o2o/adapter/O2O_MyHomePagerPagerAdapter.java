/*
 * Drives an endlessly swiping banner carousel from a list of slide entries. getCount reports
 * Integer.MAX_VALUE, and instantiateItem maps each page position back onto the list with a modulo.
 * For each page it inflates a fresh view and loads its picture. When the entry has a link type, it
 * also wires a tap that opens either the goods detail screen or an in-app web page. Each inflated
 * view is itself the page key, which isViewFromObject and destroyItem rely on.
 */
package com.bratezo.yilingdoctor.o2o.adapter;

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
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.main.WebActivity;
import com.bratezo.yilingdoctor.o2o.info.ShufflingInfo;
import com.bratezo.yilingdoctor.o2o.ui.O2OShop_DetailsActivity;

import java.util.List;

public class O2O_MyHomePagerPagerAdapter extends PagerAdapter {
    private static final String TAG = "O2O_MyHomePagerPagerAdapter";
    private List<ShufflingInfo> mInfos;
    private Context mContext;

    public O2O_MyHomePagerPagerAdapter(List<ShufflingInfo> mInfos,
                                       Context mContext) {
        super();
        this.mInfos = mInfos;
        this.mContext = mContext;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view as its key, so identity comparison is enough.
        return arg0 == arg1;
    }

    @Override
    public int getCount() {

        // Reporting the largest int lets the pager scroll seemingly without end; instantiateItem
        // wraps positions back into the list.
        return Integer.MAX_VALUE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View weView = LayoutInflater.from(mContext).inflate(
                R.layout.o2o_image_viewpager, null);
        try {
            // The position wraps onto the list, e.g. page 7 with 3 slides shows slide 1. An empty
            // list makes the modulo throw, which the catch below logs, leaving an empty page.
            final ShufflingInfo mInfo = mInfos.get(position % mInfos.size());
            ImageView imageView = (ImageView) weView
                    .findViewById(R.id.imageView_viewPager);
            ImageLoader.getInstance().displayImage(mInfo.getUrl(), imageView);
            // An empty link type leaves the slide without a click listener. Values other than "0"
            // and "1" attach a listener that does nothing.
            if (!"".equals(mInfo.getInOrOut())) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("0".equals(mInfo.getInOrOut())) {
                            Intent intent = new Intent(mContext,
                                    O2OShop_DetailsActivity.class);
                            String skipUrl = mInfo.getSkipUrl();
                            if (skipUrl != null && skipUrl.contains("bratezo")) {
                                skipUrl = skipUrl.replace(
                                        "bratezo://o2o/goods/info?code=", "");
                            }
                            intent.putExtra("code", skipUrl);
                            // NEW_TASK lets startActivity run from a context that may not be an
                            // Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            mContext.startActivity(intent);
                        } else if ("1".equals(mInfo.getInOrOut())) {
                            Intent intent = new Intent(mContext, WebActivity.class);
                            // The web screen gets the slide's URL and a fixed product-introduction
                            // title.
                            intent.putExtra("WebActivity", mInfo.getSkipUrl());
                            intent.putExtra("WebActivity1", "商品简介");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
        } catch (Exception e) {
            DebugLog.e(TAG, "getView()", e);
        }

        ((ViewPager) container).addView(weView, 0);
        // The view was added at index 0 of the pager and is returned as the key for this page.
        return weView;
    }

}
