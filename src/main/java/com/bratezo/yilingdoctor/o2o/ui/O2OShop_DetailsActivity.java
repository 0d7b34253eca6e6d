/*
 * Shows the detail page for one goods item, named by the "code" intent extra. getDateGoods loads
 * the item, and initDB parses it into shopEntity, fills the price, sales, duration and top image,
 * and builds the two-tab detail/review pager once. getGoodlist and initDBNUM total the cart
 * quantities into gou_num, which addGoods then increases. The click handlers add to cart, buy
 * directly, buy after a server check, open the cart or open the share board. Every buy and cart
 * action does nothing until initDB has set shopEntity. The base class's mHandler shows and
 * dismisses the progress dialog around each request.
 */
package com.bratezo.yilingdoctor.o2o.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseFragmentActivity;
import com.bratezo.yilingdoctor.base.MyFragmentPagerAdapter;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.framework.net.XUtilsRequest;
import com.bratezo.yilingdoctor.framework.ui.dialog.CustomDialog;
import com.bratezo.yilingdoctor.framework.ui.toast.CustomToast;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.o2o.O2O_UrlManager;
import com.bratezo.yilingdoctor.o2o.info.TypeGoodsInfo;
import com.bratezo.yilingdoctor.simcpux.CustomShareBoard;
import com.bratezo.yilingdoctor.simcpux.WXShare;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.MyFinalHttp;
import com.bratezo.yilingdoctor.tools.ToastTools;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back, add-to-cart and share views, and as the
 * CustomShareBoard.huidiao callback whose fenxiang method closes the share board.
 */
