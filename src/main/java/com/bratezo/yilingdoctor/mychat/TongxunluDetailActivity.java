/*
 * Shows one contact's details and lets the user open a chat or start a video call with that
 * contact. initView reads a serialized TongxunluInfo from the launching intent, copies its fields
 * into strings and fills the injected views. It then registers this activity as the click listener
 * for the back, chat and video buttons. onClick dispatches on the view id: chat forwards the whole
 * contact object, while video forwards only the account name. onResume and onPause bracket the
 * screen for analytics page tracking.
 */
package com.bratezo.yilingdoctor.mychat;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.mychat.video.CallVideoActivity;

import net.tsz.afinal.annotation.view.ViewInject;

import org.jivesoftware.smack.Chat;

/**
 * 通讯录详情界面
 * 显示所选联系人的详细信息
 *
 */

public class TongxunluDetailActivity extends MyBaseActivity implements View.OnClickListener {


    public static final String TAG = "TongxunluDetailActivity";
    //名称
    private String name = null;
    /**
     * Comes from getStorePhone, so this is the store's phone number as the contact object reports
     * it.
     */
    private String phones;


    //头像
    private String icons;

    //职位
    private String positions;

    //备注
    private String remarks;

    //账号
    private String contactname;

    /**
     * Source of every displayed value; it is also passed unchanged to ChatActivity.
     */
    private TongxunluInfo mTongxunluInfo;
    private String type = null;
    private String content = null;
    @ViewInject(id = R.id.back_title)
    private ImageView back_title;
    @ViewInject(id = R.id.content_title)
    private TextView content_title;
    @ViewInject(id = R.id.id_tongxunludetail)
    private TextView text_id;
    @ViewInject(id = R.id.phone_tongxunludetail)
    private TextView text_phone;
    @ViewInject(id = R.id.address_tongxunludetail)
    private TextView text_adress;
    @ViewInject(id = R.id.chat_tongxunludetail)
    private TextView btn_chat;
    @ViewInject(id = R.id.video_tongxunludetail)
    private TextView btn_video;
    @ViewInject(id = R.id.name_tongxunludetail)
    private TextView text_name;
    @ViewInject(id = R.id.icon_tongxunludetail)
    private ImageView image_icon;
    private String userName;
    private Chat chat1;
    private int icon = 0;
    @ViewInject(id = R.id.sign_tongxunludetail)
    private TextView remart;

    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tongxunludetail);
        MyApplication.getInstance().addActivity(this);
        userName = UserModel.getInstance().getUserName();
        initView();
    }

    private void initView() {
        // The caller must put a TongxunluInfo into the intent extras under the key TAG. If there
        // are no extras, getExtras returns null and this line throws; an object of another type
        // fails the cast.
        mTongxunluInfo = (TongxunluInfo) this.getIntent().getExtras().getSerializable(TAG);
        name = mTongxunluInfo.getEnglish_name();
        phones = mTongxunluInfo.getStorePhone();
        icons = mTongxunluInfo.getHeadImage();
        positions = mTongxunluInfo.getPosition();
        remarks = mTongxunluInfo.getRemark();
        contactname = mTongxunluInfo.getContactName();
        // The image loader fetches the head image URL asynchronously, so the icon may appear after
        // the text fields are filled.
        ImageLoader.getInstance().displayImage(icons, image_icon);
        content_title.setText("详细信息");
        back_title.setOnClickListener(this);
        btn_chat.setOnClickListener(this);
        btn_video.setOnClickListener(this);
        text_name.setText(name);
        // The model can hold the literal text "null" for a missing value, and that text is shown
        // as blank. Calling equals on the constant also avoids a NullPointerException when the
        // field is a real null.
        if ("null".equals(positions)) {
            text_adress.setText("");
        } else {
            text_adress.setText(positions);
        }
        // The account label is always shown, and the value is appended only when present. For
        // example, contactname "abc" gives "账号：abc".
        if ("null".equals(contactname)) {
            text_id.setText("账号：");
        } else {
            text_id.setText("账号：" + contactname);
        }
        // When the remark is "null", the view keeps whatever text the layout gives it rather than
        // being cleared.
        if (!"null".equals(remarks)) {
            remart.setText(remarks);
        }
        if ("null".equals(phones)) {
            text_phone.setText("");
        } else {
            text_phone.setText(phones);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_tongxunludetail:
                // The receiving activity must read the contact back with the key "ChatActivity".
                Intent it = new Intent(TongxunluDetailActivity.this, ChatActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("ChatActivity", mTongxunluInfo);
                it.putExtras(mBundle);
                startActivity(it);
                break;
            case R.id.video_tongxunludetail:
                enterVideo();
                break;
            case R.id.back_title:
                // The title back arrow goes through onBackPressed, so it behaves the same as the
                // system back key.
                onBackPressed();
                break;
            default:
                break;
        }

    }


    int dwTargetUserId;

    private void enterVideo() {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), CallVideoActivity.class);
        // Only the account name reaches the video screen, under the key OTHERNAME, along with
        // BIAOSHI set to 2.
        intent.putExtra("OTHERNAME", contactname);
        intent.putExtra("BIAOSHI", 2);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics page name must match the one passed to onPageEnd in onPause so that the
        // start and end are paired.
        MobclickAgent.onPageStart("通讯录详情");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("通讯录详情");
    }
}
