/*
 * Shows one category of daily beauty-journal entries for the logged-in user, with an expert header
 * of images and advice above them. onCreateView wires the views through initView, which also reads
 * the user id, and then calls getDateFromUrl. When getAPNType returns -1, initListView loads the
 * entry list from the local database. Otherwise the header for this category is fetched from the
 * server, stored by initDB and shown by initdescribe. The category index mTitlesType, read in
 * onCreate, drives both the header lookup and the list filter, and the shared list field backs the
 * adapter and is refilled on the main thread through handler.
 */
package com.bratezo.yilingdoctor.beauty.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseFragment;
import com.bratezo.yilingdoctor.beauty.info.RixiurijiInfo;
import com.bratezo.yilingdoctor.framework.ui.toast.CustomToast;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.healthy.info.ImageInfo;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.MyFinalHttp;
import com.bratezo.yilingdoctor.tools.ToastTools;
import com.bratezo.yilingdoctor.view.MovieLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class RixiurijinFragment extends MyBaseFragment {
    public static final String TAG = "RixiurijinFragment";
    private ListView listView;
    /**
     * The same instance is handed to MyAdapter, so refills must change this list in place and then
     * call notifyDataSetChanged.
     */
    private List<RixiurijiInfo> list = new ArrayList<RixiurijiInfo>();
    private MyAdapter adapter;
    private int mTitlesType;
    /**
     * Indexed by mTitlesType. The server and the medType filter use index + 1, so index 2 (妆容) is
     * sent as "3". Index 0 (全部) means no category filter and hides the header.
     */
    private String[] mTitles_rixiurijin = new String[]{"全部", "发型", "妆容", "服饰", "配饰", "肤质", "五官轮廓", "身材", "内在素养"};
    private TextView text_type, text_advice;
    private LinearLayout layout_header;
    private ImageButton btn_zhankai;

    private MovieLayout movieLayout;
    private MovieLayout.MovieAdapter adapters;
    private List<String> imgUrls = new ArrayList<String>();
    private String userId;
    List<RixiurijiInfo> info;

    /**
     * True while the advice text is expanded; only btn_zhankai's listener toggles it.
     */
    private boolean flag_zhankai = false;
    /**
     * Set by initDB from the response; initdescribe reads the advice from the stored row instead.
     */
    private String expertContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry an int under TAG. It indexes mTitles_rixiurijin, so it must be
        // in 0..8.
        mTitlesType = getArguments().getInt(TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rixiurijin_leibie, container, false);
        listView = (ListView) view.findViewById(R.id.lv_rixiuRijin);
        layout_header = (LinearLayout) view.findViewById(R.id.header);
        btn_zhankai = (ImageButton) view.findViewById(R.id.zhankai);
        text_type = (TextView) view.findViewById(R.id.typetext);
        text_advice = (TextView) view.findViewById(R.id.typeadvice);
        movieLayout = (MovieLayout) view.findViewById(R.id.movieLayout);

        // initView must run before getDateFromUrl, because it reads userId, which the request and
        // every local filter use, and creates the adapter that initListView notifies.
        initView();
        getDateFromUrl();
        return view;
    }

    public void getDateFromUrl() {
        int type = MyApplication.getAPNType(getActivity());
        // A result of -1 from getAPNType takes the local path: the database list is loaded and no
        // header is requested. This branch is the only place here that fills the list.
        if (type == -1) {
            initListView();
        } else {
            AjaxParams params = new AjaxParams();
            params.put("userId", userId);
            // Server category codes are one-based, so index 0 is sent as "1".
            params.put("type", mTitlesType + 1 + "");
            MyFinalHttp.getInstance().get(HttpTools.header_rixiurijin_yiling, params,
                    new AjaxCallBack<Object>() {
                        @Override
                        public void onSuccess(Object t) {
                            super.onSuccess(t);
                            // The response can arrive after the fragment is detached.
                            // getActivity() is then null, and the result is dropped rather than
                            // applied to views and the database.
                            if (getActivity() != null) {
                                initDB(t.toString());
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            if (getActivity() != null) {
                                super.onFailure(t, errorNo, strMsg);
                            }
                        }
                    });

        }


    }

    /**
     * Parses the header response, which must carry status 0 both at the top level and inside data.
     * A non-zero status at either level returns before initdescribe and leaves the header as laid
     * out. On success the category's row is replaced with deleteById on the category title
     * followed by save, so at most one row per title remains. A parse exception is logged, and
     * initdescribe still runs with whatever row was stored earlier.
     */
    private void initDB(String t) {

        try {
            JSONObject json = new JSONObject(t);
            if (json.getInt("status") != 0) {
                return;
            }
            json = json.getJSONObject("data");
            if (json.getInt("status") != 0) {
                return;
            }
            String imageUrl = json.getString("imgUrl");
            expertContent = json
                    .getString("expertContent");

            ImageInfo info = new ImageInfo();
            info.setId(mTitles_rixiurijin[mTitlesType]);
            info.setImageurl(imageUrl);
            info.setDescribe(expertContent);
            info.setUserId(userId);
            mFinalDb.deleteById(ImageInfo.class,
                    mTitles_rixiurijin[mTitlesType]);
            mFinalDb.save(info);
        } catch (Exception e) {

            DebugLog.e(TAG, "initDB()", e);
        }


        initdescribe();
    }

    /**
     * Finds the stored header row for this user and category and applies it to the header views.
     */
    public void initdescribe() {
        List<ImageInfo> imagelist = mFinalDb.findAll(ImageInfo.class);
        boolean flag_Describe = false;// 是否没有建议
        boolean flag_Imageurl = false;// 是否没有图片
        ImageInfo imageInfo = null;
        ImageInfo match = null;
        // Scans every stored ImageInfo. When several rows match, the last one becomes match, but
        // an empty description or image URL on any matching row sets its flag.
        for (int i = 0; i < imagelist.size(); i++) {
            imageInfo = imagelist.get(i);
            if (!imageInfo.getUserId().equals(userId)) {
                continue;
            }
            if (!imageInfo.getId().equals(mTitles_rixiurijin[mTitlesType])) {
                continue;
            }
            match = imageInfo;
            if (imageInfo.getDescribe() == null
                    || imageInfo.getDescribe().equals("")) {
                flag_Describe = true;
            }
            if (imageInfo.getImageurl() == null
                    || imageInfo.getImageurl().equals("")) {
                flag_Imageurl = true;
            }
        }
        imageInfo = match;

        if (flag_Imageurl) {
            movieLayout.setVisibility(View.GONE);
        }

        // Empty advice hides the label, the text and the expand button together.
        if (flag_Describe) {
            text_type.setVisibility(View.GONE);
            text_advice.setVisibility(View.GONE);
            btn_zhankai.setVisibility(View.GONE);
        }

        if(imageInfo!=null) {
            imgUrls.clear();
            // Image URLs are stored comma-joined and empty pieces are dropped, so "a.jpg,,b.jpg,"
            // gives two entries.
            String[] imgUrlss = imageInfo.getImageurl().split(",");
            for (int i = 0; i < imgUrlss.length; i++) {
                if (!imgUrlss[i].equals("")) {
                    imgUrls.add(imgUrlss[i]);
                }
            }
            // A new MovieAdapter is built each time over the reused imgUrls list, which was
            // cleared above.
            adapters = movieLayout.new MovieAdapter(getActivity().getApplicationContext(), imgUrls);
            movieLayout.setAdapter(adapters);
            // Four U+2000 spaces indent the first line of the advice text.
            text_type.setText("\u2000\u2000\u2000\u2000" + imageInfo.getDescribe());
            // The line count is checked when the task calls back on the main thread, after
            // text_type has received its new text.
            new MyOpenTask().execute();
        }
    }

    private void initView() {

        if (mTitlesType == 0) {
            layout_header.setVisibility(View.GONE);
        } else {
            layout_header.setVisibility(View.VISIBLE);
        }
        // The label is the category title followed by 建议:, for example 发型建议:.
        text_advice.setText(mTitles_rixiurijin[mTitlesType] + "建议:");
        SharedPreferences sp = getActivity().getSharedPreferences(
                "SP_userInfo", Context.MODE_PRIVATE);
        // An empty string is used when no user is stored, and rows are then matched against that
        // empty id.
        userId = sp.getString("userInfo_userId", "");
        btn_zhankai.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The collapsed state shows 4 lines, the same cap MyOpenTask applies; the expanded
                // state allows up to 100 lines.
                if (flag_zhankai) {
                    btn_zhankai
                            .setBackgroundResource(R.drawable.chakangengduo);
                    flag_zhankai = false;
                    text_type.setMaxLines(4);
                } else {
                    btn_zhankai.setBackgroundResource(R.drawable.shouqi);
                    flag_zhankai = true;
                    text_type.setMaxLines(100);
                }
            }
        });
        adapter = new MyAdapter(list);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                list.size();
                RixiurijiInfo info = (RixiurijiInfo) adapter
                        .getItem(position);
                // This entry id is what both the delete request and the local deleteById use.
                String typeid = info.getId();

                showDeleteDialog(typeid);
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });

    }

    protected void showDeleteDialog(final String typeid) {
        HttpTools.showDeleteDialog(getActivity(), typeid,
                new HttpTools.onGetResultListener() {
                    @Override
                    public void getResult(Object object) {
                        // A non-null result from the delete dialog means success. The local row is
                        // removed before the host refreshes so the refreshed list no longer
                        // contains it. The cast requires the host activity to be BeautyActivity.
                        if (object != null) {
                            ToastTools.showToast(getActivity().getApplicationContext(), "删除成功！");
                            mFinalDb.deleteById(RixiurijiInfo.class, typeid);
                            BeautyActivity rixiu = (BeautyActivity) getActivity();
                            rixiu.refreshRixiurijinFragment();
                        } else {
                            CustomToast.makeText(getActivity().getApplicationContext(), "删除失败！", 1000L).show();
                        }

                    }
                });

    }

    /**
     * Holds the list passed in. With the fragment's list field it sees every refill once notified.
     */
    class MyAdapter extends BaseAdapter {
        private List<RixiurijiInfo> list;

        public MyAdapter(List<RixiurijiInfo> list) {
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
            // Row ids are positions, so they are not stable across refills.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder mHolder;
            // Child views are looked up once per inflated row and cached in its tag, and recycled
            // rows reuse them.
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.item_rixiurijin, null);
                mHolder.dayOfMonth = (TextView) convertView
                        .findViewById(R.id.dayOfMonth_item_rixiurijin);
                mHolder.month = (TextView) convertView
                        .findViewById(R.id.month_item_rixiurijin);
                mHolder.image = (ImageView) convertView
                        .findViewById(R.id.image_item_rixiurijin);
                mHolder.content = (TextView) convertView
                        .findViewById(R.id.content_item_rixiurijin);
                mHolder.rixiurijin_content = (TextView) convertView
                        .findViewById(R.id.content_item_rixiurijin_content);
                mHolder.rixiurijin_vis = (TextView) convertView
                        .findViewById(R.id.rixiurijin_vis);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            mHolder.dayOfMonth.setText(list.get(position).getDayOfMonth());
            mHolder.month.setText(list.get(position).getMonth());
            try {

                String name = list.get(position).getCheckContent();
                // A check content of null, or the literal text "null", hides the label and shows
                // the placeholder saying no advice has been given yet.
                if ("null".equals(name) || name == null) {
                    mHolder.rixiurijin_vis.setVisibility(View.GONE);
                    mHolder.rixiurijin_content.setText("客服还没有给出建议。");
                } else {
                    mHolder.rixiurijin_vis.setVisibility(View.VISIBLE);

                    mHolder.rixiurijin_content.setText(list.get(position)
                            .getCheckContent());
                }
            } catch (Exception e) {
                DebugLog.e(TAG, "getView()", e);
            }
            // 加载图像
            ImageLoader.getInstance().displayImage(list.get(position).getUrl(),
                    mHolder.image);

            // The listener is replaced on each bind so that a recycled row opens the entry at its
            // current position, passing the image URL and description to FullImageActivity.
            mHolder.image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity()
                            .getApplicationContext(),
                            com.bratezo.yilingdoctor.main.FullImageActivity.class);
                    intent.putExtra("URLString", list.get(position).getUrl());
                    intent.putExtra("CONTENTString", list.get(position)
                            .getDescription());
                    startActivity(intent);
                }
            });
            mHolder.content.setText(list.get(position).getDescription());
            return convertView;
        }

        class ViewHolder {
            private TextView dayOfMonth;
            private TextView month;
            private ImageView image;
            private TextView content;
            private TextView rixiurijin_content;
            private TextView rixiurijin_vis;
        }
    }

    /**
     * Does no real background work; it defers the line-count check to onPostExecute on the main
     * thread. The returned 4 is not used.
     */
    class MyOpenTask extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            return 4;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // 布局完成前 getLineCount() 返回 0,所以在任务回调里读取行数
            int linecount = text_type.getLineCount();
            // With more than 4 lines, the text collapses to 4 and the expand button appears;
            // otherwise the button is hidden.
            if (linecount > 4) {
                text_type.setMaxLines(4);
                btn_zhankai.setVisibility(View.VISIBLE);

            } else {
                btn_zhankai.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Loads this user's entries for the category from the local database on a worker thread and
     * hands them to handler.
     */
    public void initListView() {
        initFinalDb();
        // The list is emptied and the view notified at once, so stale rows disappear while the
        // thread reads.
        list.clear();
        adapter.notifyDataSetChanged();
        //从数据库读取个人信息

        new Thread(new Runnable() {
            @Override
            public void run() {

                List<RixiurijiInfo> infoss = mFinalDb.findAll(RixiurijiInfo.class);
                List<RixiurijiInfo> result = new ArrayList<RixiurijiInfo>();
                for (int i = 0; i < infoss.size(); i++) {
                    // Keeps only the current user's rows. Category 0 keeps all of them; other
                    // categories require medType equal to index + 1, so index 3 (服饰) keeps medType
                    // "4".
                    if (infoss.get(i).getUserId().equals(userId)) {
                        if (mTitlesType == 0) {
                            result.add(infoss.get(i));
                        } else {
                            if (infoss.get(i).getMedType()
                                    .equals(mTitlesType + 1 + "")) {
                                result.add(infoss.get(i));
                            }
                        }

                    }
                }

                // Negating compareTo on updatetime sorts in descending order, so the newest entry
                // comes first.
                Collections.sort(result, new Comparator<RixiurijiInfo>() {
                    @Override
                    public int compare(RixiurijiInfo info1,
                                       RixiurijiInfo info2) {
                        return -(info1.getUpdatetime().compareTo(info2
                                .getUpdatetime()));
                    }
                });
                // The adapter's list must change only on the main thread, so the result goes
                // through handler instead of being added here.
                handler.obtainMessage(0, result).sendToTarget();
            }
        }).start();
    }

    /**
     * Created without a Looper argument, so it handles messages on the thread that constructed the
     * fragment. Message what 0 replaces the list contents in place and notifies the adapter.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    list.clear();
                    list.addAll((List<RixiurijiInfo>) msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

}
