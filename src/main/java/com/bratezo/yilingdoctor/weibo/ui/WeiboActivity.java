/*
 * Shows a community feed screen with five tabs backed by a ViewPager of five WeiboFragment pages,
 * plus a top popup for posting and daily check-in. onCreate injects the annotated views, then
 * initView sets the title from WeiboManager.weiboType, sizes the tab indicator and builds the
 * pager. Selecting a page, by swipe or tab tap, slides the indicator, marks the tab and asks that
 * page's fragment to load data. The popup is built once and reused; it dims the window while
 * shown. Check-in keeps the last successful day in SharedPreferences so it can refuse a repeat
 * locally.
 */
package com.bratezo.yilingdoctor.weibo.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyFragmentPagerAdapter;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.framework.ui.toast.CustomToast;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.HttpTools.onGetResultListener;
import com.bratezo.yilingdoctor.weibo.WeiboManager;
import com.bratezo.yilingdoctor.weibo.ui.WBUploadActivity.UploadWeibo_Type;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一龄微博
 */
public class WeiboActivity extends FragmentActivity {

    private static final String           TAG = "WeiboActivity";

    /**
     * The five pager pages; it is cleared and refilled each time initViewPager runs.
     */
    private List<Fragment>                mFragments;
    private MyFragmentPagerAdapter        mAdapter;

    @ViewInject(R.id.title)
    private View                          title;

    /**
     * The five tab labels in page order; a tab's array index equals its page index and its view
     * tag.
     */
    private TextView[]                    mtexts;

    @ViewInject(R.id.line_weibo)
    private ImageView                     mImage_line;
    private int                           mScreenWidth;
    /**
     * Current indicator offset in pixels; it is the start point of the next slide animation and
     * starts at 0 for the first tab.
     */
    private int                           mcurrentIndicatorLeft;

    @ViewInject(R.id.viewPager_weibo)
    private ViewPager                     mViewPager;
    @ViewInject(R.id.back_title)
    private ImageView                     mBtn_back;
    @ViewInject(R.id.add_title)
    private ImageView                     mBtn_add;
    private Dialog                        dialog;

    @ViewInject(R.id.content_title)
    private TextView                      mText_title;
    @ViewInject(R.id.guanzhu_weibo)
    private TextView                      mBtn_guanzhu;
    @ViewInject(R.id.digg_weibo)
    private TextView                      mBtn_digg;
    @ViewInject(R.id.comments_weibo)
    private TextView                      mBtn_comments;
    @ViewInject(R.id.collect_weibo)
    private TextView                      mBtn_collect;
    @ViewInject(R.id.repost_weibo)
    private TextView                      mBtn_repost;

