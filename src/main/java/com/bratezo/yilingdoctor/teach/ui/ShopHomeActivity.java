/*
 * Hosts ServiceFragment and RecordFragment in one container and swaps them with a two-button
 * RadioGroup: the first button shows the service page and the second the records. Each fragment is
 * created at most once per activity instance and is then reused through replace. onRestart reloads
 * the record list from page 1 when the static mFlag_record is set.
 */
package com.bratezo.yilingdoctor.teach.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bratezo.yilingdoctor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class ShopHomeActivity extends FragmentActivity {

	/**
	 * Holds the last transaction; each tab switch begins and commits a fresh one.
	 */
	private FragmentTransaction transaction;

	private ServiceFragment sFragment;
	private RecordFragment rFragment;

	private List<Fragment> list = new ArrayList<Fragment>();

	private RadioGroup radioGroup;
	/**
	 * Static, so it can be set without a reference to this activity; it is read and cleared only
	 * in onRestart, and only while rFragment exists.
	 */
	public static boolean mFlag_record = false;
	/**
	 * Only cleared in onRestart; no reload follows from it.
	 */
	public boolean mFlag_service = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_home);
		initView();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (mFlag_record && rFragment != null) {
			mFlag_record = false;
			// initData(1) does not clear list first, so the old rows stay until the reply replaces
			// them.
			rFragment.initData(1);
		}
		if (mFlag_service) {
			mFlag_service = false;
		}

	}

	/**
	 * ServiceFragment is added at start unless the container already holds a restored fragment. Tab
	 * changes then replace the container's content, reusing
	 * each fragment instance once it has been created.
	 */
	private void initView() {
		// After recreation the manager may already hold the fragment that was showing; adopting it
		// keeps the tabs using that instance.
		Fragment current = getSupportFragmentManager().findFragmentById(R.id.shop_home_frame);
		if (current instanceof RecordFragment) {
			rFragment = (RecordFragment) current;
		}
		if (current instanceof ServiceFragment) {
			sFragment = (ServiceFragment) current;
		} else {
			sFragment = new ServiceFragment();
		}
		transaction = getSupportFragmentManager().beginTransaction();
		// Adding only into an empty container avoids stacking a second fragment over a restored
		// one.
		if (current == null) {
			transaction.add(R.id.shop_home_frame, sFragment);
		}

		radioGroup = (RadioGroup) findViewById(R.id.shop_home_radio);
		transaction.commit();
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.one:
					if (sFragment == null) {
						sFragment = new ServiceFragment();
					}
					// 服务页已在容器中时不再 replace：同一个 Fragment 先移出再加入会失去容器
					if (rFragment == null || !rFragment.isAdded()) {
						break;
					}
					transaction = ShopHomeActivity.this.getSupportFragmentManager()
							.beginTransaction();
					transaction.replace(R.id.shop_home_frame, sFragment);
					transaction.commit();
					break;
				case R.id.two:
					if (rFragment == null) {
						rFragment = new RecordFragment();
					}	
					transaction = ShopHomeActivity.this.getSupportFragmentManager()
							.beginTransaction();
					transaction.replace(R.id.shop_home_frame, rFragment);
					transaction.commit();
					break;
				}
			}
		});

		// Checking the first button fires the listener; when sFragment is already in the container,
		// nothing is replaced.
		RadioButton rb = (RadioButton) radioGroup.getChildAt(0);
		rb.setChecked(true);
	}
}
