package com.bratezo.yilingdoctor.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.bratezo.yilingdoctor.AppTest;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.huodong.DetailsHuodongActivity;
import com.bratezo.yilingdoctor.huodong.HuodongActivity;
import com.bratezo.yilingdoctor.pinzhishenghuo.AddActivity;
import com.bratezo.yilingdoctor.pinzhishenghuo.DetailPinzhiActivity;
import com.bratezo.yilingdoctor.pinzhishenghuo.PinzhishenghuoActivity;
import com.bratezo.yilingdoctor.weibo.ui.WBBJInformateActivity;
import com.bratezo.yilingdoctor.weibo.ui.WBInformationActivity;
import com.bratezo.yilingdoctor.weibo.ui.WBUploadActivity;
import com.bratezo.yilingdoctor.weibo.ui.WeiboActivity;
import com.bratezo.yilingdoctor.weibo.ui.WeiboDetailActivity;
import com.bratezo.yilingdoctor.weibo.ui.WeiboLoginActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** The micro-blog, events and 品质生活 screens of member1 against the backend stand-in. */
public class WeiboTest extends AppTest {

	@Before
	public void member1() {
		UserModel u = UserModel.getInstance();
		u.setLoginName("member1");
		u.setPassword("123456");
		u.setUserId("1");
		u.setTrueName("张丽");
		u.setIsTutor(0);
		RuntimeEnvironment.getApplication().getSharedPreferences("SP_userInfo", 0).edit().putString("userInfo_userId", "1").commit();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private WeiboActivity community() {
		final WeiboLoginActivity login = Robolectric.buildActivity(WeiboLoginActivity.class,
				new Intent().putExtra("WeiboLoginActivity", 0)).setup().get();
		login.findViewById(R.id.login_weibologin).performClick();
		waitFor("the weibo login", () -> login.isFinishing());
		return next(login, WeiboActivity.class);
	}

	@Test
	public void communityShowsTheTimelineAndChecksInOncePerDay() {
		final WeiboActivity home = community();
		final ListView list = ((PullToRefreshListView) home.findViewById(R.id.lv_weibo)).getRefreshableView();
		// the pull header and the banner head the nine posts of the first page
		waitFor("the timeline", () -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
		home.findViewById(R.id.add_title).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.qiandao).performClick();
		waitFor("the check-in", () -> !"".equals(home.getSharedPreferences("timeString", 0).getString("time", "")));
		assertEquals(1, server.state.where("weiboCheckins", "uid", "1").size());
		final ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager_weibo);
		pager.setCurrentItem(3);
		// the favourites tab loads when it is chosen: member1 keeps two posts
		final ListView favourites = ((PullToRefreshListView) pager.getChildAt(3).findViewById(R.id.lv_weibo)).getRefreshableView();
		waitFor("my favourites", () -> favourites.getAdapter() != null && favourites.getAdapter().getCount() == 1 + 2);
	}

	@Test
	public void postDetailUnlikesCountsAndOpensTheLikers() {
		community();
		final WeiboDetailActivity detail = Robolectric.buildActivity(WeiboDetailActivity.class,
				new Intent().putExtra("WeiboDetailActivity", "2")).setup().get();
		final ListView list = (ListView) detail.findViewById(R.id.lv_weiboDetail);
		waitFor("the comments", () -> "评论  2".equals(text(detail, R.id.pinglun_lv_weibodetail)) && list.getAdapter() != null
				&& list.getAdapter().getCount() == 2);
		assertEquals("赞  3", text(detail, R.id.zan_lv_weibodetail));
		detail.findViewById(R.id.zan_btn_weibodetail).performClick();
		waitFor("the unlike", () -> "赞  2".equals(text(detail, R.id.zan_lv_weibodetail)));
		detail.findViewById(R.id.zan_lv_weibodetail).performClick();
		waitFor("the likers", () -> list.getAdapter().getCount() == 2 && list.getOnItemClickListener() != null);
		list.performItemClick(null, 0, 0);
		assertEquals("4", next(detail, WBInformationActivity.class).getIntent().getStringExtra("MyInformationActivity"));
	}

