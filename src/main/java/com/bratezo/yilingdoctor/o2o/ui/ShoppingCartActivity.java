/*
 * Shows the user's shopping cart. onCreate injects the views, sets the listeners and loads the
 * cart from the server, and onRestart clears the selection summary and loads again. Each network
 * method first checks connectivity and sends message 0 to mHandler to show a progress dialog; its
 * reply handlers send 1 to hide it. The adapter reports checkbox taps to click(int) and plus/minus
 * taps to click(String,int). Selection flags live on the TypeGoodsInfo items in list, and tongJi
 * recomputes the total price, the item count and the select-all icon from them. Checkout hands
 * only the selected items to the payment screen.
 */
package com.bratezo.yilingdoctor.o2o.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.framework.ui.dialog.AlertDialogBuilder;
import com.bratezo.yilingdoctor.framework.ui.toast.CustomToast;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.o2o.adapter.ShoppingAdapter;
import com.bratezo.yilingdoctor.o2o.info.TypeGoodsInfo;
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

import org.json.JSONException;
import org.json.JSONObject;

/** 购物车页面 */
public class ShoppingCartActivity extends MyBaseActivity implements
		View.OnClickListener, ShoppingAdapter.NumClickLister, ShoppingAdapter.checkClickLister {
	@ViewInject(R.id.rel_back)
	private RelativeLayout mBtn_back;
	@ViewInject(R.id.content_title)
	private TextView text_title;
	@ViewInject(R.id.o2o_shopplist)
	private ListView listview;
	@ViewInject(R.id.checkall)
	private ImageView checkall;
	@ViewInject(R.id.shop_combined)
	private TextView combined;
	@ViewInject(R.id.shop_letter)
	private TextView letter;
	@ViewInject(R.id.shopping_jiesuan)
	private Button mBtn_jiesuan;
	@ViewInject(R.id.shopcart_check)
	private LinearLayout mBtn_shopcart_check;
	/**
	 * initDB replaces this list on every load, and setList creates a new adapter at the same time.
	 * Both then hold the same list object, which the in-place edits below rely on.
	 */
	private List<TypeGoodsInfo> list = new ArrayList<TypeGoodsInfo>();
	private ShoppingAdapter adapter;
	/**
	 * Records whether every item is selected. It drives the select-all icon and decides which way
	 * all() toggles.
	 */
	private boolean isSelectTrue;
	/**
	 * Routes showing and hiding the dialog through this handler's queue: 0 shows it, 1 hides it,
	 * and other codes are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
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
		};
	};
	private static final String TAG = "ShoppingCartActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o2o_shoppingcart);
		MyApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		text_title.setText("购物车");
		initView();
		getGoodlist();
		setClick();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Selection state is reset before the reload because the list and adapter are replaced
		// with new server data.
		isSelectTrue = false;
		checkall.setBackgroundResource(R.drawable.noinvoicebgx);
		combined.setText("合计:￥0.0");
		letter.setText("共0件");
		getGoodlist();
	}

	/** 网络获取购物车数据 */
	public void getGoodlist() {
		if (MyApplication.getAPNType(ShoppingCartActivity.this) == -1) {
			CustomToast.makeText(ShoppingCartActivity.this,
					R.string.net_not_work, 3500L).show();
		} else {
			mHandler.sendEmptyMessage(0);
			String userid = GlobalTools.userId(ShoppingCartActivity.this);
			AjaxParams params = new AjaxParams();
			params.put("mId",userid);
			params.put("updateTime","0");
			MyFinalHttp.getInstance().get(HttpTools.shoppingCart_O2O,params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					// Callbacks can arrive after the activity is gone. This check skips the UI
					// work in that case.
					if (GlobalTools.isActivityExistence(ShoppingCartActivity.this)) {
						initDB(t.toString());
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					if (GlobalTools.isActivityExistence(ShoppingCartActivity.this)) {
						mHandler.sendEmptyMessage(1);
						// A failed load closes the cart screen instead of leaving it empty.
						ShoppingCartActivity.this.finish();
						ToastTools.toastException(t, getApplicationContext());
						super.onFailure(t, errorNo, strMsg);
					}
				}
			});
		}
	}

	private void initDB(String t) {
		try {
			JSONObject obj = new JSONObject(t);
			int status = obj.getInt("status");
			String msg = obj.getString("message");
			// A non-zero status means an error. Its message is shown as a toast and the list is
			// left as it was.
			if (status != 0) {
				ToastTools.showToast(ShoppingCartActivity.this, msg);
				mHandler.sendEmptyMessage(1);
			} else {
				// The cart array sits at data.shoppCartList. Parsing it builds a new list object,
				// so setList must follow to point a new adapter at it.
				list = GlobalTools.fastJson(
						obj.getJSONObject("data").getString("shoppCartList"),
						TypeGoodsInfo.class);
				setList();
				mHandler.sendEmptyMessage(1);
			}
		} catch (JSONException e) {
			mHandler.sendEmptyMessage(1);
			DebugLog.e(TAG, "initDB()", e);
		}
	}

	private void initView() {
		isSelectTrue = false;
		// A long press asks for confirmation and then deletes that row. Returning true stops the
		// press from also counting as a click.
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				final TypeGoodsInfo info = (TypeGoodsInfo) adapter.getItem(position);
				delete(info,position);
				return true;
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(ShoppingCartActivity.this,O2OShop_DetailsActivity.class);
				// Opens the goods detail screen for the item's goods code.
				intent.putExtra("code", list.get(position).getGoodsCode());
				startActivity(intent);
			}
		});
	}
	
	private void delete(final TypeGoodsInfo info,final int pos) {
		new AlertDialogBuilder(ShoppingCartActivity.this)
				.setMessage("确定删除这个商品吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteGoods(info,pos);
					}
				}).setNegativeButton("取消", null).create().show();
	}
	
	public void deleteGoods(final TypeGoodsInfo info,final int pos) {
		if (MyApplication.getAPNType(ShoppingCartActivity.this) == -1) {
			CustomToast.makeText(ShoppingCartActivity.this,
					R.string.net_not_work, 3500L).show();
		} else {
			mHandler.sendEmptyMessage(0);
			AjaxParams params = new AjaxParams();
			// The server deletes by the cart row id, not by the goods code.
			params.put("id", String.valueOf(info.getId()));
			MyFinalHttp.getInstance().get(HttpTools.delete_shoppingCart_O2O,params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					if (GlobalTools.isActivityExistence(ShoppingCartActivity.this)) {
						try {
							JSONObject obj = new JSONObject(t.toString());
							int status = obj.getInt("status");
							String msg = obj.getString("message");
							ToastTools.showToast(ShoppingCartActivity.this, msg);
							// Only on status 0 is the row removed locally, by the position passed
							// in from the long press, and the totals recomputed.
							if (status == 0) {
								list.remove(pos);
								adapter.notifyDataSetChanged();
								tongJi();
								mHandler.sendEmptyMessage(1);
							} else {
								mHandler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							mHandler.sendEmptyMessage(1);
							DebugLog.e(TAG, "deleteGoods()", e);
						}
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					if (GlobalTools.isActivityExistence(ShoppingCartActivity.this)) {
						mHandler.sendEmptyMessage(1);
						ToastTools.toastException(t, getApplicationContext());
						super.onFailure(t, errorNo, strMsg);
					}
				}
			});
		}
	}

	private void setList() {
		// The activity is passed as both the number listener and the check listener, so row taps
		// come back to the two click methods.
		adapter = new ShoppingAdapter(ShoppingCartActivity.this, list, this,this);
		listview.setAdapter(adapter);
	}

	private void setClick() {
		mBtn_back.setOnClickListener(this);
		mBtn_jiesuan.setOnClickListener(this);
		mBtn_shopcart_check.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_back:
			ShoppingCartActivity.this.onBackPressed();
			break;
		case R.id.shopcart_check:
			all();
			break;
		case R.id.shopping_jiesuan:// 结算
			shopJiesuan();
			break;
		default:
			break;
		}
	}

	private void shopJiesuan() {// 购物车商品结算 跳转
		List<TypeGoodsInfo> goodslist = new ArrayList<TypeGoodsInfo>();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isSelect()) {
				goodslist.add(list.get(i));
			}
		}
		// With nothing selected, a toast is shown and no screen opens.
		if (goodslist.isEmpty()) {
			ToastTools.showToast(ShoppingCartActivity.this, "请选择要购买的商品");
		} else {
			Intent intent = new Intent(ShoppingCartActivity.this,
					Yingdoctor_PayActivity.class);
			// The selected items are sent as one Serializable list under "as", with type "tijiao".
			intent.putExtra("as", (Serializable) goodslist);
			intent.putExtra("type", "tijiao");
			startActivity(intent);
		}

	}

	// 全选
	private void all() {
		// Does nothing until the first successful load has created the adapter.
		if (adapter != null) {
			if (isSelectTrue != true) {
				isSelectTrue = true;
				checkall.setBackgroundResource(R.drawable.invoiceselectbg);
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).isSelect() != true) {
						list.get(i).setSelect(true);
					}
				}
				adapter.notifyDataSetChanged();
				tongJi();
			} else {
				isSelectTrue = false;
				checkall.setBackgroundResource(R.drawable.noinvoicebgx);
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).isSelect()) {
						list.get(i).setSelect(false);
					}
				}
				adapter.notifyDataSetChanged();
				// With nothing selected the totals are simply zero, so they are written directly
				// instead of calling tongJi.
				combined.setText("合计:￥0.0");
				letter.setText("共0件");

			}
		}
	}

	/** 加减 商品数量 网络请求 */
	public void updateGoods(String type,final TypeGoodsInfo info,final int pos,final int num) {
		if (MyApplication.getAPNType(ShoppingCartActivity.this) == -1) {
			CustomToast.makeText(ShoppingCartActivity.this,
					R.string.net_not_work, 3500L).show();
		} else {
			mHandler.sendEmptyMessage(0);
			String userid = GlobalTools.userId(ShoppingCartActivity.this);
			// Only the first image of a comma-separated list is sent: "a.jpg,b.jpg" sends "a.jpg".
			// A null value, an empty string or the text "null" leaves the parameter out.
			String image=list.get(pos).getGoodsImage();
			AjaxParams params = new AjaxParams();
			if(image!=null&&!"".equals(image)&&!"null".equals(image)){
				if(image.contains(",")){
					params.put("goodsImage",image.split(",")[0]);
				}else{
					params.put("goodsImage",image);
				}
			}
			params.put("mId", userid);
			params.put("id", String.valueOf(info.getId()));
			params.put("goodsCode",String.valueOf(info.getGoodsCode()));
			params.put("goodsNum", String.valueOf(num));
			// The price is formatted with at least one integer digit and exactly two decimals, so
			// 5 becomes 5.00.
			DecimalFormat format = new DecimalFormat("######0.00");
			params.put("goodsPrice", format.format(info.getGoodsPrice()));
			MyFinalHttp.getInstance().get(HttpTools.saveOrUpdate_shoppingCart_O2O,params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					if (GlobalTools.isActivityExistence(ShoppingCartActivity.this)) {
						try {
							JSONObject obj = new JSONObject(t.toString());
							int status = obj.getInt("status");
							String msg = obj.getString("message");
							if (status != 0) {
								ToastTools.showToast(ShoppingCartActivity.this, msg);
								mHandler.sendEmptyMessage(1);
							} else {
								// The local count changes only after the server accepts the new
								// number. The totals and rows are refreshed after that.
								list.get(pos).setGoodsNum(num);
								tongJi();
								mHandler.sendEmptyMessage(1);
								adapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							mHandler.sendEmptyMessage(1);
							DebugLog.e(TAG, "updateGoods()",e);
						}
					}

				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					mHandler.sendEmptyMessage(1);
					ToastTools.toastException(t, getApplicationContext());
					super.onFailure(t, errorNo, strMsg);
				}
			});
		}
	}

	@Override
	public void click(int postion) {
		int unselectedCount = 0;// 判断商品是否全选的标记
		boolean check = list.get(postion).isSelect();
		// Deselecting one item always clears select-all. Selecting one sets select-all only when a
		// count finds no unselected item left.
		if (check == true) {// 单个商品选取或取消选取的操作
			list.get(postion).setSelect(false);
			isSelectTrue = false;
			checkall.setBackgroundResource(R.drawable.noinvoicebgx);
		} else {
			list.get(postion).setSelect(true);
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).isSelect() != true) {
					unselectedCount = unselectedCount + 1;
				}
			}
			if (unselectedCount == 0) {
				isSelectTrue = true;
				checkall.setBackgroundResource(R.drawable.invoiceselectbg);
			}

		}
		// tongJi recomputes the totals and re-checks the select-all state, and then the rows
		// redraw with the new flags.
		tongJi();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void click(String type, int postion) {
		TypeGoodsInfo info = list.get(postion);
		int num = list.get(postion).getGoodsNum();
		boolean is_select = list.get(postion).isSelect();
		// Changing the quantity also selects the item, so it counts in the totals when tongJi runs
		// after the update succeeds.
		if (is_select == false) {
			list.get(postion).setSelect(true);
		}
		if ("add".equals(type)) {
			num ++;
			updateGoods("add", info, postion,num);
		} else {
			// The quantity never goes below 1 here: minus at 1 only shows a toast and sends no
			// request.
			if (num == 1) {
				ToastTools.showToast(this, "不能再少了");
			} else {
				num--;
				updateGoods("jian", info, postion,num);
			}
		}
	}
	/** 商品数量 总数 总价 统计 */
	private void tongJi() {
		double price = 0;
		int letters = 0;
		int unselectedCount = 0;// 判断商品是否全选的标记
		// An empty cart, for example after the last row is deleted, turns the select-all icon off
		// and shows zero totals.
		if (list.size() == 0) {
			isSelectTrue = false;
			checkall.setBackgroundResource(R.drawable.noinvoicebgx);
		} else {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).isSelect() != true) {
					unselectedCount = unselectedCount + 1;
				}
			}
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).isSelect() == true) {
					// Only selected items count. Selected items at 12.5 × 2 and 3.0 × 1 give a
					// price of 28.0 and letters of 3, shown as 合计:￥28.00 and 共3件.
					price += list.get(i).getGoodsPrice() * list.get(i).getGoodsNum();
					letters += list.get(i).getGoodsNum();
				}
			}
			// Select-all is turned on when no item is unselected. Otherwise isSelectTrue is left
			// as it was.
			if (unselectedCount == 0) {
				isSelectTrue = true;
				checkall.setBackgroundResource(R.drawable.invoiceselectbg);
			}
		}
		DecimalFormat dc = new DecimalFormat("######0.00");
		combined.setText("合计:￥" + dc.format(price));
		letter.setText("共" + letters + "件");
	}
}
