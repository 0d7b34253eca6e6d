/*
 * Shows the current user's SambicgInfo records whose type contains the intent's type, collapsed to
 * one row for each second-to-last comma segment of the type. Tapping a row opens the next level,
 * passing that segment on as the new filter. A two-segment type goes straight to the file list and
 * a three-segment type goes to the intermediate list. Every matched type needs at least two
 * comma-separated segments, because that segment is read at index length - 2.
 */
package com.bratezo.yilingdoctor.healthy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.healthy.info.SambicgInfo;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class SambicgSecondeActivity extends MyBaseActivity {

    public static final String TAG = "SambicgSecondeActivity";

    /**
     * MyAdapter holds this same instance, so changes made here appear after notifyDataSetChanged.
     */
    private List<SambicgInfo> list = new ArrayList<SambicgInfo>();// listView

    private MyAdapter adapter;

    private String type;

    @ViewInject(id = R.id.back_title)
    private ImageView btn_back;

    @ViewInject(id = R.id.content_title)
    private TextView text_title;

    private String userId;

    @ViewInject(id = R.id.listView_SambicgSecondeActivity)
    private ListView listView;

    @ViewInject(id = R.id.emptyView)
    private ImageView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sambicgseconde);
        MyApplication.getInstance().addActivity(this);
        userId = UserModel.getInstance().getUserId();
        initView();
        initListView();
    }

    /**
     * The list is not cleared first, so this relies on being called only once, from onCreate.
     */
    private void initListView() {
        List<SambicgInfo> infos = mFinalDb.findAll(SambicgInfo.class);
        for (int i = 0; i < infos.size(); i++) {
            String type1 = infos.get(i).getType();
            if (type1.contains(type) && userId.equals(infos.get(i).getUserId())) {
                list.add(infos.get(i));
            }
        }
        // 实现去重
        for (int i = 0; i < list.size() - 1; i++) {
            String itype = list.get(i).getType();
            String[] itypes = itype.split(",");
            itype = itypes[itypes.length - 2];
            for (int j = list.size() - 1; j > i; j--) {
                String jtype = list.get(j).getType();
                String[] jtypes = jtype.split(",");
                jtype = jtypes[jtypes.length - 2];
                if (itype.equals(jtype)) {
                    list.remove(j);
                }
            }
        }

        list.size();

        adapter.notifyDataSetChanged();
    }

    private void initView() {
        type = getIntent().getStringExtra("SambicgSecondeActivity");
        String title = type;
        if(title.contains("SAMBICG")){
            title = title.replace("SAMBICG", "");
        }
        text_title.setText(title);
        text_title.setPadding(50,0,10,0);// 设置padding
        btn_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SambicgSecondeActivity.this.onBackPressed();
            }
        });
        adapter = new MyAdapter(list);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // After deduplication, the tapped record stands for all records sharing its key.
                // For example "A,B" splits to two parts and opens SambicgFourthActivity with "A",
                // while "A,B,C" opens SambicgThirdActivity with "B".
                SambicgInfo info = (SambicgInfo) adapter.getItem(position);
                String ltype = info.getType();
                String[] types = ltype.split(",");
                ltype = types[types.length - 2];
                Intent intent = new Intent();
                if (types.length == 2) {
                    intent.setClass(SambicgSecondeActivity.this, SambicgFourthActivity.class);
                    intent.putExtra("SambicgFourthActivity", ltype);
                }
                else if (types.length == 3) {
                    intent.setClass(SambicgSecondeActivity.this, SambicgThirdActivity.class);
                    intent.putExtra("SambicgThirdActivity", ltype);
                }
                startActivity(intent);
            }
        });
    }

    class MyAdapter extends BaseAdapter {

        private List<SambicgInfo> list;

        public MyAdapter(List<SambicgInfo> list) {
            this.list = list;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_lv, null);
                mHolder.type = (TextView) convertView.findViewById(R.id.name_item);
                convertView.setTag(mHolder);
            }
            else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            // The label is the same length - 2 segment used as the deduplication key, so no two
            // rows read alike.
            String type = list.get(position).getType();
            String[] types = type.split(",");
            mHolder.type.setText(types[types.length - 2]);
            return convertView;
        }

        class ViewHolder {
            TextView type;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same label is used in onPause so the analytics library can pair the page start and
        // end.
        MobclickAgent.onPageStart("sambicg二级");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("sambicg二级");
    }
}