	@Test
	public void newPostShowsOnTheAuthorsPageWhoseRowsOpenTheDetail() {
		community();
		final WBUploadActivity compose = Robolectric.buildActivity(WBUploadActivity.class,
				new Intent().putExtra("UploadWeibo_Type", "post")).setup().get();
		((TextView) compose.findViewById(R.id.content_uploadWeibo)).setText("新的一条微博");
		compose.findViewById(R.id.textsubmit).performClick();
		waitFor("the post", () -> compose.isFinishing());
		final WBInformationActivity page = Robolectric.buildActivity(WBInformationActivity.class,
				new Intent().putExtra("MyInformationActivity", "1")).setup().get();
		final ListView list = (ListView) page.findViewById(R.id.lv_information);
		waitFor("the posts", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		page.findViewById(R.id.zhuye_myinformation).performClick();
		page.findViewById(R.id.friencircle_myinformation).performClick();
		waitFor("the posts again", () -> list.getOnItemClickListener() != null);
		list.performItemClick(null, 0, 0);
		String feedId = next(page, WeiboDetailActivity.class).getIntent().getStringExtra("WeiboDetailActivity");
		assertEquals("新的一条微博", server.state.find("weiboFeeds", "feed_id", feedId).getString("content"));
	}

	@Test
	public void profileEditSavesTheSex() {
		community();
		final WBInformationActivity page = Robolectric.buildActivity(WBInformationActivity.class,
				new Intent().putExtra("MyInformationActivity", "1")).setup().get();
		waitFor("the profile", () -> "丽丽".equals(text(page, R.id.name_myinformation)));
		Bundle b = new Bundle();
		b.putSerializable("MyInformactionActivity", WBInformationActivity.mUser);
		WBBJInformateActivity edit = Robolectric.buildActivity(WBBJInformateActivity.class, new Intent().putExtras(b)).setup().get();
		edit.findViewById(R.id.rel_fabutext).performClick();
		edit.findViewById(R.id.infromaction_editdate_xingbie).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_nan).performClick();
		edit.findViewById(R.id.user_save).performClick();
		waitFor("the save", () -> "男".equals(server.state.find("weiboUsers", "uid", "1").getString("sex")));
	}

	@Test
	public void eventSignUpRankingAndVote() {
		HuodongActivity events = Robolectric.buildActivity(HuodongActivity.class).setup().get();
		final ListView list = (ListView) events.findViewById(R.id.main_listview);
		waitFor("the events", () -> list.getAdapter().getCount() == 2);
		list.performItemClick(null, 0, 0);
		final DetailsHuodongActivity event = next(events, DetailsHuodongActivity.class);
		assertEquals("3人", text(event, R.id.cansaiNum_jieshao));
		event.findViewById(R.id.introduce_baoming).performClick();
		waitFor("the sign-up", () -> "4人".equals(text(event, R.id.cansaiNum_jieshao)));
		event.findViewById(R.id.bangdan_detailHuodong).performClick();
		final ListView ranking = ((PullToRefreshListView) event.findViewById(R.id.crunchies_listview)).getRefreshableView();
		waitFor("the ranking", () -> ranking.getAdapter().getCount() == 5 && "4".equals(text(event, R.id.paimingNum_bangdan)));
		event.onToupiaoClick(0);
		waitFor("the vote", () -> "7人".equals(text(event, R.id.toupiaoNum_jieshao)));
		event.finish();
	}

	@Test
	public void followedAccountsAddAndArticles() {
		final PinzhishenghuoActivity home = Robolectric.buildActivity(PinzhishenghuoActivity.class).setup().get();
		final ListView list = (ListView) home.findViewById(R.id.lv_pinzhi);
		waitFor("the followed accounts", () -> list.getAdapter().getCount() == 2);
		home.findViewById(R.id.add_title).performClick();
		Intent add = shadowOf(home).getNextStartedActivityForResult().intent;
		AddActivity all = Robolectric.buildActivity(AddActivity.class, add).setup().get();
		final ListView accounts = (ListView) all.findViewById(R.id.lv_add);
		waitFor("all accounts", () -> accounts.getAdapter().getCount() == 3);
		all.onBackPressed();
		assertEquals(-1, shadowOf(all).getResultCode());
		list.performItemClick(null, 0, 0);
		DetailPinzhiActivity articles = next(home, DetailPinzhiActivity.class);
		final ListView rows = ((PullToRefreshListView) articles.findViewById(R.id.listView_detailpinzhi)).getRefreshableView();
		waitFor("the articles", () -> rows.getAdapter().getCount() == 3 + 1);
		assertTrue(text(articles, R.id.content_title).length() > 0);
	}
}