public class O2OShop_DetailsActivity extends MyBaseFragmentActivity implements View.OnClickListener,
        CustomShareBoard.huidiao {
    public static final String TAG = "O2OShop_DetailsActivity";
    @ViewInject(R.id.content_title)
    private TextView text_title;
    @ViewInject(R.id.add_gouwuche)
    private LinearLayout btn_gouwu;
    @ViewInject(R.id.shoppings_button)
    private LinearLayout btn;
    @ViewInject(R.id.rel_back)
    private RelativeLayout mBtn_back;
    @ViewInject(R.id.goodsviewpager)
    private ImageView top_image;
    @ViewInject(R.id.shopdetial_shichang)
    private TextView mTshichang;
    @ViewInject(R.id.shopdetial_jiage)
    private TextView mTjiage;
    @ViewInject(R.id.shopdetial_xiaoliang)
    private TextView mTxiaoliang;
    @ViewInject(R.id.detail_gouwuche)
    private RelativeLayout gouwuche;
    /**
     * code is read from the intent and sent as goodsCode in the detail request and to both
     * fragments. userid is read from GlobalTools and used only by addGoods, while the other
     * requests take the id from UserModel.
     */
    private String code, userid;
    /***
     * 该商品的详细信息
     */
    private TypeGoodsInfo shopEntity;
    // 分享工具类
    private WXShare share;
    private CustomDialog menuWindow = null;// 分享对话框
    /**
     * Set to 1 when the share board is opened and back to 0 when fenxiang dismisses it.
     */
    private int isFenXiang = 0; // 分享对话框,1,显示对话框，0不显示对话框
    /**
     * Lets initDB build the pager only on its first successful parse, so the reload in onRestart
     * does not rebuild the fragments.
     */
    private int isXianShi = 0;// 1 ViewPager只初始化一次
    /**
     * mUrlGoods is the first image URL, shown in top_image and sent as goodsImage when adding to
     * the cart. mUrlIntro is the intro URL passed to both fragments as imageUrl.
     */
    private String mUrlGoods, mUrlIntro;
    /**
     * Every image URL split from goodsImage, cleared at the start of each initDB.
     */
    private List<String> url = new ArrayList<String>();
    @ViewInject(R.id.detail_num)
    private TextView gouwuche_num;
    /**
     * Goods handed to the pay screen as the "as" extra. Items are appended on each buy, and
     * onRestart clears the list.
     */
    private List<TypeGoodsInfo> list = new ArrayList<TypeGoodsInfo>();
    /**
     * Running total of cart quantities, built by initDBNUM and increased by addGoods.
     */
    private int gou_num;
    // DecimalFormat 来格式化商品的价格
    private DecimalFormat format = new DecimalFormat("######0.00");
    // 分享按钮
    @ViewInject(R.id.phone_title)
    private ImageView fenXiang;
    @ViewInject(R.id.pingjia_shopdetail)
    private TextView btn_pingjia;
    @ViewInject(R.id.xiangqing_shopdetail)
    private TextView btn_xiangqing;
    @ViewInject(R.id.line_goodsDetail)
    private ImageView mImgLine;
    private int mWidthScreen;
    /**
     * X offset the indicator was last animated to. It starts at 0, the indicator's laid-out
     * position under the first tab.
     */
    private int mCurrentIndicatorLeft;
    private List<Fragment> mFragments = new ArrayList<Fragment>();

    private MyFragmentPagerAdapter myFragmentPagerAdapter;
    /**
     * The index in this array equals the ViewPager page index; index 0 is details and index 1 is
     * reviews.
     */
    private TextView[] mTabs = new TextView[2];

    // zongliang 总销量
    private int zongliang;

    @ViewInject(R.id.viewPager_goodsDetail)
    private ViewPager mViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_shopping);
        // Must run before initView, because the @ViewInject fields stay null until injection.
        ViewUtils.inject(O2OShop_DetailsActivity.this);
        MyApplication.getInstance().addActivity(O2OShop_DetailsActivity.this);
        initView();
    }

    private void initView() {
        text_title.setText("商品");
        share = new WXShare(O2OShop_DetailsActivity.this);
        fenXiang.setBackgroundResource(R.drawable.shopfenxiangx);
        fenXiang.setVisibility(View.VISIBLE);
        setClick();
        // Read before the two requests start. getDateGoods sends it through String.valueOf, so a
        // missing extra is sent as "null".
        code = getIntent().getStringExtra("code");// 用来获取该商品信息的标识
        // The detail request and the cart request run independently, and their callbacks may
        // arrive in either order.
        getDateGoods();// 请求数据
        getGoodlist();// 调购物车的网络数据，获取数量

        userid = GlobalTools.userId(this);

        // 购物车
        gouwuche.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(O2OShop_DetailsActivity.this, ShoppingCartActivity.class);
                startActivity(intent);
            }
        });

        // 点击跳到购买界面
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignores taps until initDB has stored an entity. An empty activity type or "1"
                // buys directly, "2" first asks the server via isPurchase, "3" buys directly, and
                // any other type only shows a message.
                if (shopEntity != null) {
                    if (!TextUtils.isEmpty(shopEntity.getActivityType())
                            && !shopEntity.getActivityType().equals("1")) {
                        if ("2".equals(shopEntity.getActivityType())) {
                            isPurchase();
                        } else if ("3".equals(shopEntity.getActivityType())) {
                            buyShop();
                        } else {
                            showToast("尊敬的贵宾，您好！此商品暂时无法购买！");
                        }
                    } else {
                        buyShop();
                    }
                }
            }
        });
    }

    /**
     * 购买
     */
    private void buyShop() {
        // Appends the current item and passes the whole list to the pay screen with type "tijiao".
        // The same extras are built in initPurchase.
        list.add(shopEntity);
        Intent intent = new Intent(O2OShop_DetailsActivity.this, Yingdoctor_PayActivity.class);
        intent.putExtra("as", (Serializable) list);
        intent.putExtra("type", "tijiao");
        startActivity(intent);
    }

    /**
     * 是否可以购买 通过该商品一元购去判断是否可以购买
     */
    private void isPurchase() {
        // The dialog is shown before the goods code is checked. The success path dismisses it in
        // initPurchase, and the failure path dismisses it in onFailure.
        mHandler.sendEmptyMessage(show_Dialog);
        if (TextUtils.isEmpty(shopEntity.getGoodsCode())) {
            showToast("该商品信息异常");
            return;
        }
        // Query for the purchase check: this item's code, the UserModel member id and a fixed
        // quantity of 1.
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("goodsCode", shopEntity.getGoodsCode()));
        params.add(new BasicNameValuePair("memberId", UserModel.getInstance().getUserId()));
        params.add(new BasicNameValuePair("goodsNum", "1"));

        XUtilsRequest.asyncGet(O2O_UrlManager.DETAIL_PURCHASE, null, params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                // The callback may arrive after the page has closed, so the UI is touched only
                // while the activity still exists.
                if (GlobalTools.isActivityExistence(O2OShop_DetailsActivity.this))
                    initPurchase(responseInfo);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (GlobalTools.isActivityExistence(O2OShop_DetailsActivity.this)) {
                    mHandler.sendEmptyMessage(dissmiss_Dialog);
                    ToastTools.toastException(e, O2OShop_DetailsActivity.this);
                }
            }
        });
    }

    /**
     * 数据处理，并启动Activity
     *
     * @param responseInfo
     */
    private void initPurchase(ResponseInfo<Object> responseInfo) {
        // Status 0 opens the pay screen with the same extras as buyShop. Any other status shows
        // the server message, or a built-in fallback when that message is empty.
        if (GlobalTools.isActivityExistence(O2OShop_DetailsActivity.this)) try {
            mHandler.sendEmptyMessage(dissmiss_Dialog);
            JSONObject obj = new JSONObject(responseInfo.result.toString());
            int status = obj.getInt("status");
            if (status != 0) {
                String msg = obj.getString("message");
                if (TextUtils.isEmpty(msg)) {
                    msg = "尊敬的贵宾，您好！您已经参与过一元购活动，期待您参与下次活动，感谢参与!^_^";
                }
                CustomToast.makeText(O2OShop_DetailsActivity.this, msg, 1000).show();

            } else {
                list.add(shopEntity);
                Intent intent = new Intent(O2OShop_DetailsActivity.this, Yingdoctor_PayActivity.class);
                intent.putExtra("as", (Serializable) list);
                intent.putExtra("type", "tijiao");
                startActivity(intent);
            }
        } catch (Exception e) {
            mHandler.sendEmptyMessage(dissmiss_Dialog);
            DebugLog.e(TAG, "initPurchase()", e);
        }
    }

    private void setClick() {
        btn_gouwu.setOnClickListener(this);
        mBtn_back.setOnClickListener(this);
        fenXiang.setOnClickListener(this);
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        // 得到整个屏幕的宽度
        mWidthScreen = MyApplication.getInstance().getScreenWidth();
        // 1:动态设置ImageView的宽度
        RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mImgLine.getLayoutParams();
        // 指示线宽度为屏幕的1/4
        mParams.width = (mWidthScreen) / 4;
        // 距离左边屏幕的距离，占屏幕的1/8中心点
        mParams.setMargins((mWidthScreen) / 8, 0, 0, 0);
        // 2:重新设定宽度
        mImgLine.setLayoutParams(mParams);
        mTabs[0] = btn_xiangqing;
        mTabs[1] = btn_pingjia;

        for (int i = 0; i < mTabs.length; i++) {
            // The tag stores the tab index, which the click listener casts back to int to select
            // the matching page.
            mTabs[i].setTag(i);
            mTabs[i].setEnabled(true);
            mTabs[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem((int) (v.getTag()));
                }
            });
        }
        // The disabled tab marks the selected page; page 0 starts selected.
        mTabs[0].setEnabled(false);

        /**
         * Fragment集合：详情、评价
         */
        mFragments.clear();
        // Both fragments receive the same arguments: the intro URL as imageUrl and the item code
        // as goodsCode.
        Bundle mBundle = new Bundle();
        mBundle.putString("imageUrl", mUrlIntro);
        mBundle.putString("goodsCode", code);
        O2O_ShopDetailFragment mShopDetailFragment = new O2O_ShopDetailFragment();
        mShopDetailFragment.setArguments(mBundle);

        O2O_ShopPingjiaFragment mShopPingjiaFragment = new O2O_ShopPingjiaFragment();
        mShopPingjiaFragment.setArguments(mBundle);

        mFragments.add(mShopDetailFragment);
        mFragments.add(mShopPingjiaFragment);

        // The adapter receives the two fragments in tab order, so page positions match mTabs
        // indices.
        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragments);
        // 为ViewPager设置适配器，填充页面
        mViewPager.setAdapter(myFragmentPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Re-enables every tab and then disables only the selected one, so exactly one tab
                // shows as current.
                for (int i = 0; i < mTabs.length; i++) {
                    mTabs[i].setEnabled(true);
                }
                mTabs[position].setEnabled(false);
                // Moves the indicator from its last offset to the new tab's left edge over 100 ms,
                // and fillAfter keeps it there. For example, if the second tab's left is 540, it
                // slides from 0 to 540 and 540 is stored for the next move.
                TranslateAnimation animation = new TranslateAnimation(mCurrentIndicatorLeft,
                        mTabs[position].getLeft(), 0, 0);
                animation.setInterpolator(new LinearInterpolator());
                animation.setDuration(100);
                animation.setFillAfter(true);
                mImgLine.startAnimation(animation);
                mCurrentIndicatorLeft = mTabs[position].getLeft();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On returning to this page, the details and the cart are fetched again on a background
        // thread. list and gou_num are cleared before getGoodlist, so the badge is recomputed from
        // zero rather than added to the old total.
        new Thread(new Runnable() {

            @Override
            public void run() {
                getDateGoods();
                list.clear();
                gou_num = 0;
                getGoodlist();
            }
        }).start();
    }

    /**
     * 提示消息
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    CustomToast.makeText(O2OShop_DetailsActivity.this, R.string.net_not_work, 3500).show();
                    break;
                case 2:
                    CustomToast.makeText(O2OShop_DetailsActivity.this, R.string.net_not_work, 3500).show();
                    onBackPressed();
                    break;
                case 3:
                    CustomToast
                            .makeText(O2OShop_DetailsActivity.this, "尊敬的贵宾，您好！欢迎参与一龄特价活动，由于是特价商品，不允许加入购物车，请您立即购买！", 3500).show();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    public void getGoodlist() {
        // An APN type of -1 counts as no network. In that case the cart count is not fetched and
        // only a toast appears.
        if (MyApplication.getAPNType(O2OShop_DetailsActivity.this) == -1) {
            handler.sendEmptyMessage(1);
        } else {

            AjaxParams params = new AjaxParams();
            params.put("mId", UserModel.getInstance().getUserId());
            // updateTime "0" is sent together with the member id from UserModel.
            params.put("updateTime", "0");
            MyFinalHttp.getInstance().get(HttpTools.shoppingCart_O2O, params, new AjaxCallBack<Object>() {

                @Override
                public void onSuccess(Object t) {
                    super.onSuccess(t);
                    if (GlobalTools.isActivityExistence(O2OShop_DetailsActivity.this)) {
                        initDBNUM(t.toString());
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    if (GlobalTools.isActivityExistence(O2OShop_DetailsActivity.this)) {
                        ToastTools.toastException(t, getApplicationContext());
                        super.onFailure(t, errorNo, strMsg);
                    }
                }

                ;

            });
        }

    }

    private void initDBNUM(String t) {
        try {
            // Status 1 only shows the server message. Any other status parses data.shoppCartList
            // and adds each entry's goodsNum to gou_num; for example, entries of 2 and 3 add 5.
            // The badge is hidden while the total is 0.
            JSONObject obj = new JSONObject(t);
            int status = obj.getInt("status");
            String msg = obj.getString("message");
            if (1 == status) {
                ToastTools.showToast(O2OShop_DetailsActivity.this, msg);
            } else {
                List<TypeGoodsInfo> li = new ArrayList<TypeGoodsInfo>();
                // 解析data
                JSONObject data = obj.getJSONObject("data");
                // 解析 shoppCartList
                String shoppCartList = data.getString("shoppCartList");
                li = GlobalTools.fastJson(shoppCartList, TypeGoodsInfo.class);
                for (int i = 0; i < li.size(); i++) {
                    gou_num += li.get(i).getGoodsNum();
                }
                if (gou_num == 0) {
                    gouwuche_num.setVisibility(View.GONE);
                } else {
                    gouwuche_num.setVisibility(View.VISIBLE);
                    gouwuche_num.setText(String.valueOf(gou_num));
                }
            }
        } catch (JSONException e) {
            // A malformed response is only logged, and the badge keeps its previous state.
            DebugLog.e(TAG, "initDBNUM()", e);
        }
    }

    /**
     * 通过接口得到这个商品的所有信息
     */
    public void getDateGoods() {
        // Without a network, message 2 closes the page, because it cannot work without the item
        // data.
        if (MyApplication.getAPNType(O2OShop_DetailsActivity.this) == -1) {
            handler.sendEmptyMessage(2);
        } else {
            // The dialog opened here is dismissed in both the success and the failure callback.
            mHandler.sendEmptyMessage(show_Dialog);
            AjaxParams params = new AjaxParams();
            params.put("goodsCode", String.valueOf(code));

            MyFinalHttp.getInstance().get(HttpTools.O2oBaseUrl + "/goods/getGoodsInfo.do", params,
                    new AjaxCallBack<Object>() {

                        @Override
                        public void onSuccess(Object t) {
                            super.onSuccess(t);
                            if (GlobalTools.isActivityExistence(O2OShop_DetailsActivity.this)) {
                                initDB(t);
                                mHandler.sendEmptyMessage(dissmiss_Dialog);
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            if (GlobalTools.isActivityExistence(O2OShop_DetailsActivity.this)) {
                                mHandler.sendEmptyMessage(dissmiss_Dialog);
                                ToastTools.toastException(t, getApplicationContext());
                                // A failed detail request leaves the page after showing the error.
                                onBackPressed();
                                super.onFailure(t, errorNo, strMsg);
                            }
                        }

                        ;

                    });
        }

    }

    /**
     * 添加商品到购物车
     */
    public void addGoods() {
        if (MyApplication.getAPNType(O2OShop_DetailsActivity.this) == -1) {
            // Without a network this shows the toast directly instead of sending a handler
            // message.
            CustomToast.makeText(O2OShop_DetailsActivity.this, R.string.net_not_work, 3500).show();
        } else {
            mHandler.sendEmptyMessage(show_Dialog);
            AjaxParams params = new AjaxParams();
            params.put("mId", userid);
            params.put("goodsCode", shopEntity.getGoodsCode());
            // Sends the order quantity set in initDB, the price formatted with two decimals (e.g.
            // 99.9 becomes "99.90"), the first image URL, and both scale values converted to
            // strings by concatenation.
            params.put("goodsNum", String.valueOf(shopEntity.getNum()));
            params.put("goodsPrice", String.valueOf(format.format(shopEntity.getGoPrice())));
            params.put("goodsName", String.valueOf(shopEntity.getGoodsName()));
            params.put("goodsImage", mUrlGoods);
            params.put("technicianScale", "" + shopEntity.getTechnicianScale());
            params.put("storeScale", "" + shopEntity.getStoreScale());
            MyFinalHttp.getInstance().get(HttpTools.saveOrUpdate_shoppingCart_O2O, params,
                    new AjaxCallBack<Object>() {

                        @Override
                        public void onSuccess(Object t) {
                            super.onSuccess(t);
                            if (GlobalTools.isActivityExistence(O2OShop_DetailsActivity.this)) {
                                try {
                                    JSONObject obj = new JSONObject(t.toString());
                                    int status = obj.getInt("status");
                                    String meassage = obj.getString("message");
                                    // The server message is shown whatever the status is. Only
                                    // status 0 adds the item's quantity to gou_num and shows the
                                    // badge; for example, a total of 3 plus 1 becomes 4.
                                    ToastTools.showToast(O2OShop_DetailsActivity.this, meassage);
                                    if (status != 0) {
                                        mHandler.sendEmptyMessage(dissmiss_Dialog);
                                    } else {
                                        gou_num = gou_num + shopEntity.getNum();
                                        gouwuche_num.setVisibility(View.VISIBLE);
                                        gouwuche_num.setText(String.valueOf(gou_num));
                                        mHandler.sendEmptyMessage(dissmiss_Dialog);
                                    }
                                } catch (JSONException e) {
                                    DebugLog.e(TAG, "addGoods()", e);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            if (GlobalTools.isActivityExistence(O2OShop_DetailsActivity.this)) {
                                mHandler.sendEmptyMessage(dissmiss_Dialog);
                                ToastTools.toastException(t, getApplicationContext());
                                super.onFailure(t, errorNo, strMsg);
                            }
                        }

                        ;

                    });
        }

    }

    /**
     * 对该商品的信息进行解析
     *
     * @param t
     */
    private void initDB(Object t) {
        try {
            // Cleared first so that a reload from onRestart does not append duplicate URLs.
            url.clear();
            JSONObject object = new JSONObject(t.toString());

            int status = object.getInt("status");
            String msg = object.getString("message");
            // A non-zero status closes the page, showing the server message or a built-in fallback
            // when that message is empty.
            if (status != 0) {// status为0时，请求成功
                if (TextUtils.isEmpty(msg)) {
                    msg = "商品已下架";
                }
                ToastTools.showToast(O2OShop_DetailsActivity.this, msg);
                finish();
            } else {
                JSONObject object3 = object.getJSONObject("data").getJSONObject("goodsInfo");
                shopEntity = GlobalTools.fastJsonObj(object3.toString(), TypeGoodsInfo.class);
                if (shopEntity == null) {
                    ToastTools.showToast(O2OShop_DetailsActivity.this, "商品已下架");
                    finish();
                } else if (shopEntity.getIsDelete().equals("1")) {
                    ToastTools.showToast(O2OShop_DetailsActivity.this, "商品已下架");
                    finish();
                } else {

                    // Order matters here: the server's goodsNum is saved as total sales before
                    // goodsNum is overwritten with the order quantity 1. Both price fields take
                    // the preferential price, so the cart, the pay screen and the label all use
                    // it.
                    zongliang = shopEntity.getGoodsNum();
                    shopEntity.setNum(1);
                    shopEntity.setGoodsNum(shopEntity.getNum());
                    shopEntity.setGoodsPrice(shopEntity.getPreferentialPrice());
                    shopEntity.setGoPrice(shopEntity.getPreferentialPrice());
                    String str = shopEntity.getGoodsImage();
                    // The image is treated as missing when it is null, empty or the literal text
                    // "null", and the configured default image is used instead. Otherwise
                    // "a.jpg,b.jpg" gives mUrlGoods "a.jpg" and url [a.jpg, b.jpg].
                    if (str == null || "".equals(str) || "null".equals(str)) {
                        url.add(MyApplication.getInstance().getConfig().getDefaultGoodsImage());
                        mUrlGoods = MyApplication.getInstance().getConfig().getDefaultGoodsImage();
                    } else {

                        if (str.contains(",")) {
                            String[] ary = str.split(",");
                            mUrlGoods = ary[0];
                            for (int i = 0; i < ary.length; i++) {
                                url.add(ary[i]);
                            }
                        } else {
                            mUrlGoods = str;
                            url.add(str);
                        }
                    }
                    ImageLoader.getInstance().displayImage(mUrlGoods, top_image);
                    mUrlIntro = shopEntity.getGoodsIntroUrl();

                    // Posted to this thread's looper, so initViewPager runs after the current
                    // callback returns and only on the first successful parse.
                    if (isXianShi == 0) {
                        isXianShi++;
                        new Handler().post(new Runnable() {

                            @Override
                            public void run() {
                                initViewPager();
                            }
                        });

                    }

                    // 显示商品的参数
                    mTxiaoliang.setText("总销量:" + String.valueOf(zongliang));
                    // The service time is shown with a minutes unit, and the price uses the
                    // two-decimal format.
                    mTshichang.setText("服务时长:" + shopEntity.getServerTime() + "分钟");
                    mTjiage.setText("价格:" + format.format(shopEntity.getGoPrice()));
                }
            }
        } catch (Exception e) {
            ToastTools.showToast(O2OShop_DetailsActivity.this, "商品已下架");
            DebugLog.e(TAG, "initDB()", e);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_back:
                onBackPressed();
                break;
            case R.id.add_gouwuche:
                // Ignored until shopEntity is set. An empty activity type or "1" adds the item to
                // the cart, types "2" and "3" show message 3, and any other type shows a message
                // that the item cannot be bought.
                if (shopEntity != null) {
                    if (!TextUtils.isEmpty(shopEntity.getActivityType())
                            && !"1".equals(shopEntity.getActivityType())) {
                        if ("2".equals(shopEntity.getActivityType())) {
                            handler.sendEmptyMessage(3);
                        } else if ("3".equals(shopEntity.getActivityType())) {
                            handler.sendEmptyMessage(3);
                        } else {
                            showToast("尊敬的贵宾，您好！此商品暂时无法购买！");
                        }
                    } else {
                        addGoods();
                    }
                }
                break;
            case R.id.phone_title:
                showShareDialog();
                break;
        }
    }

    /**
     * 分享
     */
    private void showShareDialog() {
        // 分享平台添加
        if (MyApplication.getInstance().getConfig().getDefaultGoodsImage() == null) {
            CustomToast.makeText(getApplicationContext(), "该信息不能被分享", 1000).show();
        } else {
            // Registers the WeChat and QQ/QZone platforms, prepares the share, then opens the
            // board at the bottom with this activity as its callback.
            isFenXiang = 1;
            share.addWX();
            share.addQQQZonePlatform();
            share.wxShare();
            menuWindow = new CustomShareBoard(O2OShop_DetailsActivity.this, O2OShop_DetailsActivity.this);
            menuWindow.show(Gravity.BOTTOM, 0, 0);
        }

    }

    /**
     * 背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Reads the current window attributes, changes only alpha and applies them again. Values
        // run from 0.0 (fully transparent) to 1.0 (opaque).
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    public void fenxiang(int code) {
        // Called back by the share board. It closes the board only if it is showing, and resets
        // isFenXiang.
        if (menuWindow.isShowing()) {
            isFenXiang = 0;
            menuWindow.dismiss();
        }
    }
}
