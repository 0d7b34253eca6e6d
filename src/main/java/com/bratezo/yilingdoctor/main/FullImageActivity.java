/*
 * Shows one image full screen from the "URLString" extra, with an optional caption from
 * "CONTENTString"; the caption is hidden when absent, and tapping the image finishes the screen.
 */
package com.bratezo.yilingdoctor.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 全屏查看图片，extra "URLString" 图片地址，"CONTENTString" 图片说明（可选），点击图片关闭
 */
public class FullImageActivity extends MyBaseActivity {

	@ViewInject(id = R.id.image_fullImage)
	private ImageView image_full;
	@ViewInject(id = R.id.content_fullImage)
	private TextView text_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullimage);
		MyApplication.getInstance().addActivity(this);
		String url = getIntent().getStringExtra("URLString");
		String content = getIntent().getStringExtra("CONTENTString");
		ImageLoader.getInstance().displayImage(url, image_full);
		// Besides null and empty, the literal text "null" is also hidden; that text is what
		// appears when a null value is joined into a string.
		if (content != null && !content.equals("") && !content.equals("null")) {
			text_content.setVisibility(View.VISIBLE);
			text_content.setText(content);
		} else {
			// GONE, not INVISIBLE, so the hidden caption takes no room in the layout.
			text_content.setVisibility(View.GONE);
		}
		// The whole image is the close control; finish returns to the previous screen.
		image_full.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
