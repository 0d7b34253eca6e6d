package com.bratezo.yilingdoctor.mychat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.UserModel;

import java.util.List;

import org.jivesoftware.smack.packet.Message;

/**
 * 聊天界面Adapter
 *
 */
public class MyChatAdapter extends BaseAdapter {
	private Context context;
	private List<ChatInfo> list;//聊天内容的集合
	private LayoutInflater inflater;
	private String otherIcon;//客户头像
	/**
	 * @param context
	 * @param list:聊天内容的集合
	 * @param otherIcon:客户头像
	 */
	public MyChatAdapter(List<ChatInfo> list, Context context,String otherIcon) {
		this.list = list;
		this.context = context;
		this.otherIcon=otherIcon;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//头像
		ImageView icon = null;
		
		//为收到信息的格式
		if (list.get(position).getFroms().equals("IN")) {
			convertView = inflater.inflate(R.layout.item_chat_in, null);
			icon = (ImageView) convertView.findViewById(R.id.icon_chatItem);
			ImageLoader.getInstance().displayImage(otherIcon, icon);
		}
		//为发出信息的格式
		else if (list.get(position).getFroms().equals("OUT")) {
			convertView = inflater.inflate(R.layout.item_chat_out, null);
			icon = (ImageView) convertView.findViewById(R.id.icon_chatItem);
			ImageLoader.getInstance().displayImage(UserModel.getInstance().getHeadImage(), icon);
		}
		TextView zhanwei=(TextView) convertView.findViewById(R.id.zhanwei_chatItem);//语音长短占位的textview
		TextView message = (TextView) convertView.findViewById(R.id.message_chatItem);//文本信息的textview
		TextView text_date = (TextView) convertView.findViewById(R.id.date_chatItem);//时间的textview
		ImageView image = (ImageView) convertView.findViewById(R.id.image_chatItem);//图片的imageview
		ImageView yuyin=(ImageView) convertView.findViewById(R.id.yuyin_chatItem);//语音的图标
		String type = list.get(position).getType();
		String info = list.get(position).getMsg();
		
		if (!TextUtils.isEmpty(type)) {
			
			String date = list.get(position).getDate();
			
			if (type.equals(Message.Type.chat.toString())) {//文本聊天时
				image.setVisibility(View.GONE);
				zhanwei.setVisibility(View.GONE);
				yuyin.setVisibility(View.GONE);
				message.setVisibility(View.VISIBLE);
				message.setText(info);
			} else if (type.equals(Message.Type.image.toString())) {//图片聊天时
				image.setVisibility(View.VISIBLE);
				message.setVisibility(View.GONE);
				zhanwei.setVisibility(View.GONE);	
				yuyin.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(info, image);
			}else if (type.equals(Message.Type.audio.toString())) {//语音聊天时
				zhanwei.setVisibility(View.VISIBLE);
				yuyin.setVisibility(View.VISIBLE);
				message.setVisibility(View.GONE);
				image.setVisibility(View.GONE);

			}
			text_date.setText(date);
		}

		return convertView;
	}

}
