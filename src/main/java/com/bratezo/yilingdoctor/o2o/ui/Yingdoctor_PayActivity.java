/*
 * Shows an order's goods, delivery address, invoice choice and total, then either submits it as a
 * new order or leads an existing order on to payment, cancellation, refund or gifting. onCreate
 * reads the intent's "type" extra ("tijiao" for a new order, otherwise an existing one), and
 * initViews uses the order status and activity type to pick which panels and buttons appear, then
 * has initView add up the total and getAddress fetch the address. The invoice and address pickers
 * report back through onActivityResult, which updates leixing, content and addressId;
 * tijiaodingdan later posts these as JSON. Network calls show and hide a progress dialog through
 * mHandler messages 0 and 1, and every callback acts only while the activity still exists.
 */
package com.bratezo.yilingdoctor.o2o.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.framework.net.XUtilsRequest;
import com.bratezo.yilingdoctor.framework.ui.toast.CustomToast;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.o2o.adapter.PaylistAdapter;
import com.bratezo.yilingdoctor.o2o.info.AddressInfo;
import com.bratezo.yilingdoctor.o2o.info.TheOrderInfo;
import com.bratezo.yilingdoctor.o2o.info.TypeGoodsInfo;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.MyFinalHttp;
import com.bratezo.yilingdoctor.tools.TimeTools;
import com.bratezo.yilingdoctor.tools.ToastTools;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付订单界面
 */
public class Yingdoctor_PayActivity extends MyBaseActivity implements View.OnClickListener {
    /**
     * Log tag passed to DebugLog for every error logged here.
     */
    public static final String TAG = "PayActivity";

    /**
     * Intent captured in onCreate; initViews reads every order extra from it, so it must be set
     * before initViews runs.
     */
    private Intent getIntent;
    @ViewInject(R.id.content_title)
    private TextView text_title;
    @ViewInject(R.id.rel_back)
    private RelativeLayout mBtn_back;
    @ViewInject(R.id.pay_cancel)
    private TextView pay_cancel;
    @ViewInject(R.id.pay_gozhifu)
    private TextView payzhifu;// 去支付
    @ViewInject(R.id.you)
    private LinearLayout you;
    @ViewInject(R.id.meiyou)
    private RelativeLayout meiyou;
    @ViewInject(R.id.address_view)
    private RelativeLayout address_view;

    @ViewInject(R.id.invoice_mingxi)
    private TextView te_mingxi;// 发票信息
    @ViewInject(R.id.invoice_information)
    private RelativeLayout invoice_information;// 发票布局
    @ViewInject(R.id.pay_list)
    private ListView listview;
    @ViewInject(R.id.zhifukuan)
    private TextView zhifukuan;// 总金额
    /**
     * Goods shown in the list; initViews replaces it with the "as" extra, and that same list feeds
     * the adapter, the total, the submitted comma lists and item clicks by position.
     */
    private List<TypeGoodsInfo> goodslist = new ArrayList<TypeGoodsInfo>();
    private PaylistAdapter adapter;
    /**
     * addressId comes from the "stor_all"/"address_id" preference for a new order or the "address"
     * extra otherwise, and the address picker can replace it; the literal string "null" or an
     * empty string means no address.
     */
    private String addressId, activityType;// 地址id
    /**
     * Invoice type returned by InvoiceActivity under "name"; 0 means no invoice, and then no
     * receipt fields are sent on submission.
     */
    private int leixing;// 发票类型
    /**
     * bianhao is the order code used by cancel, the purchase check, refund and gifting; content is
     * the invoice text returned with a non-zero type.
     */
    private String content, bianhao; // 发票内容、订单号
    /**
     * Sum of goPrice × goodsNum built in initView; for example items at 12.5 × 2 and 3 × 1 give
     * 28.0, shown and sent as "28.00".
     */
    private double zongjia;
    /**
     * Comma-joined goods names built in tijiaodingdan and handed to GoPayActivity after a
     * successful submission.
     */
    private String zongname;

    @ViewInject(R.id.add_name)
    private TextView add_name;// 名字
    @ViewInject(R.id.add_phone)
    private TextView add_phone;// 电话号码
    @ViewInject(R.id.add_address)
    private TextView add_address;// 地址
    /**
     * 1 once a usable address is on screen, 0 otherwise; onClick refuses to submit the order while
     * it is 0.
     */
    private int dizhi;

