package com.bratezo.yilingdoctor.mychat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.umeng.analytics.MobclickAgent;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.framework.ui.toast.CustomToast;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.tools.BadgeUtil;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.MyFinalHttp;
import com.bratezo.yilingdoctor.tools.ToastTools;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表
 *
 */
public class MyChatActivity extends MyBaseActivity implements View.OnClickListener {
	private static final String TAG = "MyChatActivity";
    /**
     * 消息
     */
    private String xiaoxi = "消息";
    /**
     * 通讯录
     */
    private String tongxunlu = "通讯录";

    @ViewInject(id = R.id.xiaoxi_mychat)
    private TextView btn_xiaoxi;//消息

    @ViewInject(id = R.id.tongxunlu_mychat)
    private TextView btn_tongxunlu;//通讯录

    @ViewInject(id = R.id.back_title)
    private ImageView btn_back;//返回按钮

    @ViewInject(id = R.id.content_title)
    private TextView text_title;//标题

    @ViewInject(id = R.id.lv_mychat)
    private ListView listView;//消息界面or通讯录的listView

    @ViewInject(id = R.id.emptyView)
    private ImageView emptyView;
    private BadgeView badgeView;
    private MyXiaoxiAdapter xiaoxiAdapter;//消息的Adapter
    private MyTongxunluAdapter tongxunluAdapter;//通讯录的Adapter
    private String clickName;//点击对话人的名字(ChatActivity中)
    private String userId;//登录用户id号
    private boolean flag = true;
    private List<TongxunluInfo> tongxunluInfos = new ArrayList<TongxunluInfo>();//通讯录对话人列表
    private List<String> tongxunluTag = new ArrayList<String>();
    private List<TongxunluInfo> tongxunluList = new ArrayList<TongxunluInfo>();
    private List<TongxunluInfo> xiaoxiList = new ArrayList<TongxunluInfo>();//消息对话人列表

    private List<ChatInfo> nuReadInfos = new ArrayList<ChatInfo>(); //未读消息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_chat);

