/*
 * Lists evaluations: each row shows the member photo and name, a level label coloured from
 * resources, the content, service name with order code, creation time and, when present, an
 * appended comment. The appended comment is prefixed by a blue tag saying how many days after
 * creation it was added. Count and items come straight from the list passed to the constructor,
 * and rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.bratezo.yilingdoctor.teach.adapter;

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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.teach.info.Teach_EvaluateInfo;
import com.bratezo.yilingdoctor.tools.TimeDiff;
import com.bratezo.yilingdoctor.tools.TimeTools;
import com.bratezo.yilingdoctor.view.CircleImageView;

import java.util.List;

public class Teach_MyEvaluateAdapter extends BaseAdapter {
	private List<Teach_EvaluateInfo.DataEntity.EvaluateNumListEntity> mInfos;
	private Context mComtext;
	/**
	 * These are only scratch fields; setTextColor overwrites both on every call, so they hold
	 * whatever the last bound row produced.
	 */
	private ForegroundColorSpan mColorSpan;
	private SpannableStringBuilder mBuilder;

	public Teach_MyEvaluateAdapter(
			List<com.bratezo.yilingdoctor.teach.info.Teach_EvaluateInfo.DataEntity.EvaluateNumListEntity> mInfos,
			Context mComtext) {
		super();
		this.mInfos = mInfos;
		this.mComtext = mComtext;
	}

	/**
	 * The blue span runs from index 0 up to color_start_num, exclusive at both ends, and
	 * color_start_num must lie within targetStr's length or setSpan throws; e.g. "{3天后追加}abc" with
	 * a count of 7 colours just the tag.
	 */
	private SpannableStringBuilder setTextColor(String targetStr,
			int color_start_num) {
		// 为每条文字新建,前 color_start_num 个字符着色
		mBuilder = new SpannableStringBuilder(targetStr);
		mColorSpan = new ForegroundColorSpan(Color.BLUE);
		mBuilder.setSpan(mColorSpan, 0, color_start_num,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return mBuilder;
	}

	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position itself serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mComtext).inflate(
					R.layout.item_comment_o2o_personal, null);
			mHolder.initView(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		Teach_EvaluateInfo.DataEntity.EvaluateNumListEntity mInfo = mInfos.get(position);

		// A null entry skips all binding, so the row keeps whatever its views last displayed.
		if (mInfo != null) {

			ImageLoader.getInstance().displayImage(mInfo.getMemPhoto(),
					mHolder.imgIcon);

			mHolder.textName.setText(mInfo.getMemName());
			
			// Levels "1" and "2" map to good and medium; any other value, including null, is shown
			// as a bad review.
			if ("1".equals(mInfo.getEvaluateLevel())) {
				mHolder.textEvaluateLevel.setText("好评");
				mHolder.textEvaluateLevel.setTextColor(mComtext.getResources().getColor(R.color.text_haoping));
			} else if ("2".equals(mInfo.getEvaluateLevel())) {
				mHolder.textEvaluateLevel.setText("中评");
				mHolder.textEvaluateLevel.setTextColor(mComtext.getResources().getColor(R.color.text_zhongping));
			} else {
				mHolder.textEvaluateLevel.setText("差评");
				mHolder.textEvaluateLevel.setTextColor(mComtext.getResources().getColor(R.color.text_chaping));
			}
			mHolder.textEvaluateContent.setText(mInfo.getEvaluateContent());
			mHolder.textServiceNameAndOrderCode
					.setText(mInfo.getServiceName() + "  服务单号："
							+ mInfo.getCode());
			// Appending "" turns the creation date into a string for TimeTools, whatever its type.
			mHolder.textDate.setText(TimeTools.changeTampToDate(
					"yyyy-MM-dd HH:mm:ss", mInfo.getCreateDate() + ""));
			
			// A null or empty appended comment hides the extra line; otherwise the day gap between
			// creation and update is shown before the comment.
			if (TextUtils.isEmpty(mInfo.getAppendContent()))
				mHolder.textAddEvaluateContent.setVisibility(View.GONE);
			else{
				
				// Both dates are cut to day strings before TimeDiff compares them, so the gap is
				// worked out from dates alone.
				String upDate =  TimeTools.changeTampToDate(
						"yyyy-MM-dd", mInfo.getUpdateDate() + "");
				String createDate =  TimeTools.changeTampToDate(
						"yyyy-MM-dd", mInfo.getCreateDate() + "");
				String addTime = TimeDiff.remainDateToString(createDate, upDate);
				// A result of "0天" becomes the same-day tag, padded with trailing spaces; any
				// other result is wrapped in braces, e.g. "3天" becomes "{3天后追加}".
				if(addTime.equals("0天")){
					addTime = "{当天追加}   ";
				}else{
					addTime = "{" + addTime + "后追加}";
				}
				mHolder.textAddEvaluateContent.setVisibility(View.VISIBLE);
				// The tag's length is the colour boundary, so the tag and its padding turn blue
				// while the appended text keeps the default colour.
				mHolder.textAddEvaluateContent.setText(setTextColor(addTime + mInfo.getAppendContent(),
						addTime.length()));
			}
				
		}
		return convertView;
	}

	/**
	 * Holds the child views of one item_comment_o2o_personal row.
	 */
	class ViewHolder {

		private CircleImageView imgIcon;
		private TextView textName;
		private TextView textEvaluateLevel;
		private TextView textEvaluateContent;
		private TextView textServiceNameAndOrderCode;
		private TextView textDate;
		private TextView textAddEvaluateContent;

		/**
		 * Runs once per newly inflated row, before the holder is stored in the view's tag.
		 */
		private void initView(View view) {
			imgIcon = (CircleImageView) view.findViewById(R.id.icon_item);
			textName = (TextView) view.findViewById(R.id.name_item);
			textEvaluateLevel = (TextView) view
					.findViewById(R.id.evaluateLevel_item);
			textEvaluateContent = (TextView) view
					.findViewById(R.id.evaluateContent_item);
			textServiceNameAndOrderCode = (TextView) view
					.findViewById(R.id.serviceNameAndOrderCode_item);
			textDate = (TextView) view.findViewById(R.id.date_item);
			textAddEvaluateContent = (TextView) view
					.findViewById(R.id.addEvualateContent_item);

		}

	}

}