    /**
     * Created lazily on the first showUploadDialog call and kept for later calls.
     */
    private PopupWindow                   popupWindow;
    @ViewInject(R.id.layout_weibo)
    private RelativeLayout                mLayout_parent;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_weibo);
        // 将此controller与某一activity连通
        ViewUtils.inject(this);
        MyApplication.getInstance().getUserInfo();

        mFragments = new ArrayList<Fragment>();
        mcurrentIndicatorLeft = 0;
        initView();
        setClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The screen reads weiboType only in initView to pick its title, so resetting it here
        // means a non-zero value applies to this instance only and the next launch defaults to 0.
        WeiboManager.weiboType = 0; // 微博类型初始化
    }

    // 初始化控件和中间的viewpager
    private void initView() {
        // 0 gives the "一龄社区" title; any other value gives "格调人生".
        if (WeiboManager.weiboType == 0) {
            mText_title.setText("一龄社区");
        } else { // 格调人生页面
            mText_title.setText("格调人生");
        }
        mScreenWidth = MyApplication.getInstance().getScreenWidth();
        LayoutParams cursor_Params = (LayoutParams) mImage_line.getLayoutParams();
        // The indicator takes one fifth of the screen minus 50 px on each side; on a 1080 px
        // screen it is 1080/5 - 100 = 116 px wide, starting 50 px in.
        cursor_Params.width = mScreenWidth / 5 - 100;
        cursor_Params.leftMargin = 50;
        mImage_line.setLayoutParams(cursor_Params);

        initViewPager();
        // Users whose tutor flag is 1 get no add button, so they cannot open the posting popup.
        if (UserModel.getInstance().getIsTutor() == 1) {
            mBtn_add.setVisibility(View.GONE);
        } else {
            mBtn_add.setVisibility(View.VISIBLE);
        }
    }

    private void initViewPager() {
        mFragments.clear();// 清空旧数据
        for (int i = 0; i < 5; i++) {
            WeiboFragment fragment = new WeiboFragment(); // 以后添加的新的fragment也添加到这里
            Bundle bundle = new Bundle();
            // Each fragment gets its page index 0 to 4 under this key.
            bundle.putInt("FriendFragment", i);
            fragment.setArguments(bundle);
            mFragments.add(fragment);
        }
        mtexts = new TextView[5];
        mtexts[0] = mBtn_guanzhu;
        mtexts[1] = mBtn_digg;
        mtexts[2] = mBtn_comments;
        mtexts[3] = mBtn_collect;
        mtexts[4] = mBtn_repost;
        for (int i = 0; i < mtexts.length; i++) {
            mtexts[i].setEnabled(true);
            // The tag carries the tab index so the one shared click logic can choose the page.
            mtexts[i].setTag(i);
            mtexts[i].setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    mViewPager.setCurrentItem((Integer) v.getTag());
                }
            });
        }
        // The disabled tab marks the current page; page 0 is shown first, so its tab starts
        // disabled.
        mtexts[0].setEnabled(false);
        mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragments);
        // With five pages, a limit of 4 keeps every other page alive while one is shown.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int index) {
            }

            @Override
            public void onPageScrolled(int index, float voffset, int offset) {
            }

            @Override
            public void onPageSelected(int index) {
                // The x values are offsets from the indicator's laid-out position, so moving from
                // tab 0 to a tab whose left is 432 animates 0 to 432 px over 100 ms.
                TranslateAnimation animation = new TranslateAnimation(mcurrentIndicatorLeft, mtexts[index].getLeft(), 0, 0);
                animation.setInterpolator(new LinearInterpolator());
                animation.setDuration(100);
                // Keeps the indicator at the end position after the animation ends, since the
                // animation does not move the view's layout.
                animation.setFillAfter(true);
                // 执行位移动画
                mImage_line.startAnimation(animation);
                // Saved so the next selection animates from where this one stopped.
                mcurrentIndicatorLeft = mtexts[index].getLeft();
                // Re-enable every tab, then disable only the selected one, so exactly one tab is
                // marked current.
                for (int i = 0; i < mtexts.length; i++) {
                    mtexts[i].setEnabled(true);
                }
                mtexts[index].setEnabled(false);
                // Selecting a page, by swipe or tab tap, triggers a data load on the fragment the
                // adapter returns for that index.
                WeiboFragment mFragment = (WeiboFragment) mAdapter.getItem(index);
                mFragment.getDataByLV();
            }

        });
    }

    private void setClick() {
        /** 导航模块的返回 */
        mBtn_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtn_add.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showUploadDialog();
            }
        });
    }

    /** 显示发布微信 */
    private void showUploadDialog() {
        // Later calls skip building and only show the same popup again.
        if (popupWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.layout_dialog_uploadweibo, null); // 找到寻它响应的xml

            ImageView mBtn_add_dialog; // 导航的添加按钮
            ImageView mBtn_back_dialog; // 发布的返回按钮
            mBtn_add_dialog = (ImageView) view.findViewById(R.id.add_title);
            mBtn_back_dialog = (ImageView) view.findViewById(R.id.back_title);
            // 标题
            TextView title = (TextView) view.findViewById(R.id.content_title);
            // Hard-coded, unlike the screen title, which depends on weiboType.
            title.setText("一龄社区");
            mBtn_add_dialog.setVisibility(View.VISIBLE);
            TextView postimg; // 发布图片
            TextView qiandao; // 签到
            TextView post; // 发布
            postimg = (TextView) view.findViewById(R.id.postimg);
            qiandao = (TextView) view.findViewById(R.id.qiandao);
            post = (TextView) view.findViewById(R.id.post);
            post.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WeiboActivity.this, WBUploadActivity.class);
                    // WBUploadActivity gets the enum constant's name under "UploadWeibo_Type";
                    // this button sends post and the image button sends postimg.
                    intent.putExtra("UploadWeibo_Type", UploadWeibo_Type.post.toString());
                    startActivity(intent);
                    popupWindow.dismiss();
                }
            });
            // 返回按钮
            mBtn_back_dialog.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The popup's back button closes the popup and the whole screen.
                    popupWindow.dismiss();
                    finish();
                }
            });
            mBtn_add_dialog.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The popup's own add button acts as a close toggle.
                    popupWindow.dismiss();
                }
            });
            qiandao.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Check-in starts before the popup is dismissed; any result is shown later as
                    // a toast.
                    qiandao();
                    popupWindow.dismiss();
                }
            });
            postimg.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WeiboActivity.this, WBUploadActivity.class);
                    intent.putExtra("UploadWeibo_Type", UploadWeibo_Type.postimg.toString());
                    startActivity(intent);
                    popupWindow.dismiss();
                }
            });
            popupWindow = new PopupWindow(view);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
            // A background drawable is set together with outside-touchable so that a tap outside
            // the popup dismisses it.
            popupWindow.setBackgroundDrawable(cd);
            popupWindow.setWidth(LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
            // Each way of dismissing the popup ends here, so the dimming from showAtLocation is
            // always undone.
            popupWindow.setOnDismissListener(new OnDismissListener() { // 添加pop窗口关闭事件

                        @Override
                        public void onDismiss() {
                            changeWindowBG(false);
                        }
                    });
        }
        // Anchored to the top, shifted down by the status bar height so it sits just below it.
        popupWindow.showAtLocation(mLayout_parent, Gravity.TOP, 0, MyApplication.getInstance().getStatusHeight(this));
        changeWindowBG(true);
    }

    /** 改变窗口的背景透明度 */
    private void changeWindowBG(boolean dim) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (dim) { // 生成灰度背景
            // Dims the whole activity window to 40 % opacity while the popup is open; 1.0 restores
            // it.
            lp.alpha = 0.4f;
        } else {
            lp.alpha = 1.0f;
        }
        getWindow().setAttributes(lp);
    }

    // 点击签到按键事件
    private void qiandao() {
        // The local guard compares two-digit month and day only, and the server's "day" value is
        // stored and compared as is. The duplicate check works only if the server returns the same
        // MM.dd format.
        SimpleDateFormat df = new SimpleDateFormat("MM.dd");// 设置日期格式
        String day = df.format(new Date());// new Date()为获取当前系统时间
        SharedPreferences mySharedPreferences = getSharedPreferences("timeString", Activity.MODE_PRIVATE);
        // An empty default means that, with no saved day, any date differs and the request is
        // sent.
        String savedDay = mySharedPreferences.getString("time", "");
        if (day.equals(savedDay)) {
            CustomToast.makeText(getApplicationContext(), "您已签到过请不要重复签到", 1000).show();
        } else {
            // Only reached when no check-in is recorded for today; the result comes back through
            // getResult.
            HttpTools.modActFeedIdMaxId("Checkin", "checkin", null, null, new onGetResultListener() {

                @Override
                public void getResult(Object o) {
                    // Skips parsing and toasts if the activity is already gone when the response
                    // arrives.
                    if (GlobalTools.isActivityExistence(WeiboActivity.this)) { // 判断activity是否存在
                        JSONObject jsonObj = null;
                        try {
                            jsonObj = new JSONObject(o.toString());
                            // Status 0 means the request was handled; any other status shows the
                            // server's message instead.
                            if (jsonObj.getInt("status") == 0) {
                                jsonObj = jsonObj.getJSONObject("data");
                                // Only an "ischeck" of exactly "true" counts as success and
                                // records the day for the local guard.
                                if (jsonObj.getString("ischeck").equals("true")) {
                                    SharedPreferences mySharedPreferences = getSharedPreferences("timeString",
                                            Activity.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = mySharedPreferences.edit();
                                    editor.putString("time", jsonObj.getString("day"));
                                    editor.commit();
                                    CustomToast.makeText(getApplicationContext(), "签到成功", 1000).show();
                                } else {
                                    CustomToast.makeText(getApplicationContext(), "签到失败", 1000).show();
                                }
                            } else {
                                // 提示获取额失败后原因
                                CustomToast.makeText(WeiboActivity.this, jsonObj.getString("message"), 1000).show();
                            }
                        } catch (JSONException e) {
                            // A malformed response is only logged; the user sees no toast.
                            DebugLog.e(TAG, "qiandao()", e);
                        }
                    }
                }
            });
        }
    }
}
