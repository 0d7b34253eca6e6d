/*
 * Menu screen with three tappable rows, each starting a different screen: the second-level
 * category list, the detail category screen, or the plan book screen.
 */
package com.bratezo.yilingdoctor.healthy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyBaseFragment;
import com.bratezo.yilingdoctor.beauty.ui.PlanBookActivity;

public class ClassifyFragment extends MyBaseFragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.activity_classify, null);
		
		RelativeLayout btn_yiling=(RelativeLayout) view.findViewById(R.id.yiling_classify);
		RelativeLayout btn_disanfang=(RelativeLayout) view.findViewById(R.id.disanfang_classify);
		RelativeLayout mBtnJihuashu=(RelativeLayout) view.findViewById(R.id.jihuashu_classify);
		
		btn_yiling.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// The label is sent under ClassifySecondActivity.TAG; that screen shows it as its
				// title and matches it against the second comma-separated field of each record's
				// health type.
				Intent intent=new Intent(getActivity(),ClassifySecondActivity.class);
				intent.putExtra(ClassifySecondActivity.TAG, "一龄博士非医疗检测");
				getActivity().startActivity(intent);
			}
		});
		btn_disanfang.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v) 
			{
				Intent intent=new Intent(getActivity(),DetailClassfyActivity.class);
				getActivity().startActivity(intent);
			}
		});
		
		mBtnJihuashu.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v) 
			{
				Bundle bundle=new Bundle();
				// Sends the int 2 under the key "PlanBookActivity" along with the plan book
				// screen's intent.
				bundle.putInt("PlanBookActivity", 2);
				startActivity(new Intent(getActivity(), PlanBookActivity.class).putExtras(bundle));
			}
		});
		
		return view;
	}
	
}
