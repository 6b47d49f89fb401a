// Part of the mall API stand-in (see MallServer): the server's state in memory, as tables of records
// whose keys are the JSON keys that the app reads, seeded from seed.txt beside this file.
package server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Store {

	final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	/** Text-message codes by phone number, as the SMS gateway stand-in sent them. */
	public final Map<String, String> codes = new HashMap<>();
	final Random random = new Random();
	private int nextId = 1;

	Store() {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				Store.class.getResourceAsStream("seed.txt"), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				if (line.trim().isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] parts = line.split("\\|");
				Map<String, Object> record = new LinkedHashMap<>();
				for (int i = 1; i < parts.length; i++) {
					int eq = parts[i].indexOf('=');
					record.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
				}
				insert(parts[0], record);
			}
		} catch (Exception e) {
			throw new IllegalStateException("seed.txt", e);
		}
	}

	public static Map<String, Object> rec(Object... keysAndValues) {
		Map<String, Object> record = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			record.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return record;
	}

	public List<Map<String, Object>> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** Adds the record, giving it the next id unless it has one. */
	public Map<String, Object> insert(String table, Map<String, Object> record) {
		if (!record.containsKey("id")) {
			record.put("id", String.valueOf(nextId));
		}
		nextId = Math.max(nextId, parseInt(record.get("id"))) + 1;
		table(table).add(record);
		return record;
	}

	/** The first record whose key holds the value (compared as text), or null. */
	public Map<String, Object> find(String table, String key, Object value) {
		for (Map<String, Object> record : table(table)) {
			if (String.valueOf(record.get(key)).equals(String.valueOf(value))) {
				return record;
			}
		}
		return null;
	}

	public List<Map<String, Object>> all(String table, String key, Object value) {
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> record : table(table)) {
			if (String.valueOf(record.get(key)).equals(String.valueOf(value))) {
				found.add(record);
			}
		}
		return found;
	}

	/** Keeps an uploaded file and returns the path it is served under. */
	public String saveFile(byte[] data) {
		String name = "f" + (nextId++) + ".png";
		files.put(name, data);
		return "/upload/" + name;
	}

	public static int parseInt(Object value) {
		try {
			return Integer.parseInt(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static Map<String, Object> ok(Object... keysAndValues) {
		Map<String, Object> reply = rec("return", "SUCCESS");
		reply.putAll(rec(keysAndValues));
		return reply;
	}

	public static Map<String, Object> fail(String reason) {
		return rec("return", "FAIL", "reason", reason);
	}
}
