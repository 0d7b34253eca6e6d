/*
 * Inflates the detail layout and has ImageLoader load the URL from the "imageUrl" argument into
 * img_shopdetail, so the fragment's arguments must be set before its view is created.
 */
package com.bratezo.yilingdoctor.o2o.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratezo.yilingdoctor.R;

/**
 * 商品详情页的“详情”标签：显示参数 "imageUrl" 里的商品介绍图。
 */
public class O2O_ShopDetailFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout_ attributes are not applied.
		View view = inflater.inflate(R.layout.shop_detail_xiangqing, null);
		ImageView image = (ImageView) view.findViewById(R.id.img_shopdetail);
		ImageLoader.getInstance().displayImage(getArguments().getString("imageUrl"), image);
		return view;
	}
}
