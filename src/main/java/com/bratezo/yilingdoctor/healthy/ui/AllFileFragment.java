/*
 * Shows the current user's stored health file records grouped by day, newest day first, with each
 * day as a list row holding a grid of thumbnails. initListView reads the local database on a
 * worker thread and builds one AllFileInfo per distinct day. It hands the result to the main
 * thread through handler, which swaps it into the shared list that MyListAdapter displays. Each
 * row builds its own MyGridAdaper, and tapping a grid cell opens the PDF download screen for URLs
 * ending in ".pdf" and the full image viewer otherwise.
 */
package com.bratezo.yilingdoctor.healthy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseFragment;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.beauty.info.ImageUrlInfo;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.healthy.info.AllFileInfo;
import com.bratezo.yilingdoctor.healthy.info.HealthyFileInfo;
import com.bratezo.yilingdoctor.main.FullImageActivity;
import com.bratezo.yilingdoctor.main.PDFDownLoadActivity;
import com.bratezo.yilingdoctor.tools.TimeTools;
import com.bratezo.yilingdoctor.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class AllFileFragment extends MyBaseFragment {

	/**
	 * Backing list shared by reference with mListAdapter; its contents are replaced only by the
	 * runnable that initListView posts to the main thread.
	 */
	private List<AllFileInfo> list = new ArrayList<AllFileInfo>();
	private static final String TAG = "AllFileFragment";
	private MyGridAdaper mGridAdaper;
	private MyListAdapter mListAdapter;
	private ListView listView;
	private ImageView emptyView;
	private String userId;
	/**
	 * Set in onCreateView before any grid cell is bound, and used by every cell for its size.
	 */
	private int imageWidth;// 图片宽度

	/**
	 * Created without an explicit Looper, so it runs on the thread that builds the fragment; every
	 * message it receives only refreshes the list rows.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mListAdapter.notifyDataSetChanged();
		};
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_allfile, null);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For a screen 1080 pixels wide this gives 270, so each thumbnail is laid out at 270 by
		// 260 pixels.
		imageWidth = dm.widthPixels / 4;
		listView = (ListView) view.findViewById(R.id.lv_allFile);
		emptyView=(ImageView) view.findViewById(R.id.emptyView);
		listView.setEmptyView(emptyView);
		mListAdapter = new MyListAdapter(list);
		listView.setAdapter(mListAdapter);
		userId = UserModel.getInstance().getUserId();
		// Runs after the adapter is set because the handler's message calls
		// mListAdapter.notifyDataSetChanged.
		initListView();
		return view;
	}

	public void initListView() {
		// Called before the worker thread starts, since that thread reads mFinalDb.
		initFinalDb();
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<HealthyFileInfo> infos = new ArrayList<HealthyFileInfo>();
				infos.addAll(mFinalDb.findAll(HealthyFileInfo.class));
				List<HealthyFileInfo> infos1 = new ArrayList<HealthyFileInfo>();
				int i;
				// Keeps only records belonging to the user captured in onCreateView.
				for (i = 0; i < infos.size(); i++) {
					if (infos.get(i).getUserId().equals(userId)) {
						infos1.add(infos.get(i));
					}
				}
				// infos2 keeps every record of the user, because infos1 is thinned below to one
				// record per day and then serves only as the list of days.
				List<HealthyFileInfo> infos2 = new ArrayList<HealthyFileInfo>();
				infos2.addAll(infos1);
				if (infos1.size() > 1) {
					// Removes later records whose first 10 characters of update date match an
					// earlier one. j walks down from the end so a removal never shifts an index
					// still to be visited; update days A, B, A, C leave A, B, C.
					for (i = 0; i < infos1.size() - 1; i++) {
						String date1 = infos1.get(i).getUpdateDate()
								.substring(0, 10);
						for (int j = infos1.size() - 1; j > i; j--) {
							String date2 = infos1.get(j).getUpdateDate()
									.substring(0, 10);
							if (date1.equals(date2)) {
								infos1.remove(j);
							}
						}
					}
				}

				// Each day string is turned into a numeric timestamp so the days can be compared
				// as numbers.
				long[] dates = new long[infos1.size()];
				for (i = 0; i < infos1.size(); i++) {
					dates[i] = Long.parseLong(TimeTools.changeYMDToTamp(infos1.get(i)
							.getUpdateDate().substring(0, 10)));
				}
				// Exchange sort into descending order, so the newest day comes first.
				for (i = 0; i < dates.length - 1; i++) {
					for (int j = i + 1; j < dates.length; j++) {
						if (dates[i] < dates[j]) {
							long temp = dates[i];
							dates[i] = dates[j];
							dates[j] = temp;
						}
					}
				}
				final List<AllFileInfo> result = new ArrayList<AllFileInfo>();
				// Each sorted timestamp is formatted back to yyyy-MM-dd and matched against the
				// part of every record's update date before the first space, so all of that day's
				// attachments land in one AllFileInfo.
				for (i = 0; i < dates.length; i++) {
					String date = TimeTools.changeTampToDate("yyyy-MM-dd", dates[i]
							+ "");
					AllFileInfo info = new AllFileInfo();
					info.setDate(date);
					List<ImageUrlInfo> imgInfos = new ArrayList<ImageUrlInfo>();
					for (int j = 0; j < infos2.size(); j++) {
						String date1 = infos2.get(j).getUpdateDate()
								.split(" ")[0];
						if (date.equals(date1)) {
							String id = infos2.get(j).getId();
							String attachmentUrl = infos2.get(j)
									.getAttachmentUrl();
							String checkContent = infos2.get(j).getCheckContent();
							ImageUrlInfo imgInfo = new ImageUrlInfo();
							imgInfo.setId(id);
							imgInfo.setImageUrl(attachmentUrl);
							imgInfo.setCheckContent(checkContent);
							imgInfos.add(imgInfo);
						}
					}
					info.setImageUrls(imgInfos);
					result.add(info);
				}
				int count = result.size();
				// The posted runnable is queued before the empty message, so the list is replaced
				// before notifyDataSetChanged runs on the main thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						list.clear();
						list.addAll(result);
					}
				});
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * Row adapter with one row per day, showing the date text and a grid of that day's
	 * attachments.
	 */
	class MyListAdapter extends BaseAdapter {
		private List<AllFileInfo> infos;
		private List<ImageUrlInfo> imageUrls;

		public MyListAdapter(List<AllFileInfo> infos) {
			this.infos = infos;
		}

		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			return infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.item_allfile, null);
				mHolder.date = (TextView) convertView
						.findViewById(R.id.date_allFileItem);
				mHolder.gridview = (NoScrollGridView) convertView
						.findViewById(R.id.images_allFileItem);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			AllFileInfo info =null;
			// If reading the position fails, the error is logged and the row view is returned
			// without rebinding.
			try {
				info = infos.get(position);
			} catch (Exception e) {
				DebugLog.e(TAG, "getView()", e);
			}
			if (info != null) {
				mHolder.date.setText(info.getDate());
				imageUrls = info.getImageUrls();
				// A new grid adapter is built on every bind; the mGridAdaper field holds only the
				// one bound last, while each grid keeps its own.
				mGridAdaper = new MyGridAdaper(imageUrls);
				mHolder.gridview.setAdapter(mGridAdaper);
				mGridAdaper.notifyDataSetChanged();
				mHolder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int gridPosition, long arg3) {
						// The row is looked up again from the captured list position, then the
						// attachment from the tapped grid position.
						AllFileInfo info = (AllFileInfo) mListAdapter
								.getItem(position);
						ImageUrlInfo info2 = info.getImageUrls().get(
								gridPosition);
						Intent intent = new Intent();
						String url = info2.getImageUrl();
						String checkContent=info2.getCheckContent();
						// The URL suffix alone picks the target screen, and the two screens
						// receive their URL and content under different extra keys.
						if (url.endsWith(".pdf")) {
							intent.setClass(getActivity(),
									PDFDownLoadActivity.class);
							intent.putExtra("CONTENT_PDF", checkContent);
							intent.putExtra("URL_PDF", url);
						} else {
							intent.setClass(getActivity(),
									FullImageActivity.class);
							intent.putExtra("CONTENTString", checkContent);
							intent.putExtra("URLString", url);
						}
						getActivity().startActivity(intent);
					}
				});
			}
			return convertView;
		}

		class ViewHolder {
			private TextView date;
			private NoScrollGridView gridview;
		}
	}

	class MyGridAdaper extends BaseAdapter {
		private List<ImageUrlInfo> list;

		public MyGridAdaper(List<ImageUrlInfo> list) {
			this.list = list;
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
			// Inflates a fresh cell on every call instead of reusing convertView, then sizes the
			// image to imageWidth wide and 10 pixels less high.
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.item_gridview, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.iv_image);
			ViewGroup.LayoutParams params = imageView
					.getLayoutParams();
			params.width = imageWidth;
			params.height = imageWidth - 10;
			imageView.setLayoutParams(params);
			String imageUrl = list.get(position).getImageUrl();
			// PDF attachments show a bundled icon instead of being loaded; other URLs are fetched
			// and shown by ImageLoader.
			if (imageUrl.endsWith(".pdf")) {
				imageView.setImageBitmap(MyApplication.getInstance()
						.readBitmap(R.drawable.pdf));
			} else {
				ImageLoader.getInstance().displayImage(imageUrl, imageView);

			}
			return view;
		}

	}

}
