/*
 * Stand-in for the app's backend: the spine's paths (accounts, login and kick-out check, banner, profile, head
 * image, password, file upload, system messages) and the update check that UpdateTools asks at updateUrl.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

public class SpineApi implements StubServer.Api {

	@Override
	public void register(StubServer s) {
		final State st = s.state;

		s.on("/yiling/user/login", req -> {
			JSONObject m = st.userByLogin(req.param("loginName"));
			if (m == null) {
				return Answer.fail("用户不存在");
			}
			if (!State.same(m.get("password"), req.param("password"))) {
				return Answer.fail("密码错误");
			}
			// The device of the last login: getMemberByLoginName hands it to the kick-out check.
			m.put("uuId", req.param("uuId", ""));
			st.touch(m);
			return Answer.ok("message", "登录成功", "data", account(m, req));
		});

		s.on("/yiling/user/logout", req -> {
			JSONObject m = st.user(req.param("userId"));
			if (m == null) {
				return Answer.fail("用户不存在");
			}
			m.put("uuId", "");
			st.touch(m);
			return Answer.ok("message", "退出成功");
		});

		s.on("/yiling/user/getMemberByLoginName", req -> {
			JSONObject m = st.userByLogin(req.param("loginName"));
			return m == null ? Answer.fail("用户不存在") : Answer.ok("member", account(m, req));
		});

		s.on("/yiling/beautyreport/getDefaultUrlNew1", req -> {
			List<JSONObject> pictures = new ArrayList<JSONObject>();
			for (JSONObject p : st.table("pictures")) {
				pictures.add(Answer.obj("pictureUrl", req.url(p.getString("pictureUrl")), "skip",
						req.url(p.getString("skip"))));
			}
			return Answer.ok("pictures", pictures);
		});

		s.on("/yiling/member/update", req -> {
			JSONObject m = st.user(req.param("id"));
			if (m == null) {
				return Answer.error("用户不存在");
			}
			copy(req, "memName", m, "name");
			copy(req, "memBirth", m, "birthday");
			copy(req, "memPhone", m, "mobilePhone");
			copy(req, "sex", m, "sex");
			copy(req, "address", m, "address");
			st.touch(m);
			return Answer.ok("message", "修改成功");
		});

		s.on("/yiling/member/updateHead", req -> head(st, req.param("userId"), req.param("headUrl")));
		s.on("/yiling/newstoreuserarchive/shop/updateStoreUserPhoto", req -> head(st, req.param("id"), req.param("url")));

		s.on("/yiling/user/update", req -> {
			JSONObject m = st.user(req.param("userId"));
			if (m == null) {
				return Answer.fail("用户不存在");
			}
			if (!State.same(m.get("password"), req.param("oldPassword"))) {
				return Answer.fail("原始密码输入有误");
			}
			if (!req.has("newPassword")) {
				return Answer.fail("新密码为空");
			}
			m.put("password", req.param("newPassword"));
			st.touch(m);
			return Answer.ok("message", "修改成功");
		});

		s.on("/yiling/uploadFile/upload", req -> {
			Req.Upload f = req.file("file");
			if (f == null) {
				return Answer.error("没有上传文件");
			}
			// HttpTools.updateImage joins them as "http://" + serverUrl + "/" + Imageurl.
			return Answer.ok("Imageurl", st.store(f), "serverUrl", req.host());
		});

		s.on("/yiling/pushRecord/houtai/findPushRecordPhone", req -> {
			JSONObject m = st.user(req.param("userId"));
			if (m == null) {
				return Answer.error("用户不存在");
			}
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject p : State.since(st.table("pushMessages"), req.longParam("updateTime", 0))) {
				String to = p.getString("userId");
				if (to == null || to.isEmpty() || State.same(to, m.get("id"))) {
					JSONObject out = State.without(p, "userId");
					out.put("url", req.url(p.getString("url")));
					mine.add(out);
				}
			}
			Collections.reverse(mine);
			return Answer.ok("updateTime", st.now(), "list", req.page(mine, "pageNo", "pageSize", 0));
		});

		// fir.im-style version record: {build, changelog, update_url}; a build above the app's versionCode
		// makes UpdateTools ask for the update, a non-blank changelog makes it forced.
		s.onPrefix("/fir/apps/latest/", req -> {
			JSONObject app = st.find("apps", "appId", req.rest());
			if (app == null) {
				return Reply.json(404, Answer.obj("code", 100020, "errors", Answer.obj("exception", "app not found")));
			}
			if (!State.same(app.get("apiToken"), req.param("api_token"))) {
				return Reply.json(401, Answer.obj("code", 100020, "errors", Answer.obj("exception", "api_token not found")));
			}
			return Answer.obj("build", app.get("build"), "changelog", app.get("changelog"), "update_url",
					req.url(app.getString("update_url")));
		});

		// the page of the link every share sends (shareUrl of the settings)
		s.on("/share/index.html", req -> st.file("share.html"));
	}

	/** The account as the app reads it: no password, head image as a URL under both names the code tries. */
	private static JSONObject account(JSONObject m, Req req) {
		JSONObject a = State.without(m, "password");
		String head = req.url(m.getString("headImage"));
		a.put("headImage", head == null ? "" : head);
		a.put("head_image", a.get("headImage"));
		return a;
	}

	private static JSONObject head(State st, String userId, String url) {
		JSONObject m = st.user(userId);
		if (m == null) {
			return Answer.fail("用户不存在");
		}
		if (url == null || url.isEmpty()) {
			return Answer.fail("头像地址为空");
		}
		m.put("headImage", url);
		st.touch(m);
		return Answer.ok("message", "修改成功", "headImage", url);
	}

	private static void copy(Req req, String param, JSONObject m, String field) {
		if (req.param(param) != null) {
			m.put(field, req.param(param));
		}
	}
}
