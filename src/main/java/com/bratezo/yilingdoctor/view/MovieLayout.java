/*
 * A horizontal scrolling strip that holds a single LinearLayout row. setAdapter clears the row and
 * adds one view per adapter item. The inner MovieAdapter builds square ImageViews sized from the
 * strip's layout height and loads each URL with Universal Image Loader. Because MovieAdapter is an
 * inner class, it must be created through a MovieLayout instance, whose height it reads.
 */
package com.bratezo.yilingdoctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bratezo.yilingdoctor.framework.ui.adapter.ItemAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 横向滚动的图片条（胶片式），图片由 MovieAdapter 提供。
 */
public class MovieLayout extends HorizontalScrollView {

	/**
	 * The only child of the scroll view, since HorizontalScrollView accepts just one.
	 */
	private LinearLayout container;

	public MovieLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(MovieAdapter adapter) {
		// Every item view is built at once with no recycling. Each call passes a null convertView,
		// so each item gets a fresh ImageView.
		container.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			container.addView(adapter.getView(i, null, container));
		}
	}

	/** 每张图片一个方形 ImageView，边长为图片条的高度 */
	public class MovieAdapter extends ItemAdapter<String> {

		private Context context;

		public MovieAdapter(Context context, List<String> urls) {
			super(urls);
			this.context = context;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView image = (ImageView) convertView;
			if (image == null) {
				image = new ImageView(context);
				// A fixed positive layout height sets the square's side. wrap_content,
				// match_parent (negative constants) or missing params fall back to 200 pixels.
				int size = MovieLayout.this.getLayoutParams() != null
						&& MovieLayout.this.getLayoutParams().height > 0
						? MovieLayout.this.getLayoutParams().height : 200;
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
				// Margins are raw pixels, not dp.
				lp.setMargins(4, 0, 4, 0);
				image.setLayoutParams(lp);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			ImageLoader.getInstance().displayImage(getItem(position), image);
			return image;
		}
	}
}
