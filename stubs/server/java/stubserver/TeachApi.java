/*
 * Stand-in for the app's backend: the shop owner's (technician's) paths — bookings to accept and reservation
 * records over the o2o reservations, accepting, starting and ending a service, points and their conversion,
 * recommended members, evaluations, certification — and the chat contacts list.
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static stubserver.State.log;

public class TeachApi implements StubServer.Api {
	private static final String P = "/o2o/";
	private static final String[] AUTH_FIELDS = { "userName", "card", "phone", "bankAccount", "bankNumber", "remark",
			"handIdCard", "positiveIdCard", "oppositeIdCard", "positiveBankCard", "oppositeBankCard" };

	@Override
	public void register(StubServer s) {
		State st = s.state;

		// 1: bookings of the technician's store waiting for a technician; 2: the technician's own reservations
		s.on(P + "reservationList/getReserationListByTechnicianId.do", req -> {
			JSONObject tech = st.user(req.param("technicianId"));
			if (tech == null) {
				return Answer.error("用户不存在");
			}
			String type = req.param("type", "1");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject r : newestFirst(st.table("o2oReservations"))) {
				boolean open = r.get("technicianStatus") == null && ("1".equals(r.getString("reservationStatus"))
						|| "2".equals(r.getString("reservationStatus")))
						&& (r.get("technicianId") == null || State.same(r.get("technicianId"), tech.get("id")))
						&& State.same(r.get("storeName"), storeName(st, tech));
				if ("1".equals(type) ? open : mine(r, tech)) {
					list.add(view(st, req, r));
				}
			}
			return Answer.ok("reservationListBytechnicianId" + type, req.page(list, "page", "rows", 10),
					"updateTime", st.now());
		});

		s.on(P + "reservationList/getMyReservationList.do", req -> {
			JSONObject tech = st.user(req.param("technicianId"));
			if (tech == null) {
				return Answer.error("用户不存在");
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject r : newestFirst(st.table("o2oReservations"))) {
				if (mine(r, tech)) {
					list.add(view(st, req, r));
				}
			}
			return Answer.ok("myReservationList", req.page(list, "page", "rows", 10));
		});

		s.on(P + "reservationList/findByCode.do", req -> {
			JSONObject r = st.find("o2oReservations", "reservationCode", req.param("reservationCode"));
			if (r == null) {
				return Answer.error("预约不存在");
			}
			JSONArray roe = new JSONArray();
			JSONArray goods = r.getJSONArray("goodsList");
			for (int i = 0; i == 0 || goods != null && i < goods.size(); i++) {
				JSONObject e = Answer.obj("longitude", r.get("longitude"), "remark2", r.get("remark2"),
						"technicianStatus", status(r));
				if (goods != null && i < goods.size()) {
					JSONObject g = goods.getJSONObject(i);
					e.put("goodsName", g.get("goodsName"));
					e.put("goodsPrice", g.getString("goodsPrice"));
					e.put("reservationNum", g.getString("goodsNum"));
					e.put("goodsUrl", req.urls(g.getString("goodsUrl")));
				}
				roe.add(e);
			}
			return Answer.ok("roeList", roe);
		});

		// accept a booking
		s.on(P + "beautician/saveBeautician.do", req -> {
			JSONObject r = st.find("o2oReservations", "reservationCode", req.param("reservationCode"));
			JSONObject tech = st.user(req.param("technicianId"));
			if (r == null || tech == null) {
				return Answer.error("预约不存在");
			}
			if (r.get("technicianStatus") != null || !("1".equals(r.getString("reservationStatus"))
					|| "2".equals(r.getString("reservationStatus")))) {
				return Answer.error("该预约已被接单或已取消");
			}
			String name = req.has("technicianName") && !"null".equals(req.param("technicianName"))
					? req.param("technicianName") : tech.getString("name");
			r.put("technicianId", tech.getString("id"));
			r.put("technicianName", name);
			r.put("isOrder", req.param("isOrder", "0"));
			r.put("technicianStatus", "7");
			r.put("reservationStatus", "7");
			log(r, Answer.obj("title", "导师接单", "subTitle", name, "phone", tech.get("mobilePhone"), "date", st.now()));
			st.touch(r);
			return Answer.obj("status", 0, "message", "接单成功");
		});

		s.on(P + "beautician/startBeautician.do", req -> {
			JSONObject r = st.find("o2oReservations", "reservationCode", req.param("reservationCode"));
			if (r == null || !("7".equals(r.getString("technicianStatus")) || "2".equals(r.getString("technicianStatus")))
					|| "4".equals(r.getString("reservationStatus"))) {
				return Answer.error("服务未开始");
			}
			r.put("technicianStatus", "6");
			r.put("reservationStatus", "6");
			r.put("technicianCoord", req.param("technicianCoord"));
			r.put("technicianLongitude", req.param("longitude"));
			r.put("technicianLatitude", req.param("latitude"));
			r.put("startTime", req.longParam("start", 0));
			log(r, Answer.obj("title", "服务开始", "subTitle", req.param("technicianCoord"), "date", st.now()));
			st.touch(r);
			return Answer.obj("status", 0, "message", "服务开始");
		});

		// end of the service: the technician earns the goods' technician points
		s.on(P + "beautician/endBeautician.do", req -> {
			JSONObject r = st.find("o2oReservations", "reservationCode", req.param("reservationCode"));
			if (r == null || !"6".equals(r.getString("technicianStatus"))) {
				return Answer.error("服务未结束");
			}
			r.put("technicianStatus", "3");
			r.put("endTime", req.longParam("end", 0));
			log(r, Answer.obj("title", "导师服务完成", "subTitle", "等待会员确认", "date", st.now()));
			st.touch(r);
			int scale = 0;
			double money = 0;
			for (Object x : goods(r)) {
				JSONObject g = (JSONObject) x;
				scale += g.getIntValue("technicianScale") * g.getIntValue("goodsNum");
				money += g.getDoubleValue("goodsPrice") * g.getIntValue("goodsNum");
			}
			if (scale > 0) {
				JSONObject m = st.user(r.get("mId"));
				st.insert("teachScales", Answer.obj("technicianId", r.get("technicianId"), "reservationCode",
						r.get("reservationCode"), "mName", m == null ? "" : m.get("trueName"), "scale", String.valueOf(scale),
						"totalMoney", String.format("%.2f", money), "storeName", r.get("storeName"), "isDelete", "1",
						"createDate", State.time(st.now())));
			}
			return Answer.obj("status", 0, "message", "服务结束");
		});

		s.on(P + "technician/getTechnicianNum.do", req -> {
			JSONObject tech = st.user(req.param("tId"));
			if (tech == null) {
				return Answer.error("用户不存在");
			}
			String id = tech.getString("id");
			JSONObject auth = st.find("teachAuths", "userId", id);
			int orders = 0;
			for (JSONObject r : st.table("o2oReservations")) {
				orders += mine(r, tech) ? 1 : 0;
			}
			JSONObject num = Answer.obj("tId", id, "orderNum", String.valueOf(orders), "isAuth",
					auth == null ? "1" : auth.getString("isAuth"), "recommendNum",
					String.valueOf(st.where("teachRecommends", "technicianId", id).size()), "pointsNum",
					String.valueOf(earned(st, id) - spent(st, id)), "totalScale", String.valueOf(earned(st, id)),
					"bankNumber", auth == null ? "" : auth.get("bankNumber"), "id", auth == null ? "" : auth.get("id"),
					"remark", auth == null ? "" : auth.get("remark"), "evaluateNum",
					String.valueOf(evaluations(st, tech).size()));
			return Answer.ok("dataList", num, "updateTime", st.now());
		});

		s.on(P + "technicianScale/getScaleList.do", req -> {
			String id = req.param("technicianId");
			if (st.user(id) == null) {
				return Answer.error("用户不存在");
			}
			List<JSONObject> earned = new ArrayList<JSONObject>(), conversions = new ArrayList<JSONObject>();
			for (JSONObject j : State.since(st.where("teachScales", "technicianId", id), req.longParam("updateTime", 0))) {
				(j.get("reservationCode") != null ? earned : conversions).add(j);
			}
			return Answer.ok("technicianScaleList", earned, "conversionList", conversions, "updateTime", st.now());
		});

		// points conversion: only a certified technician, at most the available points
		s.on(P + "conversion/savePhoneConversion.do", req -> {
			String id = req.param("technicianId");
			JSONObject auth = st.find("teachAuths", "userId", id);
			if (st.user(id) == null) {
				return Answer.error("用户不存在");
			}
			if (auth == null || !"0".equals(auth.getString("isAuth"))) {
				return Answer.error("您还没有认证，请先认证");
			}
			int points = earned(st, id) - spent(st, id);
			int n = req.intParam("conversionScale", 0);
			if (n <= 0 || n > points) {
				return Answer.error("兑换积分须大于0且不超过可用积分" + points);
			}
			JSONObject c = st.insert("teachScales", Answer.obj("technicianId", id, "conversionScale", n, "onScale",
					points - n, "remark", req.param("remark", ""), "isDelete", "1", "createDate", State.time(st.now())));
			c.put("dhCode", "D" + c.getString("id"));
			return Answer.obj("status", 0, "message", "兑换成功，已兑换" + n + "积分");
		});

		s.on(P + "technician/getRecommendList.do", req -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject t : st.where("teachRecommends", "technicianId", req.param("technicianId"))) {
				JSONObject m = st.user(t.get("memberId"));
				if (m != null) {
					list.add(Answer.obj("memName", m.get("trueName"), "memPhoto", url(req, m.getString("headImage")),
							"phone", m.get("mobilePhone"), "createDate", t.get("createDate")));
				}
			}
			return Answer.ok("recommendNum", req.page(list, "page", "rows", 10));
		});

		s.on(P + "tEvaluateNew/getEvaluateByTechnicianId.do", req -> {
			JSONObject tech = st.user(req.param("technicianId"));
			if (tech == null) {
				return Answer.error("用户不存在");
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject e : evaluations(st, tech)) {
				list.add(Answer.obj("code", e.get("reservationCode"), "createDate", e.getLongValue("createDate"),
						"updateDate", e.getLongValue("updateDate"), "memName", e.get("mname"), "evaluateLevel",
						e.get("evaluateLevel"), "technicianId", tech.get("id"), "memPhoto", url(req, e.getString("memPhoto")),
						"appendContent", e.get("evaluateContent2"), "serviceName", e.get("goodsName"), "evaluateContent",
						e.get("content")));
			}
			return Answer.ok("evaluateNumList", req.page(list, "page", "rows", 10));
		});

		s.on(P + "teacherAuthentication/queryByTeacherAuthentication.do", req -> {
			if (st.user(req.param("userId")) == null) {
				return Answer.error("用户不存在");
			}
			JSONObject auth = st.find("teachAuths", "userId", req.param("userId"));
			return Answer.ok("teacherInfo", auth == null ? new JSONObject() : auth);
		});

		// no reviewer here: a complete submission is certified
		s.on(P + "teacherAuthentication/saveOrUpdateTeacherAuthentication.do", req -> {
			JSONObject user = st.user(req.param("userId"));
			if (user == null) {
				return Answer.error("用户不存在");
			}
			JSONObject auth = st.find("teachAuths", "userId", user.get("id"));
			if (auth == null) {
				auth = st.insert("teachAuths", Answer.obj("userId", user.getString("id")));
			}
			for (String f : AUTH_FIELDS) {
				auth.put(f, req.param(f, ""));
			}
			auth.put("isAuth", "0");
			st.touch(auth);
			return Answer.obj("status", "0", "message", "提交成功");
		});

		s.on("/yiling/service/contacts/list", req -> {
			if (st.user(req.param("userId")) == null) {
				return Answer.error("用户不存在");
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject c : State.since(st.where("contacts", "userId", req.param("userId")),
					req.longParam("updateTime", 0))) {
				JSONObject m = st.user(c.get("contactId"));
				if (m != null) {
					list.add(Answer.obj("english_name", m.get("name"), "contactName", m.get("loginName"), "headImage",
							url(req, m.getString("headImage")), "type", c.get("type"), "userName", m.get("stroeName"),
							"storePhone", m.get("mobilePhone"), "position", m.get("address"), "remark", c.get("remark")));
				}
			}
			return Answer.ok("list", list, "updateTime", st.now());
		});
	}

	/** Reservations the technician has accepted. */
	private static boolean mine(JSONObject r, JSONObject tech) {
		return r.get("technicianStatus") != null && State.same(r.get("technicianId"), tech.get("id"));
	}

	/** The state the technician sees: the reservation's end states, else the technician's own. */
	private static String status(JSONObject r) {
		String rs = r.getString("reservationStatus");
		String ts = r.getString("technicianStatus");
		return "3".equals(rs) || "4".equals(rs) || "5".equals(rs) || ts == null ? rs : ts;
	}

	private static String storeName(State st, JSONObject user) {
		JSONObject s = O2oApi.store(st, user.getString("id"));
		return s != null ? s.getString("storeName") : user.getString("stroeName");
	}

	/** A reservation as the technician's screens read it (YuyueServicelist). */
	private static JSONObject view(State st, Req req, JSONObject r) {
		JSONObject m = st.user(r.get("mId"));
		JSONArray goods = new JSONArray();
		double sum = 0;
		for (Object x : goods(r)) {
			JSONObject g = (JSONObject) x;
			sum += g.getDoubleValue("goodsPrice") * g.getIntValue("goodsNum");
			goods.add(Answer.obj("goodImage", url(req, String.valueOf(g.get("goodsUrl")).split(",")[0]), "goodsCode",
					g.get("goodsCode"), "goodPrice", g.getString("goodsPrice"), "goodsNum", g.getString("goodsNum"),
					"goodsName", g.get("goodsName")));
		}
		return Answer.obj("reservationCode", r.get("reservationCode"), "reservationDate",
				String.valueOf(r.getLongValue("reservationDate")), "reservationAddr", r.get("storeAddress"), "phone",
				r.get("phone"), "memPhoto", m == null ? "" : url(req, m.getString("headImage")), "mRealname",
				m == null ? "" : m.get("trueName"), "sumMoney", String.format("%.2f", sum), "longitude",
				r.get("longitude"), "latitude", r.get("latitude"), "isOther", r.get("isOther"), "technicianStatus",
				status(r), "remark2", r.get("remark2"), "remark", r.get("remark"), "technician", r.get("technicianName"),
				"technicianCoord", r.get("technicianCoord"), "goodsList", goods);
	}

	private static JSONArray goods(JSONObject r) {
		JSONArray goods = r.getJSONArray("goodsList");
		return goods == null ? new JSONArray() : goods;
	}

	private static List<JSONObject> newestFirst(List<JSONObject> list) {
		List<JSONObject> copy = new ArrayList<JSONObject>(list);
		copy.sort((a, b) -> Long.compare(b.getLongValue("reservationDate"), a.getLongValue("reservationDate")));
		return copy;
	}

	/** Evaluations of the reservations the technician served, newest first. */
	private static List<JSONObject> evaluations(State st, JSONObject tech) {
		Set<String> codes = new HashSet<String>();
		for (JSONObject r : st.table("o2oReservations")) {
			if (mine(r, tech)) {
				codes.add(r.getString("reservationCode"));
			}
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject e : st.table("o2oEvaluations")) {
			if (codes.contains(e.getString("reservationCode"))) {
				list.add(0, e);
			}
		}
		return list;
	}

	private static int earned(State st, String id) {
		int n = 0;
		for (JSONObject j : st.where("teachScales", "technicianId", id)) {
			n += j.get("reservationCode") != null ? j.getIntValue("scale") : 0;
		}
		return n;
	}

	private static int spent(State st, String id) {
		int n = 0;
		for (JSONObject j : st.where("teachScales", "technicianId", id)) {
			n += j.get("reservationCode") == null ? j.getIntValue("conversionScale") : 0;
		}
		return n;
	}

	private static String url(Req req, String relative) {
		return relative == null || relative.isEmpty() ? "" : req.url(relative);
	}
}
