// Stand-in for the app's own server (which can't be had): the in-memory state of the stub server,
// loaded fresh from /seed.json on each start, with the row helpers the endpoints share.
package com.jalriria.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Tables of flat String rows (one per seed list), uploaded files, sms codes. Callers synchronize on it. */
final class State {
    final String base;
    final Map<String, List<Map<String, String>>> tables;
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    private int nextId = 1000;

    State(String base) {
        this.base = base;
        InputStream in = State.class.getResourceAsStream("/seed.json");
        if (in == null) {
            throw new IllegalStateException("/seed.json is not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(reader).getAsJsonObject();
            seed.remove("_comment");
            tables = new Gson().fromJson(seed, new TypeToken<LinkedHashMap<String, List<LinkedHashMap<String, String>>>>() {}.getType());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (List<Map<String, String>> rows : tables.values()) {
            for (Map<String, String> row : rows) {
                row.replaceAll((k, v) -> v == null ? "" : v.replace("{base}", base));
            }
        }
        files.put("seed.png", seedPng());
    }

    /** A small solid-colour PNG served as files/seed.png, the seed's only picture. */
    private static byte[] seedPng() {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x3F, 0x8C, 0xD9));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    List<Map<String, String>> rows(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    List<Map<String, String>> where(String table, Predicate<Map<String, String>> test) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : rows(table)) {
            if (test.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    List<Map<String, String>> where(String table, String key, String value) {
        return where(table, r -> r.get(key) != null && r.get(key).equals(value));
    }

    Map<String, String> find(String table, String key, String value) {
        List<Map<String, String>> found = where(table, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Appends a row; idKey gets a fresh id unique over all tables. */
    Map<String, String> insert(String table, String idKey, Map<String, String> row) {
        row.put(idKey, String.valueOf(nextId++));
        rows(table).add(row);
        return row;
    }

    /** Stores uploaded bytes under the file's own name (a local path keeps its last segment), made unique. */
    String storeFile(String filename, byte[] bytes) {
        String name = filename == null ? "" : filename.substring(Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\')) + 1);
        if (name.isEmpty()) {
            name = "file";
        }
        String unique = name;
        int dot = name.lastIndexOf('.');
        for (int n = 1; files.containsKey(unique); n++) {
            unique = dot > 0 ? name.substring(0, dot) + "-" + n + name.substring(dot) : name + "-" + n;
        }
        files.put(unique, bytes);
        return base + "files/" + URLEncoder.encode(unique, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /** A copy with only the keys given, in that order (absent ones as ""). */
    static Map<String, Object> pick(Map<String, String> row, String... keys) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : keys) {
            String v = row.get(k);
            out.put(k, v == null ? "" : v);
        }
        return out;
    }

    static List<Map<String, Object>> pickAll(List<Map<String, String>> rows, String... keys) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> row : rows) {
            out.add(pick(row, keys));
        }
        return out;
    }

    static Map<String, Object> answer(int status, String msg) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", status);
        out.put("msg", msg);
        return out;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            out.put((String) kv[i], kv[i + 1]);
        }
        return out;
    }

    static long num(Map<String, String> row, String key) {
        try {
            return Long.parseLong(row.getOrDefault(key, "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Oldest first: create_time ("yyyy-MM-dd HH:mm"), ties by id (a later id is newer). */
    static Comparator<Map<String, String>> byTime(String idKey) {
        return Comparator.<Map<String, String>, String>comparing(r -> r.getOrDefault("create_time", ""))
                .thenComparingLong(r -> num(r, idKey));
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
