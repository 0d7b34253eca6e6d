/*
 * Lists the current user's SambicgInfo records whose type contains the type from the intent. There
 * is one row for each distinct full type string, labelled with the type's first comma segment.
 * Tapping a row opens SambicgFourthActivity filtered by that first segment.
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

public class SambicgThirdActivity extends MyBaseActivity {

    public static final String TAG = "SambicgThirdActivity";

    private List<SambicgInfo> list = new ArrayList<SambicgInfo>();// listView

    private MyAdapter adapter;

    private String type;

    @ViewInject(id = R.id.back_title)
    private ImageView btn_back;

    @ViewInject(id = R.id.content_title)
    private TextView text_title;

    private String userId;

    @ViewInject(id = R.id.listView_SambicgThirdActivity)
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sambicgthird);
        MyApplication.getInstance().addActivity(this);
        userId = UserModel.getInstance().getUserId();
        initView();
        initListView();
    }

    private void initListView() {
        list.clear();
        List<SambicgInfo> infos = new ArrayList<SambicgInfo>();
        infos.addAll(mFinalDb.findAll(SambicgInfo.class));
        for (int i = 0; i < infos.size(); i++) {
            String type1 = infos.get(i).getType();
            // This is a substring match, so any record whose type includes the passed text,
            // wherever it appears, is kept if it belongs to the current user.
            if (type1.contains(type) && userId.equals(infos.get(i).getUserId())) {
                list.add(infos.get(i));
            }
        }
        // 实现去重
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(i).getType().equals(list.get(j).getType())) {
                    list.remove(j);
                }
            }
        }
        list.size();
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        type = getIntent().getStringExtra("SambicgThirdActivity");
        // The raw extra is shown unchanged; no "SAMBICG" marker is removed on this screen.
        text_title.setText(type);
        btn_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SambicgThirdActivity.this.onBackPressed();
            }
        });
        adapter = new MyAdapter(list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SambicgInfo info = (SambicgInfo) adapter.getItem(position);
                String ltype = info.getType();
                String[] types = ltype.split(",");
                // The first segment becomes the filter and title source for SambicgFourthActivity,
                // which removes any "SAMBICG" marker from it for display.
                ltype = types[0];
                Intent intent = new Intent();
                intent.setClass(SambicgThirdActivity.this, SambicgFourthActivity.class);
                intent.putExtra("SambicgFourthActivity", ltype);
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
            String type = list.get(position).getType();
            String[] types = type.split(",");
            // The label is the first comma segment, the same value a tap passes on.
            mHolder.type.setText(types[0]);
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
        MobclickAgent.onPageStart("sambicg三级");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("sambicg三级");
    }
}
