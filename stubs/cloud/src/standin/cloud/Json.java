/*
 * Stand-in cloud server for tests and the start (the real cloud is a server that can't be had here).
 * This file: the little JSON it needs: a writer of maps, lists, strings, numbers and booleans that
 * keeps key order; reading and quoting are the stand-in camera's (standin.camera.Json).
 */
package standin.cloud;

import java.util.List;
import java.util.Map;

final class Json {
	private Json() {
	}

	/** A value as JSON: a Map (keys in its order), a List, a String, a Number, a Boolean or null. */
	static String write(Object value) {
		StringBuilder sb = new StringBuilder();
		write(sb, value);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object value) {
		if (value == null) {
			sb.append("null");
		} else if (value instanceof Number || value instanceof Boolean) {
			sb.append(value);
		} else if (value instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				sb.append(first ? "" : ",").append(standin.camera.Json.quote(String.valueOf(e.getKey()))).append(':');
				write(sb, e.getValue());
				first = false;
			}
			sb.append('}');
		} else if (value instanceof List) {
			sb.append('[');
			boolean first = true;
			for (Object o : (List<?>) value) {
				sb.append(first ? "" : ",");
				write(sb, o);
				first = false;
			}
			sb.append(']');
		} else {
			sb.append(standin.camera.Json.quote(value.toString()));
		}
	}

	/** A string, or a number as text; null for anything else (the camera stand-in's reading). */
	static String stringValue(Object v) {
		return standin.camera.Json.stringValue(v);
	}

	/** Parses one JSON object with the camera stand-in's parser. Numbers become Long or Double. */
	static Map<String, Object> parse(String text) {
		return standin.camera.Json.parse(text);
	}
}