    @ViewInject(R.id.bukaifapiao)
    private TextView bu;// 不开发票
    @ViewInject(R.id.dingdankuan)
    private TextView dingdankuan;
    @ViewInject(R.id.beizhu)
    private EditText beizhu;
    @ViewInject(R.id.pay_refund_lin)
    private LinearLayout pay_refund_lin;
    @ViewInject(R.id.refund_lin)
    private LinearLayout refund_lin;
    @ViewInject(R.id.refund_tv)
    private TextView refund_tv;
    @ViewInject(R.id.footerss)
    private RelativeLayout footer;
    /**
     * Static handle to the live instance; onDestroy clears it only if it still points here, so a
     * newer instance is not cleared by an older one.
     */
    public static Activity activity = null;
    @ViewInject(R.id.pay_zhifu)
    private LinearLayout pay_zhifu;
    @ViewInject(R.id.tijiaodingdan)
    private LinearLayout m_tijao;
    @ViewInject(R.id.zhiwu_)
    private TextView zhiwu_;
    /**
     * "tijiao" when submitting a new order, "zhifu" when paying an existing one; onCreate calls
     * equals on it directly, so the extra is expected to be present.
     */
    private String type;
    private TheOrderInfo orderInfo;
    @ViewInject(R.id.quzhifuba)
    private LinearLayout m_zhifu;
    /**
     * Taken from the "sta" extra with 101 when absent; initViews treats 2 to 6 specially and may
     * rewrite it to 7, and initAddress and the refund_tv click read it afterwards.
     */
    private int orderStatus;
    private AddressInfo addressInfo = new AddressInfo();
    /**
     * Always gives exactly two decimals, e.g. 28 becomes "28.00" and 3.456 becomes "3.46".
     */
    DecimalFormat format = new DecimalFormat("######0.00");
    /**
     * Payment method from the "paytype" extra; "1", "2" and "3" pick a specific label, while null
     * or the string "null" shows the generic online-payment label.
     */
    private String paytype;

    // 0 显示进度框，1 关闭进度框
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Created on the main thread, so the dialog is toggled on the UI thread whichever
            // thread posts the message.
            switch (msg.what) {
                case 0:
                    dialogOn(null);
                    break;
                case 1:
                    dialogOff();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity);
        // Registers with the application's activity list before the views are bound.
        MyApplication.getInstance().addActivity(this);
        // Must follow setContentView so the @ViewInject fields resolve to views in pay_activity;
        // everything below assumes they are set.
        ViewUtils.inject(this);
        getIntent = getIntent();
        if (getIntent == null) {
            showToast("订单错误");
            finish();
            return;
        }
        text_title.setText("我的订单");
        activity = this;
        type = getIntent.getStringExtra("type");
        paytype = getIntent.getStringExtra("paytype");

