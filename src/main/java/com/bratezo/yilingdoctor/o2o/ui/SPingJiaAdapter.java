/*
 * Binds a list of SPingJia records to rows of the spingjia_item layout, one row per list entry,
 * and reuses recycled rows through a ViewHolder kept in each row's tag. getView fills in the name,
 * the formatted create time, the content, the service number, the avatar image and a rating label.
 * It shows the spj_zhuijia line only when a second evaluation text exists. For that line,
 * setTextColor puts a bracketed day count in front of the text and colours only that prefix blue.
 */
package com.bratezo.yilingdoctor.o2o.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.o2o.info.SPingJia;
import com.bratezo.yilingdoctor.tools.TimeDiff;
import com.bratezo.yilingdoctor.tools.TimeTools;

import java.util.List;

class SPingJiaAdapter extends BaseAdapter {
	private Context context;
	private List<SPingJia> mList;
	private LayoutInflater inflater;
	private ForegroundColorSpan mColorSpan;
	private SpannableStringBuilder mBuilder;

	/**
	 * The list is kept by reference, so a caller that changes it must call notifyDataSetChanged
	 * for the rows to follow.
	 */
	public SPingJiaAdapter(Context context, List<SPingJia> mList) {
		super();
		this.context = context;
		this.mList = mList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		try {
			// A new row is inflated and its views are looked up once. Recycled rows get the holder
			// back from getTag, so setTag must run before a new row is returned.
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.spingjia_item, null);
				holder.spj_content = (TextView) view
						.findViewById(R.id.spj_content);
				holder.spj_name = (TextView) view.findViewById(R.id.spj_name);
				holder.spj_time = (TextView) view.findViewById(R.id.spj_time);
				holder.spj_fwdanhao = (TextView) view
						.findViewById(R.id.spj_danhao);
				holder.spj_fwname = (TextView) view.findViewById(R.id.spj_fwname);
				holder.spj_zhuijia = (TextView) view.findViewById(R.id.spj_zhuijia);
				holder.spj_icon = (ImageView) view.findViewById(R.id.spj_icon);
				holder.spj_type = (TextView) view.findViewById(R.id.spj_type);
				
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			SPingJia info = mList.get(position);
			holder.spj_name.setText("" + info.getMname());
			// A create date of 0 shows as empty text. Any other value is passed as a string and
			// formatted as year-month-day hour:minute.
			holder.spj_time.setText(0l == info.getCreateDate() ? "" : TimeTools
					.changeTampToDate("yyyy-MM-dd HH:mm",
							"" + info.getCreateDate()));
			holder.spj_content.setText(info.getContent());
			holder.spj_fwdanhao.setText("服务单号:"+info.getReservationCode());
			ImageLoader.getInstance().displayImage(info.getMemPhoto(),holder.spj_icon);
			// Level strings "0" and "1" both show 好评 and "2" shows 中评. Any other value falls
			// through to 差评.
			if(info.getEvaluateLevel().equals("0")){
				holder.spj_type.setText("好评");
			}else if(info.getEvaluateLevel().equals("1")){
				holder.spj_type.setText("好评");
			}else if(info.getEvaluateLevel().equals("2")){
				holder.spj_type.setText("中评");
			}else{
				holder.spj_type.setText("差评");
			}
			holder.spj_fwname.setText(info.getGoodsName());
			// Both timestamps are cut to yyyy-MM-dd before the difference is taken, so only whole
			// days count. A result of "0天" gets the 当天 prefix instead.
			if (!TextUtils.isEmpty(info.getEvaluateContent2())) {
				String updateDate = TimeTools.changeTampToDate("yyyy-MM-dd",
						"" + info.getUpdateDate());
				String createData = TimeTools.changeTampToDate("yyyy-MM-dd",
						"" + info.getCreateDate());
				String moreCount = TimeDiff.remainDateToString(
						createData, updateDate);
				if (moreCount.equals("0天")) {
					moreCount = "{当天追加}   ";
				} else {
					moreCount = "{" + moreCount + "后追加}";
				}
				holder.spj_zhuijia.setVisibility(View.VISIBLE);
				// The prefix length sets how much text is coloured. If the difference is "3天", the
				// prefix "{3天后追加}" is 7 chars, so chars 0–6 turn blue. The 当天 prefix has three
				// trailing spaces, which makes it 9.
				holder.spj_zhuijia.setText(setTextColor(moreCount+info.getEvaluateContent2(),moreCount.length()));
			} else {
				holder.spj_zhuijia.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			DebugLog.e("", "", e);
		}
		return view;
	}

	/**
	 * 设置文本部分文字颜色
	 */
	private SpannableStringBuilder setTextColor(String data,int num) {
		// One span object is created lazily and then shared. A new builder is made on every call,
		// so each row gets its own text object.
		if (mColorSpan == null) {
			mColorSpan = new ForegroundColorSpan(Color.BLUE);
		}
		mBuilder = new SpannableStringBuilder(data);
		// EXCLUSIVE_EXCLUSIVE stops the colour from spreading to text inserted at either edge. num
		// must not exceed data's length, and here it never does because the prefix is part of
		// data.
		mBuilder.setSpan(mColorSpan, 0, num, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return mBuilder;
	}

	class ViewHolder {
		private TextView spj_content;
		private TextView spj_name;
		private TextView spj_time;
		private TextView spj_fwdanhao;
		private TextView spj_fwname;
		private TextView spj_zhuijia;
		private ImageView spj_icon;
		private TextView spj_type;
	}
}
