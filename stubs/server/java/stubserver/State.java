/*
 * Stand-in for the app's backend: its state, in memory. Each seed file stubs/server/seed/<area>.json is one object
 * of tables ("name": [records]); files with the same table add their records.
 * Uploaded files are kept here and served back under /files/; stubs/server/files/ holds the seed's pictures.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

public final class State {

	private final JSONObject data = new JSONObject(true);
	private final Map<String, Reply> uploads = new HashMap<String, Reply>();
	private long clock;

	static State load(File seedDir) throws IOException {
		State s = new State();
		File[] seeds = seedDir.listFiles((d, n) -> n.endsWith(".json"));
		if (seeds != null) {
			Arrays.sort(seeds);
			for (File f : seeds) {
				String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
				JSONObject o = JSON.parseObject(text, Feature.OrderedField);
				for (String key : o.keySet()) {
					Object v = o.get(key);
					if (v instanceof JSONArray && s.data.get(key) instanceof JSONArray) {
						s.data.getJSONArray(key).addAll((JSONArray) v);
					} else {
						s.data.put(key, v);
					}
				}
			}
		}
		// Seed records without an updateTime count as made before the server started.
		long seeded = s.now();
		for (Object v : s.data.values()) {
			if (v instanceof JSONArray) {
				for (Object r : (JSONArray) v) {
					if (r instanceof JSONObject && !((JSONObject) r).containsKey("updateTime")) {
						((JSONObject) r).put("updateTime", seeded);
					}
				}
			}
		}
		return s;
	}

	/** A table (created empty when missing); its records are JSONObjects, changed in place. */
	@SuppressWarnings("unchecked")
	public List<JSONObject> table(String name) {
		JSONArray a = data.getJSONArray(name);
		if (a == null) {
			a = new JSONArray();
			data.put(name, a);
		}
		return (List<JSONObject>) (List<?>) a;
	}

	/*
	 * The look-ups and changes lock the state, as the request handlers do: tests read it from their own thread
	 * while a request is changing it.
	 */

	/** The records of table whose field equals value (compared as text), in seed order. */
	public synchronized List<JSONObject> where(String table, String field, Object value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : table(table)) {
			if (same(r.get(field), value)) {
				out.add(r);
			}
		}
		return out;
	}

	/** The first record of table whose field equals value, or null. */
	public synchronized JSONObject find(String table, String field, Object value) {
		List<JSONObject> l = where(table, field, value);
		return l.isEmpty() ? null : l.get(0);
	}

	/** The account (table "members") with this id, or null. */
	public synchronized JSONObject user(Object id) {
		return id == null ? null : find("members", "id", id);
	}

	/** The account (table "members") with this login name, or null. */
	public synchronized JSONObject userByLogin(String loginName) {
		return loginName == null ? null : find("members", "loginName", loginName);
	}

	/** Adds record to table with the next numeric id (unless it has one) and updateTime now; returns it. */
	public synchronized JSONObject insert(String table, JSONObject record) {
		if (record.get("id") == null) {
			long max = 0;
			for (JSONObject r : table(table)) {
				try {
					max = Math.max(max, Long.parseLong(String.valueOf(r.get("id"))));
				} catch (NumberFormatException e) {
					// a non-numeric id takes no part in the numbering
				}
			}
			record.put("id", String.valueOf(max + 1));
		}
		touch(record);
		table(table).add(record);
		return record;
	}

	/** Removes the records of table whose field equals value; returns how many. */
	public synchronized int delete(String table, String field, Object value) {
		List<JSONObject> gone = where(table, field, value);
		table(table).removeAll(gone);
		return gone.size();
	}

	/** Sets the record's updateTime to now (call after each change) and returns it. */
	public JSONObject touch(JSONObject record) {
		record.put("updateTime", now());
		return record;
	}

	/** Milliseconds, strictly rising from call to call, so "changed since" is never ambiguous. */
	public long now() {
		clock = Math.max(clock + 1, System.currentTimeMillis());
		return clock;
	}

	/** ms as "yyyy-MM-dd HH:mm:ss". */
	public static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	/** The day of ms as "yyyy-MM-dd". */
	public static String day(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
	}

	/** The records changed after since (updateTime > since); since 0 or less gives all. */
	public static List<JSONObject> since(List<JSONObject> list, long since) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : list) {
			if (since <= 0 || r.getLongValue("updateTime") > since) {
				out.add(r);
			}
		}
		return out;
	}

	/** Page page (1-based) of size records; beyond the end an empty list. */
	public static <T> List<T> page(List<T> list, int page, int size) {
		if (size <= 0) {
			return list;
		}
		int from = Math.max(0, (page - 1) * size);
		return from >= list.size() ? new ArrayList<T>() : new ArrayList<T>(list.subList(from, Math.min(list.size(), from + size)));
	}

	/** A copy of record without the given fields (e.g. "password"). */
	public static JSONObject without(JSONObject record, String... fields) {
		JSONObject c = new JSONObject(true);
		c.putAll(record);
		for (String f : fields) {
			c.remove(f);
		}
		return c;
	}

	public static boolean same(Object a, Object b) {
		return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
	}

	/** Adds a step to a reservation's timeline (its "logs"). */
	public static void log(JSONObject r, JSONObject entry) {
		JSONArray logs = r.getJSONArray("logs");
		if (logs == null) {
			logs = new JSONArray();
			r.put("logs", logs);
		}
		logs.add(entry);
	}

	/** Keeps an uploaded file; returns its path relative to the server root ("files/up/3/a.jpg"), for Req.url. */
	public String store(Req.Upload upload) {
		String name = upload.name.replaceAll("[^A-Za-z0-9._-]", "_");
		String rel = "up/" + (uploads.size() + 1) + "/" + (name.isEmpty() ? "file" : name);
		uploads.put(rel, new Reply(200, upload.contentType, upload.bytes));
		return "files/" + rel;
	}

	/** The file at /files/<rel>: an upload, else stubs/server/files/<rel>; 404 when neither. */
	Reply file(String rel) throws IOException {
		Reply r = uploads.get(rel);
		if (r != null) {
			return r;
		}
		File f = new File(new File(StubServer.dir(), "files"), rel);
		if (rel.contains("..") || !f.isFile()) {
			return Reply.json(404, Answer.error("没有这个文件: " + rel));
		}
		String type = URLConnection.guessContentTypeFromName(f.getName());
		return new Reply(200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
	}
}
