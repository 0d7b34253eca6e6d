/*
 * Binds a list of AddressInfo to address rows, showing name, phone and address with a selection
 * mark and an edit icon. The mark depends on GlobalTools.addressSelect. When it is 0, rows whose
 * isDefault is "0" are marked; otherwise only the row whose id matches it is marked. Tapping the
 * edit icon opens NewAddressActivity for that row's address. The adapter keeps the caller's list
 * reference, so changes to that list show after the next rebind.
 */
package com.bratezo.yilingdoctor.o2o.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.o2o.info.AddressInfo;
import com.bratezo.yilingdoctor.o2o.ui.NewAddressActivity;
import com.bratezo.yilingdoctor.tools.GlobalTools;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

	private Context context;

	private List<AddressInfo> list;
	private LayoutInflater inflater;

	public AddressAdapter(Context context, List<AddressInfo> list) {
		this.context = context;
		this.list = list;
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
	public View getView(final int position, View v, ViewGroup parent) {
		// The holder is created once per inflated row and reused through the view tag, so
		// findViewById runs only for new rows.
		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			v = inflater.inflate(R.layout.address_item, null);
			holder.address = (TextView) v.findViewById(R.id.address_address);
			holder.name = (TextView) v.findViewById(R.id.address_name);
			holder.phone = (TextView) v.findViewById(R.id.address_phone);
			holder.select = (ImageView) v.findViewById(R.id.address_check);
			holder.bianji = (ImageView) v.findViewById(R.id.bianji);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		if (list.size() > 0) {
			// Example: addressSelect 0 with isDefault "0" gives the xuanzhong icon. addressSelect
			// 5 marks only the row with id 5. getIsDefault() must not be null here, because equals
			// is called on it.
			if (GlobalTools.addressSelect == 0) {
				if (list.get(position).getIsDefault().equals("0")) {
					holder.select.setBackgroundResource(R.drawable.xuanzhong);
				} else {
					holder.select.setBackgroundResource(R.drawable.weixuanzhong);
				}
			} else {
				if (list.get(position).getId() == GlobalTools.addressSelect) {
					holder.select.setBackgroundResource(R.drawable.xuanzhong);
				} else {
					holder.select
							.setBackgroundResource(R.drawable.weixuanzhong);
				}
			}

			// The listener is replaced on every bind, so a recycled row never opens the address of
			// the row it showed before.
			holder.bianji.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AddressInfo info = list.get(position);
					Intent intent = new Intent(context,
							NewAddressActivity.class);
					// Passes mode 2 and the row's AddressInfo, serialized into a nested Bundle
					// stored under "bundle".
					intent.putExtra("type", 2);
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", info);
					intent.putExtra("bundle", bundle);
					// FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity;
					// without it startActivity throws from a non-Activity context.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					context.startActivity(intent);
				}
			});

			holder.name.setText(list.get(position).getMemName());
			holder.phone.setText(list.get(position).getPhone());
			holder.address.setText(list.get(position).getMemAddress());
		}
		return v;
	}

	class ViewHolder {
		private TextView name;
		private TextView address;
		private TextView phone;
		private ImageView select;
		private ImageView bianji;
	}

}
