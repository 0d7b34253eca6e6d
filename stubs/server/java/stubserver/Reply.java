/*
 * Stand-in for the app's backend: one HTTP answer (code, content type, bytes). Handlers return JSON values; they
 * build a Reply only for another code, for a page or for file bytes.
 */
package stubserver;

import java.nio.charset.StandardCharsets;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

public final class Reply {
	final int code;
	final String contentType;
	final byte[] body;

	public Reply(int code, String contentType, byte[] body) {
		this.code = code;
		this.contentType = contentType;
		this.body = body;
	}

	/** JSON text of value, nulls kept (the app's getString needs the keys) and no "$ref" for repeated records. */
	public static Reply json(int code, Object value) {
		return new Reply(code, "application/json;charset=UTF-8", JSON.toJSONString(value,
				SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect)
				.getBytes(StandardCharsets.UTF_8));
	}

	static Reply of(Object out) {
		return out instanceof Reply ? (Reply) out : json(200, out);
	}
}
