/*
 * Stand-in for the app's backend: the healthy and beauty paths (SAMBICG reports, Life-6S / 大医美 calendars and
 * their questionnaire pages, health files and their upload, expert assessments, experts, mobile-medical
 * readings, beauty-check questionnaires and reports, the daily diary, the photo album, plan books).
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class HealthyBeautyApi implements StubServer.Api {

	private static final long DAY = 24L * 3600 * 1000;

	@Override
	public void register(StubServer s) {
		final State st = s.state;

		// ---- 健康之道 ----
		s.on("/yiling/examinhealth/allList", req -> {
			JSONObject m = st.user(req.param("userId"));
			if (m == null) {
				return Answer.error("用户不存在");
			}
			JSONObject apply = st.find("hbSambicgApply", "memId", m.get("id"));
			return Answer.ok("updateTime", st.now(), "apply", apply == null ? "1" : apply.getString("apply"),
					"examinHealth", mine(st, req, "hbSambicg", "memId", m, "url"));
		});
		s.on("/yiling/memAttenService/listByuserId", req -> {
			JSONObject m = st.user(req.param("userId"));
			if (m == null) {
				return Answer.error("用户不存在");
			}
			long today = today();
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject sv : st.where("hbServices", "memId", m.get("id"))) {
				if (!State.same(sv.get("serviceAttr"), req.param("serviceAttr"))) {
					continue;
				}
				JSONArray checks = days(sv.getJSONArray("checkDays"), today);
				checks.addAll(sv.getJSONArray("checkDates") == null ? new JSONArray() : sv.getJSONArray("checkDates"));
				out.add(Answer.obj("dateTimes", Answer.obj("checkTimeList", checks, "serviceTime",
						days(sv.getJSONArray("serviceDays"), today), "disTime", today + sv.getLongValue("disDay") * DAY)));
			}
			return Answer.ok("memAttenServiceList", out);
		});
		// The questionnaire page of a calendar day; sending it records the day as filled in.
		s.on("/yiling/serviceCheckRecords/show", req -> {
			String attr = req.param("serviceAttr", "1");
			StringBuilder b = new StringBuilder("<h3>" + State.day(req.longParam("currDate", 0) * 1000) + " 问卷</h3>"
					+ "<form action=\"save\" method=\"get\">" + hidden(req, "userId") + hidden(req, "currDate")
					+ hidden(req, "serviceAttr"));
			return html(questions(st, b, attr));
		});
		s.on("/yiling/serviceCheckRecords/save", req -> {
			JSONObject m = st.user(req.param("userId"));
			String attr = "4".equals(req.param("serviceAttr")) ? "1" : req.param("serviceAttr");
			JSONObject sv = null;
			for (JSONObject r : m == null ? new ArrayList<JSONObject>() : st.where("hbServices", "memId", m.get("id"))) {
				sv = State.same(r.get("serviceAttr"), attr) ? r : sv;
			}
			if (sv == null) {
				return html("<p>没有找到您的服务</p>");
			}
			JSONArray dates = sv.getJSONArray("checkDates") == null ? new JSONArray() : sv.getJSONArray("checkDates");
			dates.add(req.longParam("currDate", 0) * 1000);
			sv.put("checkDates", dates);
			st.touch(sv);
			return html("<p>提交成功</p>");
		});
		s.on("/yiling/healthArchives/list", req -> {
			JSONObject m = st.user(req.param("userId"));
			return m == null ? Answer.error("用户不存在")
					: Answer.ok("updateTime", st.now(), "health", mine(st, req, "hbHealthFiles", "userId", m, "attachmentUrl"));
		});
		s.on("/yiling/healthArchives/add", req -> {
			JSONObject m = st.user(req.param("userId"));
			if (m == null || !req.has("url")) {
				return Answer.fail("上传失败");
			}
			// The app sends the category code: 11 = 第三方医学检测报告, any other = 一龄博士非医疗检测.
			String type = "11".equals(req.param("healthType")) ? "第三方医学检测报告,第三方医学检测报告" : "会员上传,一龄博士非医疗检测";
			st.insert("hbHealthFiles", Answer.obj("userId", m.get("id"), "createName", m.get("trueName"), "updateDate",
					State.time(st.now()), "checkContent", "", "checkStatus", "0", "checkUser", "", "attachmentUrl",
					req.param("url"), "healthType", type, "isdelete", "0"));
			return Answer.ok("message", "上传成功");
		});
		s.on("/yiling/expertreviews/list", req -> {
			JSONObject m = st.user(req.param("userId"));
			return m == null ? Answer.error("用户不存在")
					: Answer.ok("updateTime", st.now(), "expertReviews", mine(st, req, "hbExpertReviews", "memberId", m));
		});
		s.on("/yiling/doctors/list", req -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject d : State.since(st.table("hbDoctors"), req.longParam("updateTime", 0))) {
				out.add(req.withUrls(d, "smallurl", "bigurl"));
			}
			return Answer.ok("updateTime", st.now(), "doctors", out);
		});
		s.on("/yiling/memPlanController/getMemPlanByMemberId", req -> {
			JSONObject m = st.user(req.param("memberId"));
			if (m == null) {
				return Answer.error("用户不存在");
			}
			List<JSONObject> plans = new ArrayList<JSONObject>();
			for (JSONObject p : st.where("hbPlans", "memId", m.get("id"))) {
				if (State.same(p.get("type"), req.param("type"))) {
					plans.add(req.withUrls(p, "url"));
				}
			}
			plans.sort((a, b) -> String.valueOf(b.get("createDate")).compareTo(String.valueOf(a.get("createDate"))));
			return Answer.ok("memPlanList", Answer.obj("content", req.page(plans, "currentPage", "pageSize", 10)));
		});

		// Pages opened in the app's web view.
		// The member's first questionnaire not yet filled in; sending it stores the answers and marks it 未审核.
		s.on("/wenjuan/Pages/QuesList.aspx", req -> {
			JSONObject m = st.userByLogin(req.param("custid"));
			JSONObject w = null;
			for (JSONObject r : m == null ? new ArrayList<JSONObject>() : st.where("hbWenjuan", "memberId", m.get("id"))) {
				w = w == null && "0".equals(r.getString("checkStatus")) ? r : w;
			}
			return html(m == null ? "<p>没有该会员</p>" : w == null ? "<p>暂无体检问卷可以填写</p>"
					: questions(st, new StringBuilder("<h3>" + m.getString("trueName") + " 的体检问卷（" + req.param("checkupdate", "")
							+ "）</h3><form action=\"QuesSave.aspx\" method=\"get\"><input type=\"hidden\" name=\"id\" value=\""
							+ w.get("id") + "\">"), "wenjuan"));
		});
		s.on("/wenjuan/Pages/QuesSave.aspx", req -> {
			JSONObject w = st.find("hbWenjuan", "id", req.param("id"));
			return w == null || !"0".equals(w.getString("checkStatus")) ? html("<p>没有待填写的问卷</p>")
					: answered(st, req, w, "wenjuan", "checkStatus");
		});
		s.on("/wenjuan/Pages/ReportView.aspx", req -> {
			JSONObject m = st.userByLogin(req.param("custid"));
			if (m == null) {
				return html("<p>没有该会员</p>");
			}
			StringBuilder b = new StringBuilder("<h3>" + m.getString("trueName") + " 的预检报告</h3><ul>");
			for (JSONObject r : st.where("hbSambicg", "memId", m.get("id"))) {
				if (!"1".equals(r.getString("isdelete"))) {
					b.append("<li>").append(r.getString("title")).append("</li>");
				}
			}
			return html(b.append("</ul>").toString());
		});
		s.on("/tijian/healthExam/phone/gaozhihan.jsp", req -> html("<h3>问卷须知</h3><p>请如实填写问卷，答完后提交。</p>"));
		s.on("/tijian/healthExam/healthWenjuanctl/phoneQueryList.do", req -> {
			JSONObject m = st.user(req.param("memberId"));
			return m == null ? Answer.error("用户不存在")
					: Answer.ok("updateTime", st.now(), "list", mine(st, req, "hbWenjuan", "memberId", m, "url"));
		});

		// ---- 移动医疗 ----
		// The people measured with the device, each with the latest reading.
		s.on("/yidongyiliao/healthController/showhealth.do", req -> {
			Map<String, JSONObject> people = new LinkedHashMap<String, JSONObject>();
			for (JSONObject r : st.where("hbMobileReadings", "devicesn", req.param("devicesn"))) {
				JSONObject last = people.get(r.getString("personname"));
				if (last == null || last.getLongValue("createdate") < r.getLongValue("createdate")) {
					people.put(r.getString("personname"), r);
				}
			}
			return Answer.ok("healthList", req.page(new ArrayList<JSONObject>(people.values()), "page", "size", 10));
		});
		s.on("/yidongyiliao/healthController/showhealthName.do", req -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject r : State.since(st.where("hbMobileReadings", "devicesn", req.param("devicesn")),
					req.longParam("updateTime", 0))) {
				if (State.same(r.get("personname"), req.param("personName"))) {
					out.add(r);
				}
			}
			return Answer.ok("healthList", out);
		});

		// ---- 美丽之道 ----
		s.on("/yiling/tijianwenjaun/findPhoneList", req -> {
			JSONObject m = st.user(req.param("memberId"));
			return m == null ? Answer.error("用户不存在")
					: Answer.ok("updateTime", st.now(), "list", mine(st, req, "hbQuestionnaires", "memberId", m));
		});
		// A beauty-check questionnaire's page; sending it stores the answers and sets writeStatus.
		s.on("/yiling/tijianwenjaun/show", req -> {
			JSONObject q = st.find("hbQuestionnaires", "id", req.param("id"));
			return html(q == null ? "<p>没有这份问卷</p>" : "1".equals(q.getString("writeStatus")) ? "<p>问卷已填写</p>"
					: questions(st, new StringBuilder("<h3>" + q.getString("wenjuanNumber") + " 体检问卷</h3>"
							+ "<form action=\"save\" method=\"get\">" + hidden(req, "id")), "mltj"));
		});
		s.on("/yiling/tijianwenjaun/save", req -> {
			JSONObject q = st.find("hbQuestionnaires", "id", req.param("id"));
			return q == null ? html("<p>没有这份问卷</p>") : answered(st, req, q, "mltj", "writeStatus");
		});
		s.on("/yiling/switchController/switchMethod", req -> {
			String to = req.url(req.param("path", ""));
			return html("<meta http-equiv=\"refresh\" content=\"0;url=" + to + "\"><a href=\"" + to + "\">体检问卷</a>");
		});
		s.on("/yiling/beautyreport/list", req -> {
			JSONObject m = st.user(req.param("userId"));
			if (m == null) {
				return Answer.error("用户不存在");
			}
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject r : mine(st, req, "hbBeautyReports", "memberId", m)) {
				r.put("url", req.url("yiling/beautyreport/show?id=" + r.get("id")));
				out.add(State.without(r, "content"));
			}
			return Answer.ok("updateTime", st.now(), "beautyReportlist", out);
		});
		s.on("/yiling/beautyreport/show", req -> {
			JSONObject r = st.find("hbBeautyReports", "id", req.param("id"));
			return r == null ? html("<p>没有该报告</p>")
					: html("<h3>" + r.getString("prjectName") + "</h3><p>" + r.getString("content") + "</p>");
		});
		s.on("/yiling/daydayup/allList", req -> {
			JSONObject m = st.user(req.param("userId"));
			return m == null ? Answer.error("用户不存在")
					: Answer.ok("updateTime", st.now(), "dayDayUpList", mine(st, req, "hbDayDayUp", "memId", m, "url"));
		});
		// HttpTools.header_rixiurijin_yiling has "%20" in its path; it arrives decoded.
		s.on("/yiling/daydayup/ contentAndImg", req -> {
			JSONObject m = st.user(req.param("userId"));
			if (m == null) {
				return Answer.error("用户不存在");
			}
			String imgs = "";
			String advice = "";
			for (JSONObject a : st.where("hbDayDayUpAdvice", "memId", m.get("id"))) {
				if (State.same(a.get("type"), req.param("type"))) {
					imgs = req.urls(a.getString("imgUrl"));
					advice = a.getString("expertContent");
				}
			}
			return Answer.ok("imgUrl", imgs, "expertContent", advice);
		});
		s.on("/yiling/daydayup/save", req -> {
			JSONObject m = st.user(req.param("memId"));
			if (m == null || !req.has("url") || !req.has("medType")) {
				return Answer.fail("上传失败");
			}
			st.insert("hbDayDayUp", Answer.obj("memId", m.get("id"), "updateDate", State.time(st.now()), "medType",
					req.param("medType"), "url", req.param("url"), "description", req.param("description", ""),
					"isDelete", "0", "checkStatus", "0", "checkUser", "", "checkContent", null));
			return Answer.ok("message", "上传成功");
		});
		s.on("/yiling/daydayup/delete", req -> delete(st, req, "hbDayDayUp", "memId"));
		s.on("/yiling/memberPhotoes/allList", req -> {
			JSONObject m = st.user(req.param("userId"));
			if (m == null) {
				return Answer.error("用户不存在");
			}
			Map<String, List<JSONObject>> byDay = new LinkedHashMap<String, List<JSONObject>>();
			for (JSONObject p : mine(st, req, "hbPhotos", "userId", m, "url")) {
				byDay.computeIfAbsent(p.getString("day"), d -> new ArrayList<JSONObject>())
						.add(Answer.obj("id", p.get("id"), "url", p.get("url"), "isDelete", p.get("isDelete")));
			}
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (Map.Entry<String, List<JSONObject>> e : byDay.entrySet()) {
				out.add(Answer.obj("day", e.getKey(), "dayPhotoesList", e.getValue()));
			}
			return Answer.ok("updateTime", st.now(), "photoData", out);
		});
		s.on("/yiling/memberPhotoes/savePhone", req -> {
			JSONObject m = st.user(req.param("userId"));
			if (m == null || !req.has("url")) {
				return Answer.fail("上传失败");
			}
			st.insert("hbPhotos", Answer.obj("userId", m.get("id"), "day", State.day(st.now()), "url", req.param("url"),
					"isDelete", "0"));
			return Answer.ok("message", "上传成功");
		});
		s.on("/yiling/memberPhotoes/delete", req -> delete(st, req, "hbPhotos", "userId"));
	}

	/** The user's records of table changed since the app's updateTime, with the named fields made absolute URLs. */
	private static List<JSONObject> mine(State st, Req req, String table, String userField, JSONObject m,
			String... urls) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : State.since(st.where(table, userField, m.get("id")), req.longParam("updateTime", 0))) {
			out.add(req.withUrls(r, urls));
		}
		return out;
	}

	/** Marks the user's record deleted (sent once more to the lists with isDelete "1"). */
	private static Object delete(State st, Req req, String table, String userField) {
		JSONObject r = st.find(table, "id", req.param("id"));
		if (r == null || !State.same(r.get(userField), req.param("userId"))) {
			return Answer.error("没有该记录");
		}
		r.put("isDelete", "1");
		st.touch(r);
		return Answer.ok("message", "删除成功");
	}

	private static long today() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private static JSONArray days(JSONArray offsets, long today) {
		JSONArray out = new JSONArray();
		for (int i = 0; offsets != null && i < offsets.size(); i++) {
			out.add(today + offsets.getLongValue(i) * DAY);
		}
		return out;
	}

	/** The questions of this kind, each answered 是 or 否, closing the form that b has opened. */
	private static String questions(State st, StringBuilder b, String attr) {
		for (JSONObject q : st.where("hbServiceQuestions", "serviceAttr", attr)) {
			b.append("<p>").append(q.getString("question")).append("<br><label><input type=\"radio\" name=\"q")
					.append(q.get("id")).append("\" value=\"1\">是</label> <label><input type=\"radio\" name=\"q")
					.append(q.get("id")).append("\" value=\"0\">否</label></p>");
		}
		return b.append("<input type=\"submit\" value=\"提交\"></form>").toString();
	}

	/**
	 * Stores in record the answers sent to the questions of this kind, one "question：是/否" line each, and marks
	 * the record's status field answered ("1").
	 */
	private static Reply answered(State st, Req req, JSONObject record, String attr, String status) {
		StringBuilder b = new StringBuilder();
		for (JSONObject q : st.where("hbServiceQuestions", "serviceAttr", attr)) {
			String a = req.param("q" + q.get("id"), "");
			b.append(q.getString("question")).append("：").append("1".equals(a) ? "是" : "0".equals(a) ? "否" : "未答").append("\n");
		}
		record.put("answer", b.toString());
		record.put(status, "1");
		st.touch(record);
		return html("<p>提交成功</p>");
	}

	private static String hidden(Req req, String name) {
		return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + req.param(name, "") + "\">";
	}

	private static Reply html(String body) {
		return new Reply(200, "text/html;charset=UTF-8",
				("<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}
}
