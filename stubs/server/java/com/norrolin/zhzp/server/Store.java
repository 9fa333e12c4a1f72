// Part of the stand-in server (see StandInServer): the in-memory store, seeded from every
// stubs/server/data/*.json file ({"table": [rows]}, rows of strings; files naming the same table
// add their rows to it), and the uploaded files.
package com.norrolin.zhzp.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Store {
    private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private int counter;

    public Store() {
        reset();
    }

    /** Drops every change and loads the seed data again. */
    public synchronized void reset() {
        tables.clear();
        files.clear();
        counter = 1000;
        File[] seeds = new File(System.getProperty("zhzp.data", "stubs/server/data")).listFiles((dir, name) -> name.endsWith(".json"));
        if (seeds == null) {
            throw new IllegalStateException("no seed data in " + System.getProperty("zhzp.data", "stubs/server/data"));
        }
        Arrays.sort(seeds);
        for (File seed : seeds) {
            try {
                Map<String, List<Map<String, Object>>> data = new Gson().fromJson(
                        new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8),
                        new TypeToken<Map<String, List<Map<String, Object>>>>() {
                        }.getType());
                for (Map.Entry<String, List<Map<String, Object>>> table : data.entrySet()) {
                    for (Map<String, Object> row : table.getValue()) {
                        Map<String, String> copy = new LinkedHashMap<>();
                        for (Map.Entry<String, Object> value : row.entrySet()) {
                            copy.put(value.getKey(), value.getValue() == null ? "" : text(value.getValue()));
                        }
                        rows(table.getKey()).add(copy);
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static String text(Object value) {
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value instanceof String ? (String) value : new Gson().toJson(value);
    }

    /** The live rows of a table (an empty table is made on first use). */
    public synchronized List<Map<String, String>> rows(String table) {
        return tables.computeIfAbsent(table, name -> new ArrayList<>());
    }

    /** Adds a row; an "id" is given where the row has none. */
    public synchronized Map<String, String> insert(String table, Map<String, String> row) {
        if (row.get("id") == null || row.get("id").isEmpty()) {
            row.put("id", nextNumber());
        }
        rows(table).add(row);
        return row;
    }

    /** The first row whose key equals the value, or null. */
    public synchronized Map<String, String> first(String table, String key, String value) {
        for (Map<String, String> row : rows(table)) {
            if (value != null && value.equals(row.get(key))) {
                return row;
            }
        }
        return null;
    }

    public synchronized String nextNumber() {
        return String.valueOf(++counter);
    }

    /** The row's value for the key, "" where it has none. */
    public static String value(Map<String, String> row, String key) {
        String value = row.get(key);
        return value == null ? "" : value;
    }

    /** An empty or missing request value filters nothing; any other must equal the row's value. */
    public static boolean matches(Map<String, String> row, String key, String wanted) {
        return wanted == null || wanted.isEmpty() || wanted.equals(row.get(key));
    }

    /** The rows whose column contains the text (all rows for an empty text). */
    public static List<Map<String, String>> contains(List<Map<String, String>> rows, String column, String text) {
        if (text == null || text.isEmpty()) {
            return rows;
        }
        List<Map<String, String>> kept = new ArrayList<>();
        for (Map<String, String> row : rows) {
            if (value(row, column).contains(text)) {
                kept.add(row);
            }
        }
        return kept;
    }

    /** The current time, as the services write their times. */
    public static String now() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
    }

    /** The rows from the 1-based position start, at most count of them ("" or 0 for all). */
    public static <T> List<T> page(List<T> rows, String start, String count) {
        int from = start == null || start.isEmpty() ? 0 : Math.max(Integer.parseInt(start.trim()) - 1, 0);
        int size = count == null || count.isEmpty() ? 0 : Integer.parseInt(count.trim());
        int to = size <= 0 ? rows.size() : Math.min(rows.size(), from + size);
        return from >= to ? new ArrayList<T>() : new ArrayList<>(rows.subList(from, to));
    }

    /** Keeps an uploaded file and returns the server path it is served back at. */
    public String saveFile(byte[] data, String extension) {
        String path = "/upload/" + nextNumber() + extension;
        files.put(path, data);
        return path;
    }

    public byte[] fileBytes(String path) {
        return files.get(path);
    }

    Reply file(String path) {
        byte[] data = files.get(path);
        if (data == null) {
            data = dataFile(path);
        }
        if (data == null) {
            return Reply.status(404, "no such file: " + path);
        }
        return Reply.bytes(data, path.endsWith(".jpg") ? "image/jpeg" : path.endsWith(".png") ? "image/png" : "application/octet-stream");
    }

    /** A file kept under the data folder at that path (seeded attachments), or null. */
    private static byte[] dataFile(String path) {
        try {
            File folder = new File(System.getProperty("zhzp.data", "stubs/server/data")).getCanonicalFile();
            File file = new File(folder, path).getCanonicalFile();
            if (!file.getPath().startsWith(folder.getPath() + File.separator) || !file.isFile()) {
                return null;
            }
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }
}
