/*
 * Shows the current user's orders in a pull-to-refresh list, fetched five per page from the O2O
 * endpoint into one list that the adapter renders. getAllOrderList builds the request from the
 * current page and hands the JSON response to initDB. initDB and the other steps post numbered
 * messages to mHandler, which redraws the list, shows or hides the loading dialog, or reports a
 * lost connection. Adapter button callbacks send each order, by its status, to the cancel, refund,
 * refund-failure, gift or payment flow; a confirmed refund is posted for the full amount and then
 * page one is reloaded. GlobalTools.OrderType is 1 from onCreate until onDestroy sets it back to
 * 0.
 */
package com.bratezo.yilingdoctor.o2o.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.framework.net.XUtilsRequest;
import com.bratezo.yilingdoctor.framework.ui.toast.CustomToast;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.o2o.adapter.OrderListAdapter;
import com.bratezo.yilingdoctor.o2o.info.TheOrderInfo;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.ToastTools;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TheOrderListActivity extends MyBaseActivity implements View.OnClickListener, OrderListAdapter.orderClick,
        OrderListAdapter.orderTuiClick {
    @ViewInject(R.id.rel_back)
    private RelativeLayout mBtn_back;
    @ViewInject(R.id.content_title)
    private TextView text_title;
    @ViewInject(R.id.theorder_listview)
    private PullToRefreshListView listview;
    private OrderListAdapter adapter;
    /**
     * The adapter is built over this same list object, so initDB changes it in place and only
     * notifyDataSetChanged is needed; assigning a new list to this field would leave the adapter
     * showing the old one.
     */
    private List<TheOrderInfo> orderlist = new ArrayList<TheOrderInfo>();
    @ViewInject(R.id.emptyView)
    private ImageView emptyView;		//空视图

    /**
     * One-based page number sent as startPage. Pull-down, onRestart and a successful refund reset
     * it to 1, and pull-up increments it; initDB reads it to decide whether to clear the list
     * before appending.
     */
    private int page = 1;
    public static final String TAG = "TheOrderListActivity";
    public static int xiugai = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays 1 for as long as this activity exists; onDestroy resets it to 0.
        GlobalTools.OrderType = 1;
        initView();
    }

    private void initView() {
        setContentView(R.layout.thelorderlist_activity);
        MyApplication.getInstance().addActivity(this);
        xiugai = 1;
        // Must run after setContentView and before any @ViewInject field is used, or text_title,
        // listview and the other injected views are still null.
        ViewUtils.inject(this);
        text_title.setText("订单列表");
        mBtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        getAllOrderList();
        //下拉刷新
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Builds the "last updated" label from the current time, with date and time
                // abbreviated.
                @SuppressWarnings("deprecation")
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);
                // Reset before the request is built so that startPage is 1 and initDB replaces the
                // list instead of appending to it.
                page = 1;
                // The request runs on a new thread; its results reach the views only through
                // mHandler, which was created on the main thread when the activity was
                // constructed.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getAllOrderList();
                    }
                }).start();

            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Each pull-up asks for the following page, e.g. 1 then 2 then 3, and because
                // initDB clears only on page 1, each new page's orders are appended below the rows
                // already shown.
                page++;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getAllOrderList();
                    }
                }).start();
            }
        });
        //emptyView控件
        listview.setEmptyView(emptyView);
        //listview适配器
        adapter = new OrderListAdapter(this, orderlist, this, this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(
                        TheOrderListActivity.this,
                        Yingdoctor_PayActivity.class);
                // Item positions are one higher than list indexes here, e.g. a tap on the first
                // order arrives as position 1 and reads orderlist.get(0).
                TheOrderInfo info = orderlist.get(position - 1);
                intent.putExtra("as", (Serializable) info.getOrderGoodsList());
                intent.putExtra("address", info.getRemark2());
                intent.putExtra("bianhao", info.getOrderCode());
                intent.putExtra("sta", info.getOrderStatus());
                intent.putExtra("beizhu", info.getRemark());
                // The whole order is passed as well as the separate fields taken from it above.
                intent.putExtra("theOrderInfo", info);
                intent.putExtra("type", "zhifu");
                intent.putExtra("fapiao", info.getReceiptTitle());
                intent.putExtra("paytype", info.getPayType());
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen reloads the first page, which replaces the rows already in
        // the list.
        page = 1;
        getAllOrderList();
    }

    /**
     * 获取所有订单信息
     */
    public void getAllOrderList() {
        // A value of -1 from getAPNType is treated as no network: message 3 shows a toast and
        // leaves the screen, and no request is sent.
        if (MyApplication.getAPNType(this) == -1) {
            mHandler.sendEmptyMessage(3);
        } else {
            // Message 2 shows the loading dialog; both callbacks below post message 1 to hide it
            // again.
            mHandler.sendEmptyMessage(2);
            JSONObject paramss = null;
            try {
                // Request body: transCode and version at the top level, with startPage as a
                // string, a fixed pageSize of 5 and the user id nested under param.
                paramss = new JSONObject();
                paramss.put("transCode", "901002");
                paramss.put("version", "1.0");
                JSONObject param3 = new JSONObject();
                param3.put("startPage", String.valueOf(page));
                param3.put("pageSize", "5");
                param3.put("mId", UserModel.getInstance().getUserId());
                paramss.put("param", param3);
            } catch (Exception e1) {
                DebugLog.e(TAG, "", e1);
            }
            // Captures the page this request was built for, e.g. a pull-up that moves page to 3
            // before the page-2 response arrives makes that page-2 response be ignored.
            final int requestPage = page;
            XUtilsRequest.asyncPostJson(HttpTools.newO2OBaseUrl, null,
                    paramss.toString(), new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            // Responses that arrive after the activity is gone are dropped, and so
                            // are responses for a page that is no longer the current one.
                            if (GlobalTools.isActivityExistence(TheOrderListActivity.this)) {
                                if (requestPage == page) {
                                    initDB(responseInfo.result.toString());
                                }
                                // The dialog is hidden even when the response itself was ignored.
                                mHandler.sendEmptyMessage(1);
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String message) {
                            if (GlobalTools.isActivityExistence(TheOrderListActivity.this)) {
                                mHandler.sendEmptyMessage(1);
                                ToastTools.toastException(e, getApplicationContext());
                                // A failed request shows the error and then leaves the screen.
                                onBackPressed();
                            }
                        }
                    });
        }

    }

    /**
     * A nonzero status shows the server's message and leaves the list unchanged. Status 0 reads
     * data.orderList into TheOrderInfo objects and adds them to the list. Both branches post
     * message 0, so the list is redrawn and the refresh spinner stops.
     */
    private void initDB(String res) {
        try {
            JSONObject obj = new JSONObject(res.toString());

            int status = obj.getInt("status");
            if (status != 0) {
                mHandler.sendEmptyMessage(0);
                this.showToast(obj.getString("message"));
            } else {
                JSONObject obj1 = obj.getJSONObject("data");
                List<TheOrderInfo> info = GlobalTools.fastJson(obj1.getString("orderList"), TheOrderInfo.class);
                // Page 1 replaces the list and any later page appends to it, e.g. five rows from
                // page 1 plus five more from page 2 show ten.
                if (page == 1 && orderlist.size() > 0) {
                    orderlist.clear();
                }
                orderlist.addAll(info);

                mHandler.sendEmptyMessage(0);
            }
        } catch (JSONException e) {
            // A response that cannot be parsed still stops the spinner and, with message 1, hides
            // the dialog, so the screen never stays in the loading state.
            mHandler.sendEmptyMessage(0);
            mHandler.sendEmptyMessage(1);
            DebugLog.e(TAG, "initDB()", e);
        }
    }

    /**
     * Message codes: 0 redraws the list and ends the refresh, 1 hides the dialog, 2 shows it, and
     * 3 shows the no-network toast and goes back.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    try {
                        adapter.notifyDataSetChanged();
                        // The refresh indicator is stopped one second after the redraw, not at
                        // once.
                        listview.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listview.onRefreshComplete();
                            }
                        }, 1000);
                    } catch (Exception e) {
                        DebugLog.e(TAG, "mHandler()", e);
                    }
                    break;
                case 1:
                    dialogOff();
                    break;
                case 2:
                    dialogOn(null);
                    break;
                case 3:
                    CustomToast.makeText(TheOrderListActivity.this,
                            "网络连接异常!", 3500L).show();
                    onBackPressed();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlobalTools.OrderType = 0;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_back:
                onBackPressed();
                break;
        }
    }

    /**
     * The pattern always gives at least one integer digit and exactly two decimals, e.g. 0.5
     * becomes "0.50" and 30 becomes "30.00". The refund dialog and the refund request both use it.
     */
    private DecimalFormat format = new DecimalFormat("######0.00");

    /**
     * Confirmation dialog before a refund. The amount is shown with two decimals, e.g. 12.5 gives
     * "退款金额:12.50".
     */
    private void refmoney(final String bianhao, final double shifukuan) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_item, null);
        TextView moeny = (TextView) view.findViewById(R.id.dialog_text);
        moeny.setText("退款金额:" + format.format(shifukuan));
        builder.setTitle("确定申请退款吗？");
        builder.setView(view);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the confirm button sends the refund; the cancel button just closes
                        // the dialog.
                        refundorder(bianhao, shifukuan);
                    }
                });
        builder.setNegativeButton("取消", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void oncelClick(int status, int pos, double shifukuan, int orderId) {
        TheOrderInfo info = orderlist.get(pos);
        if (info != null) {
            if (status == 1) {
                Intent cancel_intIntent = new Intent(
                        TheOrderListActivity.this, CanceltheorderActivity.class);
                cancel_intIntent.putExtra("CanceltheorderActivity", 1);
                cancel_intIntent.putExtra("CanceltheorderActivity1", info.getOrderCode());
                startActivity(cancel_intIntent);
            } else if (status == 2) {
                refmoney(info.getOrderCode(), shifukuan);
            } else if (6 == status) {
                Intent refIntent = new Intent(this, O2O_RefundFailed.class);
                refIntent.putExtra("O2O_RefundFailed", info.getOrderCode());
                startActivity(refIntent);
            } else {
                Intent intent = new Intent(TheOrderListActivity.this,
                        GiftFriend.class);
                intent.putExtra("orderId", String.valueOf(orderId));
                intent.putExtra("orderCode", info.getOrderCode());
                startActivity(intent);
            }
        }
    }

    /**
     * Sends the same amount as both totalfee and refundfee, so the whole amount is refunded.
     * The amount has two decimals, e.g. "30.00" for 30.
     */
    public void refundorder(final String bianhao, final double shifukuan) {
        // Without a network only a toast is shown; unlike the list load, the screen stays open.
        if (MyApplication.getAPNType(this) == -1) {
            CustomToast.makeText(TheOrderListActivity.this, R.string.net_not_work,
                    3500L).show();
        } else {
            mHandler.sendEmptyMessage(2);
            try {
                JSONObject paramout = new JSONObject();
                paramout.put("transCode", "901004");
                paramout.put("version", "1.0");
                JSONObject param = new JSONObject();
                param.put("orderCode", bianhao);
                param.put("totalfee", format.format(shifukuan));
                param.put("refundfee", format.format(shifukuan));
                paramout.put("param", param);
                // Success and failure are ignored once the activity is gone. A failure hides the
                // dialog, closes this screen and shows the error.
                XUtilsRequest.asyncPostJson(HttpTools.newO2OBaseUrl, null,
                        paramout.toString(), new RequestCallBack<Object>() {
                            @Override
                            public void onSuccess(
                                    ResponseInfo<Object> responseInfo) {
                                if (GlobalTools.isActivityExistence(TheOrderListActivity.this)) {
                                    initRunMoney(responseInfo.result.toString());
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String message) {
                                if (GlobalTools.isActivityExistence(TheOrderListActivity.this)) {
                                    mHandler.sendEmptyMessage(1);
                                    finish();
                                    ToastTools.toastException(e, getApplicationContext());
                                }
                            }
                        });
            } catch (Exception e) {
                // If building or sending the request throws, the dialog is hidden so it does not
                // stay open.
                DebugLog.e(TAG, "refundorder()", e);
                mHandler.sendEmptyMessage(1);
            }
        }
    }

    private void initRunMoney(String response) {
        try {
            JSONObject obj = new JSONObject(response.toString());

            // The message is read before the status, so a response without a message field goes to
            // the catch block even when its status is 0.
            String message = obj.getString("message");
            int status = obj.getInt("status");
            if (status != 0) {
                mHandler.sendEmptyMessage(1);
                if (!TextUtils.isEmpty(message)) {
                    showToast(message);
                }
            } else {
                // After a successful refund, the dialog is hidden and page 1 is requested again,
                // which shows the dialog once more and replaces the list with fresh order states.
                mHandler.sendEmptyMessage(1);

                page = 1;
                getAllOrderList();
            }
        } catch (JSONException e) {
            mHandler.sendEmptyMessage(1);
            DebugLog.e(TAG, "refundorder()", e);
        }
    }

    @Override
    public void onzhifuClick(int status, int pos, double zongjia, String name) {
        if (orderlist == null || orderlist.size() == 0) {
            return;
        }

        final TheOrderInfo info = orderlist.get(pos);
        if (info != null) {
            // The dialog is shown before the check; the result handler hides it before parsing, so
            // it closes whatever the result is.
            mHandler.sendEmptyMessage(2);
            HttpTools.isPurchase(info.getOrderCode(), new HttpTools.onGetResultListener() {

                @Override
                public void getResult(Object object) {
                    if (GlobalTools.isActivityExistence(TheOrderListActivity.this)) {
                        try {
                            mHandler.sendEmptyMessage(1);
                            JSONObject obj = new JSONObject(object.toString());
                            int status = obj.getInt("status");
                            if (status != 0) {
                                String msg = obj.getString("message");
                                if (TextUtils.isEmpty(msg)) {
                                    msg = "尊敬的贵宾，您好！您已经参与过一元购活动，期待您参与下次活动，感谢参与！";
                                }
                                CustomToast.makeText(TheOrderListActivity.this, msg, 1000L).show();
                            } else {
                                Intent intent = new Intent(
                                        TheOrderListActivity.this,
                                        GoPayActivity.class);
                                intent.putExtra("GoPayActivity", zongjia);
                                intent.putExtra("GoPayActivity1", info.getOrderCode());
                                intent.putExtra("GoPayActivity2", name);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            mHandler.sendEmptyMessage(1);
                            DebugLog.e(TAG, "onzhifuClick()", e);
                        }
                    }

                }
            });
        }
    }
}