        initView();
        getTongxunluFromUrl();
    }


    /**
     * 初始化布局相关
     */
    private void initView() {
        badgeView = new BadgeView(this);

        badgeView.setTargetView(btn_xiaoxi);

        badgeView.setBadgeMargin(10,0,0,10);

        btn_tongxunlu.setOnClickListener(this);
        btn_xiaoxi.setOnClickListener(this);
        btn_tongxunlu.setEnabled(true);//刚进来的时候灰色是消息（说明当前显示的是消息界面，所以先把消息设置为不可点击）
        btn_xiaoxi.setEnabled(false);

        btn_back.setOnClickListener(this);
        text_title.setText(xiaoxi);
        userId=UserModel.getInstance().getUserId();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("我的消息");//统计页面
        if (!flag) {
            flag = true;
            notifyXiaoxiList();
        }
        int unreadNum_xmpp = SP_unreadNum.getInt("unreadNum_xmpp", 0);

        if (unreadNum_xmpp > 0) {
            badgeView.setBadgeCount(0);
        } else {
            badgeView.setBadgeCount(0);
        }
    }

    /**
     * 通知消息页面刷新数据和对话人状态
     */
    private void notifyXiaoxiList() {
        final List<ChatInfo> chatInfos = mFinalDb.findAll(ChatInfo.class);
        nuReadInfos.clear();//未读信息先清空
//		当前用户对当前对话联系人的信息改变为已查看状态
        for (int i = 0; i < chatInfos.size(); i++) {
        	ChatInfo info = chatInfos.get(i);
        	if (info.getUserId().equals(userId) && info.getName().equals(clickName) && info.isNum()) {
        		info.setNum(false);//假如对话的人名字点进去了就说明已经读过所有他的未读信息，所以要改变设置为已读
        		nuReadInfos.add(info);//当前聊天人
			}
		}
        int unreadNum_xmpp = SP_unreadNum.getInt("unreadNum_xmpp", 0);
        
        if (unreadNum_xmpp > nuReadInfos.size()) {
			unreadNum_xmpp = unreadNum_xmpp - nuReadInfos.size();
		}else{
			unreadNum_xmpp = 0;
		}
        
       SharedPreferences.Editor editor = SP_unreadNum.edit();
        editor.putInt("unreadNum_xmpp", unreadNum_xmpp);
        editor.commit();
        if (unreadNum_xmpp > 0) {
            badgeView.setBadgeCount(0);
        } else {
            badgeView.setBadgeCount(0);
        }
        BadgeUtil.setBadgeCount(MyChatActivity.this, SP_unreadNum.getInt("unreadNum_xitongxiaoxi", 0) + unreadNum_xmpp);
        
//        修改数据库中当前双方对话的聊天消息的状态
        new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < nuReadInfos.size(); i++) {
	                ChatInfo info = nuReadInfos.get(i);
	                mFinalDb.deleteById(ChatInfo.class, info.getDate());
	                mFinalDb.save(info);
	            }
				handler.sendEmptyMessage(1);
			}
		}).start();
    }

    /**
     * 从服务器获取通讯录信息
     */
    private void getTongxunluFromUrl() {
        if (MyApplication.getAPNType(this) == -1) {
            CustomToast.makeText(this, R.string.net_not_work, 3500L).show();
        } else {
            dialogOn(null);
            AjaxParams params = new AjaxParams();
            params.put("userId", userId);
            params.put("updateTime", "0");
            MyFinalHttp.getInstance().get(HttpTools.contacts_yiling, params, new AjaxCallBack<Object>() {
                public void onSuccess(Object t) {
                    super.onSuccess(t);
                    if (GlobalTools.isActivityExistence(MyChatActivity.this)) {
                        handler.sendEmptyMessage(0);
                        initTongxunluDB(t.toString());
                    }

                }


                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    if (GlobalTools.isActivityExistence(MyChatActivity.this)) {
                        handler.sendEmptyMessage(0);
                        ToastTools.toastException(t, MyChatActivity.this);
                        super.onFailure(t, errorNo, strMsg);
                    }
                }
            });
        }

    }

    /**
     * 解析通讯录信息
     */
    private void initTongxunluDB(String json) {
        tongxunluInfos.clear();
        JSONArray ja = null;
        try {
            ja = new JSONObject(json).getJSONObject("data").getJSONArray("list");
            if (ja != null) {
                tongxunluInfos = GlobalTools.fastJson(ja.toString(), TongxunluInfo.class);
                handler.sendEmptyMessage(1);
            }
        } catch (JSONException e) {
            DebugLog.e(TAG, "initTongxunluDB()", e);
        }

    }

    /**
     * 通讯录填充数据
     */
    private void  initTongxunluList(){
        tongxunluList.clear();
        tongxunluTag.clear();
        if (tongxunluInfos.size()>0){
            Collator.getInstance(Locale.CHINA);
            Collections.sort(tongxunluInfos, new Comparator<TongxunluInfo>() {
                @Override
                public int compare(TongxunluInfo lhs,TongxunluInfo rhs) {
                    return -lhs.getType().compareTo(rhs.getType());
                }
            });
            tongxunluList.addAll(tongxunluInfos);
//            取出所有信息的标签
            for (int i = 0; i < tongxunluInfos.size(); i++) {
                for (int j = tongxunluInfos.size()-1; j > i; j--) {
                    if (tongxunluInfos.get(i).getType().equals(tongxunluInfos.get(j).getType())){
                        tongxunluInfos.remove(j);
                    }
                }
            }
//            通讯录里的信息标签
            for (int i=0;i<tongxunluInfos.size();i++){
                tongxunluTag.add(tongxunluInfos.get(i).getType());
            }
            tongxunluInfos.clear();
            tongxunluInfos.addAll(tongxunluList);
            tongxunluList.clear();

            List<List<TongxunluInfo>> mLists=new ArrayList<List<TongxunluInfo>>();
            for (int i = 0; i < tongxunluTag.size(); i++) {
                List<TongxunluInfo> mTongxunluInfos=new ArrayList<TongxunluInfo>();
                for (int j = 0; j < tongxunluInfos.size(); j++) {
                    if (tongxunluTag.get(i).equals((tongxunluInfos.get(j).getType()))){
                        mTongxunluInfos.add(tongxunluInfos.get(j));
                    }
                    if (j==tongxunluInfos.size()-1){
                        mLists.add(mTongxunluInfos);
                    }
                }
            }
//          最终要显示出来的通讯录数据
            for (int i = 0; i < mLists.size(); i++) {
                TongxunluInfo info=new TongxunluInfo();
                info.setEnglish_name(tongxunluTag.get(i));
                tongxunluList.add(info);
                tongxunluList.addAll(mLists.get(i));
            }
            tongxunluAdapter = new MyTongxunluAdapter(MyChatActivity.this, tongxunluTag, tongxunluList);
            listView.setAdapter(tongxunluAdapter);
            listView.setEmptyView(emptyView);
            listView.setOnItemClickListener(new TongxunluItemClickListener());
        }
    }

    /**
     * 消息填充数据
     */
    private void initXiaoxi() {
        xiaoxiList.clear();
        List<TongxunluInfo> infos = new ArrayList<TongxunluInfo>();
        infos.addAll(tongxunluInfos);
//      取出聊天记录保存在数据库
        List<ChatInfo> chatInfos = mFinalDb.findAll(ChatInfo.class);
        // 按时间排序（标记已读时记录会被重新保存到表尾），最后一条是最新的消息
        Collections.sort(chatInfos, XMPPServer.BY_DATE);
        List<ChatInfo> chatInfos2 = new ArrayList<ChatInfo>();
        for (int i = 0; i < chatInfos.size(); i++) {
	        ChatInfo info = chatInfos.get(i);
	        if (userId.equals(info.getUserId())) {
	        	chatInfos2.add(info);//取出跟当前用户有关的聊天信息
			}
        }
        for (int j = 0; j < infos.size(); j++) {
            TongxunluInfo tongxunluInfo = infos.get(j);
            String userName = tongxunluInfo.getContactName();
            int num = 0;
            String lastRec=null;
            for (int i = 0; i < chatInfos2.size(); i++) {
                ChatInfo chatInfo = chatInfos2.get(i);
                String name = chatInfo.getName();
                String msg = chatInfo.getMsg();
                if (userName.equals(name) && chatInfo.isNum()) {
                    num++;
                }
                if (userName.equals(name)){
                    if (chatInfo.getType().equals(org.jivesoftware.smack.packet.Message.Type.image.toString())){
                        lastRec="[图片]";
                    }else if (chatInfo.getType().equals(org.jivesoftware.smack.packet.Message.Type.audio.toString())){
                        lastRec="[语音]";
                    }else{
                        lastRec=msg;
                    }
                }
            }
            if (lastRec!=null){
                tongxunluInfo.setLastContent(lastRec);
                tongxunluInfo.setNoReadNum(num);
                xiaoxiList.add(tongxunluInfo);
            }
        }
        xiaoxiAdapter = new MyXiaoxiAdapter(xiaoxiList, getApplicationContext());
        listView.setAdapter(xiaoxiAdapter);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new XiaoxiItemClickListener());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xiaoxi_mychat:
                text_title.setText(xiaoxi);
                btn_tongxunlu.setEnabled(true);
                btn_xiaoxi.setEnabled(false);
                handler.sendEmptyMessage(1);
                break;
            case R.id.tongxunlu_mychat:
                text_title.setText(tongxunlu);
                btn_tongxunlu.setEnabled(false);
                btn_xiaoxi.setEnabled(true);
        	handler.sendEmptyMessage(2);
                break;

            case R.id.back_title:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的消息");
    }

    /**
     * 消息界面子项点击事件
     *
     */
    class XiaoxiItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TongxunluInfo info = (TongxunluInfo) xiaoxiAdapter.getItem(position);
            Intent intent = new Intent(MyChatActivity.this, ChatActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("ChatActivity", info);
            clickName = info.getContactName();
            flag = false;
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * 通讯录子项点击事件
     *
     */
    class TongxunluItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TongxunluInfo info = (TongxunluInfo) tongxunluAdapter.getItem(position);
            if (info != null) {
                Intent intent = new Intent(MyChatActivity.this, TongxunluDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("TongxunluDetailActivity", info);
                intent.putExtras(bundle);
                flag = true;
                startActivity(intent);
            }
        }

    }
	
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        	switch (msg.what) {
			case 0:
				dialogOff();
				break;
			case 1:
				initXiaoxi();
				break;
			case 2:
				initTongxunluList();
				break;
			default:
				break;
			}
        };
    };

}