        // A new order takes its address from saved preferences; an existing order takes address
        // and order code from extras and makes list rows open the product page.
        if (type.equals("tijiao")) {
            addressId = GlobalTools.showSP(Yingdoctor_PayActivity.this, "stor_all", "address_id");
            initViews();
        } else {
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Uses the click position to index goodslist, which matches the adapter
                    // because both use the same list.
                    TypeGoodsInfo shopData = goodslist.get(position);
                    Intent intent = new Intent(Yingdoctor_PayActivity.this, O2OShop_DetailsActivity.class);
                    intent.putExtra("code", shopData.getGoodsCode());
                    startActivity(intent);
                }
            });
            addressId = getIntent.getStringExtra("address");// 地址id
            bianhao = getIntent.getStringExtra("bianhao");// 支付的订单号
            initViews();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared address selection flag whenever this screen is destroyed.
        GlobalTools.addressSelect = 0;
        if (activity == this) {
            activity = null;
        }
    }

    private void initViews() {
        // zongjia must restart at 0 because initView adds to it rather than assigning it.
        leixing = 0;
        zongjia = 0;
        dizhi = 0;
        // Only "1", "2" and "3" change the label; any other non-null value leaves the layout's
        // default text.
        if (paytype == null || paytype.equals("null")) {
            zhiwu_.setText("在线支付");
        } else {
            if ("1".equals(paytype)) {
                zhiwu_.setText("支付宝");
            }
            if ("2".equals(paytype)) {
                zhiwu_.setText("微信");
            }
            if ("3".equals(paytype)) {
                zhiwu_.setText("银联");
            }
        }

        // Null for orders that did not pass "theOrderInfo"; the "zhifu" branch requires it and
        // closes the screen without it.
        orderInfo = (TheOrderInfo) getIntent.getSerializableExtra("theOrderInfo");
        if ("tijiao".equals(type)) {
            // 提交订单进来
            m_tijao.setVisibility(View.VISIBLE);
        }
        if ("zhifu".equals(type)) {
            // 支付进来
            if (orderInfo == null) {
                showToast("信息错误");
                finish();
                return;
            }
            activityType = orderInfo.getActivityType();
            String beizhus = getIntent.getStringExtra("beizhu");
            String fapiao = getIntent.getStringExtra("fapiao");
            // A passed invoice text switches the no-invoice label off and shows the stored invoice
            // text.
            if (fapiao != null) {
                kai.setVisibility(View.VISIBLE);
                bu.setVisibility(View.GONE);
                te_mingxi.setText(fapiao);
            }
            // The remark of an existing order is shown read-only with the value it was submitted
            // with.
            beizhu.setEnabled(false);
            beizhu.setText(beizhus);
            m_zhifu.setVisibility(View.VISIBLE);
        }

        // Copies each item's goodsPrice into goPrice, which the total, the submission and the
        // adapter's data then rely on; an empty list closes the screen with an error toast.
        goodslist = (List<TypeGoodsInfo>) getIntent.getSerializableExtra("as");
        if (goodslist.size() > 0) {
            for (int i = 0; i < goodslist.size(); i++) {
                goodslist.get(i).setGoPrice(goodslist.get(i).getGoodsPrice());
            }
        } else {
            CustomToast.makeText(Yingdoctor_PayActivity.this, "订单错误", 1000L).show();
            finish();
        }
        orderStatus = getIntent.getIntExtra("sta", 101);
        // activityType "3" marks gift orders, handled in the else branch; all other orders are
        // laid out purely by status.
        if (!"3".equals(activityType)) {
            // Status 2 shows the footer with the refund button; a non-empty giveStatus other than
            // "1" then hides every action again.
            if (orderStatus == 2) {
                beizhu.setEnabled(false);
                footer.setVisibility(View.VISIBLE);
                refund_lin.setVisibility(View.GONE);
                pay_refund_lin.setVisibility(View.VISIBLE);
                refund_tv.setOnClickListener(this);

                String giveStatus = orderInfo.getGiveStatus();
                if (!TextUtils.isEmpty(giveStatus) && !"1".equals(giveStatus)) {
                    m_zhifu.setVisibility(View.GONE);
                    m_tijao.setVisibility(View.GONE);
                    footer.setVisibility(View.GONE);
                    beizhu.setEnabled(false);
                }
            } else if (orderStatus == 4) {
                footer.setVisibility(View.GONE);
                refund_tv.setOnClickListener(this);
            } else if (orderStatus == 5) {
                m_zhifu.setVisibility(View.GONE);
                m_tijao.setVisibility(View.GONE);
                footer.setVisibility(View.GONE);
                beizhu.setEnabled(false);
            } else if (orderStatus == 3) {
                m_zhifu.setVisibility(View.GONE);
                m_tijao.setVisibility(View.GONE);
                footer.setVisibility(View.GONE);
                beizhu.setEnabled(false);
            } else if (orderStatus == 6) {
                refund_tv.setText("查看详情");
                beizhu.setEnabled(false);
                footer.setVisibility(View.VISIBLE);
                refund_lin.setVisibility(View.GONE);
                pay_refund_lin.setVisibility(View.VISIBLE);
                refund_tv.setOnClickListener(this);
            }
        } else {
            // 此处处理赠送状态
            if (2 == orderStatus || 6 == orderStatus) {
                orderStatus = 7;
                if ("3".equals(orderInfo.getGiveStatus())) {
                    m_zhifu.setVisibility(View.GONE);
                    m_tijao.setVisibility(View.GONE);
                    footer.setVisibility(View.GONE);
                    beizhu.setEnabled(false);
                } else {
                    refund_tv.setText("赠送好友");
                    refund_tv.setOnClickListener(this);

                    // Only the first item's offDate decides whether gifting is still offered; an
                    // empty offDate keeps the gift button visible.
                    TypeGoodsInfo info = goodslist.get(0);
                    if (info == null) {
                        return;
                    }
                    String offDate = info.getOffDate();
                    if (TextUtils.isEmpty(offDate)) {
                        beizhu.setEnabled(false);
                        footer.setVisibility(View.VISIBLE);
                        refund_lin.setVisibility(View.GONE);
                        pay_refund_lin.setVisibility(View.VISIBLE);
                    } else {
                        // Both sides are converted to timestamps from "yyyy-MM-dd HH:mm:ss" text;
                        // once the current time passes offDate, every action is hidden.
                        long offDateShop = TimeTools.changeYMDHSToTamp(offDate);
                        long timeTamp = TimeTools.changeYMDHSToTamp(TimeTools.getDate("yyyy-MM-dd HH:mm:ss"));

                        if (timeTamp > offDateShop) {
                            // 商品已下架
                            m_zhifu.setVisibility(View.GONE);
                            m_tijao.setVisibility(View.GONE);
                            footer.setVisibility(View.GONE);
                            beizhu.setEnabled(false);
                        } else {
                            beizhu.setEnabled(false);
                            footer.setVisibility(View.VISIBLE);
                            refund_lin.setVisibility(View.GONE);
                            pay_refund_lin.setVisibility(View.VISIBLE);
                        }
                    }
                }

            } else {
                // Gift orders in any other status get no actions and a locked remark.
                m_zhifu.setVisibility(View.GONE);
                m_tijao.setVisibility(View.GONE);
                footer.setVisibility(View.GONE);
                beizhu.setEnabled(false);
            }

        }

        // Built after goodslist is replaced so the list shows the extra's goods; initView must
        // come after the status logic since it reads orderStatus.
        adapter = new PaylistAdapter(this, goodslist);
        listview.setAdapter(adapter);
        initView();
        // Without an address the empty-address panel shows and dizhi stays 0; otherwise getAddress
        // fills the panel asynchronously.
        if ("null".equals(addressId) || "".equals(addressId)) {
            meiyou.setVisibility(View.VISIBLE);
            you.setVisibility(View.GONE);
        } else {
            getAddress();
        }
    }

    /**
     * Submits the new order: the outer JSON holds transCode and version, and "param" holds the
     * member id, the real name from SP_userInfo, the address id and comma lists of the goods.
     */
    public void tijiaodingdan() {
        // getAPNType returning -1 means no network, so only a toast is shown and nothing is sent.
        if (MyApplication.getAPNType(Yingdoctor_PayActivity.this) == -1) {
            CustomToast.makeText(Yingdoctor_PayActivity.this, R.string.net_not_work, 3500L).show();
        } else {
            // The progress dialog is shown before the request is built; initDB or onFailure hides
            // it.
            mHandler.sendEmptyMessage(0);
            // 转json
            String id = GlobalTools.userId(this);
            SharedPreferences sp = getSharedPreferences("SP_userInfo", MODE_PRIVATE);
            String trueName = sp.getString("userInfo_userName", "");
            JSONObject paramsout = null;
            try {
                paramsout = new JSONObject();
                paramsout.put("transCode", "901001");
                paramsout.put("version", "1.0");
                JSONObject params = new JSONObject();
                params.put("mId", id);
                params.put("memRealname", trueName);
                params.put("memAddrId", addressId);

                // 商品信息拼接成逗号分隔的字符串
                String price = "";
                String num = "";
                String name = "";
                String code = "";
                String image = "";
                String prices = "";
                String technicianScale = "";
                String storeScale = "";
                // Each list gets a trailing comma per item; for 12.5 × 2 and 3 × 1, prices becomes
                // "25.00,3.00,", price "12.50,3.00," and num "2,1,".
                for (int i = 0; i < goodslist.size(); i++) {
                    prices = prices + format.format(goodslist.get(i).getGoPrice() * goodslist.get(i).getGoodsNum()) + ",";
                    price = price + format.format(goodslist.get(i).getGoPrice()) + ",";
                    num = num + goodslist.get(i).getGoodsNum() + ",";
                    name = name + goodslist.get(i).getGoodsName() + ",";
                    code = code + goodslist.get(i).getGoodsCode() + ",";
                    technicianScale = technicianScale + goodslist.get(i).getTechnicianScale() + ",";
                    storeScale = storeScale + goodslist.get(i).getStoreScale() + ",";

                    // Only the first of several comma-separated images is sent, and a null image
                    // is replaced by the configured default so each position still lines up with
                    // its item.
                    String str = goodslist.get(i).getGoodsImage();
                    if (str != null) {
                        if (str.contains(",")) {
                            String[] ary = str.split(",");
                            image = image + ary[0] + ",";
                        } else {
                            image = image + str + ",";
                        }
                    } else {
                        image = image + MyApplication.getInstance().getConfig().getDefaultGoodsImage() + ",";
                    }

                }
                // 除掉字符串最后的，
                zongname = name.substring(0, name.length() - 1);
                // Only the names list has its trailing comma removed; the other lists are sent
                // with it.
                params.put("totalFees", prices);
                params.put("goodsPrices", price);
                params.put("goodsNums", num);
                params.put("goodsNames", zongname);
                params.put("technicianScale", technicianScale);
                params.put("storeScale", storeScale);
                params.put("goodsCodes", code);
                params.put("goodsImages", image);
                params.put("orderTotalFee", format.format(zongjia));
                // 发票信息判断
                if (leixing != 0) {
                    // receiptTitle carries the invoice text and receiptContent carries the type
                    // number, sent only when an invoice was chosen.
                    params.put("receiptTitle", ""+content);
                    params.put("receiptContent", ""+leixing);
                }
                params.put("remark", "" + beizhu.getText().toString());
                paramsout.put("param", params);
            } catch (Exception e1) {
                DebugLog.e(TAG, "tijiaodingdan()", e1);
            }

            String newO2OBaseUrl = HttpTools.newO2OBaseUrl;
            // initDB parses the reply only if the activity still exists; a failure hides the
            // progress dialog and toasts the exception.
            XUtilsRequest.asyncPostJson(HttpTools.newO2OBaseUrl, null, paramsout.toString(), new RequestCallBack<Object>() {

                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    if (GlobalTools.isActivityExistence(Yingdoctor_PayActivity.this)) {
                        initDB(responseInfo.result.toString());
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    if (GlobalTools.isActivityExistence(Yingdoctor_PayActivity.this)) {
                        mHandler.sendEmptyMessage(1);
                        ToastTools.toastException(e, getApplicationContext());
                    }
                }
            });
        }
    }

    // 数据解析(提交订单)
    private void initDB(String t) {
        // Hides the progress dialog first; a non-zero status toasts the server message and closes,
        // while status 0 reads data.orderCode and opens GoPayActivity with total, code and names.
        try {
            mHandler.sendEmptyMessage(1);
            JSONObject object = new JSONObject(t.toString());
            int status = object.getInt("status");
            String message = object.getString("message");
            if (status != 0) {
                showToast(message);
                finish();
            } else {
                String orderCode = object.getJSONObject("data").getString("orderCode");
                Intent intent = new Intent(Yingdoctor_PayActivity.this, GoPayActivity.class);
                intent.putExtra("GoPayActivity", zongjia);
                intent.putExtra("GoPayActivity1", orderCode);
                intent.putExtra("GoPayActivity2", zongname);
                startActivity(intent);
                finish();
            }
        } catch (JSONException e) {
            // A reply that is not the expected JSON hides the dialog again and leaves the screen
            // open.
            mHandler.sendEmptyMessage(1);
            DebugLog.e(TAG, "tijiaodingdan()", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 with result 2 comes from InvoiceActivity; type 0 restores the no-invoice label
        // and keeps the old content, any other type stores and shows the new text.
        if (1 == requestCode && 2 == resultCode) {
            // 开发票
            Bundle buddle = data.getExtras();
            leixing = buddle.getInt("name");
            if (leixing == 0) {
                bu.setVisibility(View.VISIBLE);
                kai.setVisibility(View.GONE);

            } else {
                kai.setVisibility(View.VISIBLE);
                bu.setVisibility(View.GONE);
                content = buddle.getString("content");
                te_mingxi.setText(content);
            }
        }
        // Request 2 with result 3 comes from AddressActivity with the chosen id under "name";
        // cancelling re-fetches the current id so changes made in the picker still show.
        if (2 == requestCode && 3 == resultCode) {
            // 选择地址
            addressId = data.getStringExtra("name");
            getAddress();

        }
        if (2 == requestCode && RESULT_CANCELED == resultCode) {
            getAddress();
        }
    }

    /**
     * Fetches the address for addressId with a GET to query_addressid_O2O and passes the reply to
     * initAddress.
     */
    public void getAddress() {
        if (MyApplication.getAPNType(Yingdoctor_PayActivity.this) == -1) {
            CustomToast.makeText(Yingdoctor_PayActivity.this, R.string.net_not_work, 3500L).show();
        } else {
            // 使用FinalHttp
            AjaxParams params = new AjaxParams();
            params.put("id", addressId);
            MyFinalHttp.getInstance().get(HttpTools.query_addressid_O2O, params, new AjaxCallBack<Object>() {

                @Override
                public void onSuccess(Object t) {
                    super.onSuccess(t);
                    if (GlobalTools.isActivityExistence(Yingdoctor_PayActivity.this)) {
                        initAddress(t.toString());
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    if (GlobalTools.isActivityExistence(Yingdoctor_PayActivity.this)) {
                        ToastTools.toastException(t, getApplicationContext());
                        super.onFailure(t, errorNo, strMsg);
                    }
                }
            });
        }
    }

    /**
     * Status 1 only toasts the message and leaves the panels as they were; otherwise
     * data.memAddress is parsed into AddressInfo, and a null result shows the empty-address panel.
     */
    private void initAddress(String t) {
        try {
            JSONObject obj = new JSONObject(t);
            int status = obj.getInt("status");
            String msg = obj.getString("message");
            if (status == 1) {
                showToast(msg);
            } else {
                JSONObject obj2 = obj.getJSONObject("data");
                JSONObject obj3 = obj2.getJSONObject("memAddress");
                addressInfo = GlobalTools.fastJsonObj(obj3.toString(), AddressInfo.class);

                if (addressInfo == null) {
                    dizhi = 0;
                    meiyou.setVisibility(View.VISIBLE);
                    you.setVisibility(View.GONE);
                    return;
                }
                // Existing orders show the address even if it is marked deleted; a new order
                // (status 101) treats isDelete "1" as no address, so dizhi 0 blocks submission.
                if (101 != orderStatus) {
                    dizhi = 1;
                    add_name.setText(addressInfo.getMemName());
                    add_phone.setText(addressInfo.getPhone());
                    add_address.setText(addressInfo.getMemAddress());
                    you.setVisibility(View.VISIBLE);
                    meiyou.setVisibility(View.GONE);
                } else {
                    if ("1".equals(addressInfo.getIsDelete())) {
                        dizhi = 0;
                        meiyou.setVisibility(View.VISIBLE);
                        you.setVisibility(View.GONE);
                    } else {
                        dizhi = 1;
                        add_name.setText(addressInfo.getMemName());
                        add_phone.setText(addressInfo.getPhone());
                        add_address.setText(addressInfo.getMemAddress());
                        you.setVisibility(View.VISIBLE);
                        meiyou.setVisibility(View.GONE);
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed reply is treated as having no address.
            dizhi = 0;
            meiyou.setVisibility(View.VISIBLE);
            you.setVisibility(View.GONE);
            DebugLog.e(TAG, "initAddress()", e);
        }
    }

    /**
     * Status 5 wires only the back button and skips the total, so both total labels keep their
     * layout text.
     */
    private void initView() {
        mBtn_back.setOnClickListener(this);
        if (orderStatus != 5) {
            // New orders get submit, address and invoice clicks; existing orders get cancel and
            // pay.
            if ("tijiao".equals(type)) {
                pay_zhifu.setOnClickListener(this);
                address_view.setOnClickListener(this);
                invoice_information.setOnClickListener(this);
            } else {
                pay_cancel.setOnClickListener(this);
                payzhifu.setOnClickListener(this);
            }
            // Adds goPrice × goodsNum per item into zongjia, which both labels then show with two
            // decimals.
            for (int i = 0; i < goodslist.size(); i++) {
                zongjia = zongjia + goodslist.get(i).getGoPrice() * goodslist.get(i).getGoodsNum();
            }
            zhifukuan.setText("总计:￥" + format.format(zongjia));
            dingdankuan.setText("实付款:￥" + format.format(zongjia));
        }
    }

    /**
     * Bound to the same invoice_mingxi view as te_mingxi, so both fields refer to one view.
     */
    @ViewInject(R.id.invoice_mingxi)
    private TextView kai;// 发票信息

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // Passes the current type and, for type 1, its text; request code 1 is what
            // onActivityResult matches.
            case R.id.invoice_information:
                intent = new Intent(Yingdoctor_PayActivity.this, InvoiceActivity.class);
                intent.putExtra("name", leixing);
                if (leixing == 1) {
                    intent.putExtra("content", content);
                }
                startActivityForResult(intent, 1);
                break;
            case R.id.rel_back:
                onBackPressed();
                break;
            case R.id.address_view:
                // Sends the current id under "ids" with request code 2 for onActivityResult.
                intent = new Intent(Yingdoctor_PayActivity.this, AddressActivity.class);
                intent.putExtra("ids", addressId);
                startActivityForResult(intent, 2);
                break;
            case R.id.pay_cancel:
                // Opens the cancel screen with flag 1 and the order code.
                Intent cancel_intIntent = new Intent(Yingdoctor_PayActivity.this, CanceltheorderActivity.class);
                cancel_intIntent.putExtra("CanceltheorderActivity", 1);
                cancel_intIntent.putExtra("CanceltheorderActivity1", bianhao);
                startActivity(cancel_intIntent);
                break;
            case R.id.pay_gozhifu:
                // Payment first asks the server through isPurchase before any payment screen
                // opens.
                isPurchase();
                break;
            case R.id.refund_tv:
                // The button's action depends on orderStatus: 6 opens refund details, 2 asks to
                // refund zongjia, and any other status opens GiftFriend with the order id and
                // code.
                if (TextUtils.isEmpty(bianhao)) {
                    showToast("信息有误");
                    break;
                }
                if (6 == orderStatus) {
                    Intent refIntent = new Intent(Yingdoctor_PayActivity.this, O2O_RefundFailed.class);
                    refIntent.putExtra("O2O_RefundFailed", bianhao);
                    startActivity(refIntent);
                } else if (2 == orderStatus) {
                    refmoney(bianhao, zongjia);
                } else {
                    Intent intents = new Intent(Yingdoctor_PayActivity.this, GiftFriend.class);
                    intents.putExtra("orderId", String.valueOf(orderInfo.getId()));
                    intents.putExtra("orderCode", bianhao);
                    startActivity(intents);
                }

                break;
            case R.id.pay_zhifu:
                // 提交订单地址没填不让提交
                if (dizhi == 0) {
                    showToast("请选择地址");
                } else {
                    // Reached only after initAddress has shown a usable address.
                    tijiaodingdan();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks with the server whether this order may be paid; a non-zero status toasts the server
     * message or a fixed fallback, and status 0 opens GoPayActivity and closes this screen.
     */
    private void isPurchase() {
        mHandler.sendEmptyMessage(0);
        HttpTools.isPurchase(bianhao, new HttpTools.onGetResultListener() {

            @Override
            public void getResult(Object object) {
                if (GlobalTools.isActivityExistence(Yingdoctor_PayActivity.this)) {
                    try {
                        mHandler.sendEmptyMessage(1);
                        JSONObject obj = new JSONObject(object.toString());
                        int status = obj.getInt("status");
                        if (status != 0) {
                            String msg = obj.getString("message");
                            if (TextUtils.isEmpty(msg)) {
                                msg = "尊敬的贵宾，您好！您已经参与过一元购活动，期待您参与下次活动，感谢参与！";
                            }
                            CustomToast.makeText(Yingdoctor_PayActivity.this, msg, 1000L).show();
                        } else {
                            Intent gopay_intIntent = new Intent(Yingdoctor_PayActivity.this, GoPayActivity.class);
                            gopay_intIntent.putExtra("GoPayActivity", zongjia);
                            String names = "";
                            // Builds the names here without a trailing comma, because zongname is
                            // only set when a new order is submitted.
                            for (int i = 0; i < goodslist.size(); i++) {
                                names = names + (i > 0 ? "," : "") + goodslist.get(i).getGoodsName();
                            }
                            gopay_intIntent.putExtra("GoPayActivity2", names);
                            gopay_intIntent.putExtra("GoPayActivity1", bianhao);
                            startActivity(gopay_intIntent);
                            finish();
                        }
                    } catch (Exception e) {
                        // Any parse or launch error hides the dialog and keeps the screen open.
                        mHandler.sendEmptyMessage(1);
                        DebugLog.e(TAG, "onzhifuClick()", e);
                    }
                }
            }
        });

    }

    /**
     * Confirmation dialog showing the refund amount; only the positive button sends the refund,
     * the negative one just closes it.
     */
    private void refmoney(final String bianhao, final double shifukuan) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Yingdoctor_PayActivity.this);
        View view1 = getLayoutInflater().inflate(R.layout.dialog_item, null);
        TextView moeny = (TextView) view1.findViewById(R.id.dialog_text);
        moeny.setText("退款金额:" + format.format(shifukuan));
        builder.setTitle("确定申请退款吗？");
        builder.setView(view1);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                refundorder(bianhao, shifukuan);
            }
        });
        builder.setNegativeButton("取消", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 发起退款申请
     *
     * @param bianhao
     * @param shifukuan
     */
    public void refundorder(String bianhao, double shifukuan) {
        // Requests a refund of the full amount: totalfee and refundfee carry the same formatted
        // value, e.g. 28 gives "28.00" for both.
        if (MyApplication.getAPNType(Yingdoctor_PayActivity.this) == -1) {
            CustomToast.makeText(Yingdoctor_PayActivity.this, R.string.net_not_work, 3500L).show();

        } else {
            // 转json
            mHandler.sendEmptyMessage(0);
            try {
                JSONObject paramout = new JSONObject();
                paramout.put("transCode", "901004");
                paramout.put("version", "1.0");
                JSONObject param = new JSONObject();
                param.put("orderCode", bianhao);
                param.put("totalfee", format.format(shifukuan));
                param.put("refundfee", format.format(shifukuan));
                paramout.put("param", param);

                XUtilsRequest.asyncPostJson(HttpTools.newO2OBaseUrl, null, paramout.toString(), new RequestCallBack<Object>() {

                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        if (GlobalTools.isActivityExistence(Yingdoctor_PayActivity.this)) {
                            initRunMoney(responseInfo.result.toString());
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        if (GlobalTools.isActivityExistence(Yingdoctor_PayActivity.this)) {
                            mHandler.sendEmptyMessage(1);
                            // A network failure hides the dialog and closes the screen before
                            // toasting the exception.
                            finish();
                            ToastTools.toastException(e, getApplicationContext());
                        }
                    }
                });
            } catch (Exception e1) {
                // An error while building the request hides the dialog so it is not left spinning.
                DebugLog.e(TAG, "refundorder()", e1);
                mHandler.sendEmptyMessage(1);
            }

        }
    }

    // 数据解析(退款)
    private void initRunMoney(String t) {
        // Status 0 closes the screen; any other status toasts the non-empty message and stays, and
        // a parse error is only logged because the dialog was hidden first.
        try {
            mHandler.sendEmptyMessage(1);
            JSONObject obj = new JSONObject(t.toString());
            String message = obj.getString("message");
            int status = obj.getInt("status");
            if (status != 0) {
                mHandler.sendEmptyMessage(1);

                if (!TextUtils.isEmpty(message)) {
                    showToast(message);
                }
            } else {
                finish();
            }
        } catch (JSONException e) {
            DebugLog.e(TAG, "refundorder()", e);
        }
    }
}
