/*
 * Stands in for the app's server (test code, not part of the app): the in-memory store of the
 * server replacement, seeded from stubserver/data.json. Tables are lists of JSON objects.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {
    final JsonObject data;
    /** Uploaded and seeded files by fileCode: name and bytes. */
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileNames = new HashMap<>();

    Store() {
        try (InputStreamReader in = new InputStreamReader(
                Store.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("stubserver/data.json", e);
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (JsonObject t : table("trials")) {
            if ("today".equals(s(t, "ktrq"))) t.addProperty("ktrq", today);
        }
        for (JsonObject d : table("dossiers")) {
            if (d.has("text")) {
                files.put(s(d, "fileCode"), s(d, "text").getBytes(StandardCharsets.UTF_8));
                fileNames.put(s(d, "fileCode"), s(d, "fileName"));
            }
        }
    }

    List<JsonObject> table(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(name)) list.add(e.getAsJsonObject());
        return list;
    }

    JsonObject insert(String name, JsonObject row) {
        int id = 0;
        for (JsonObject r : table(name)) id = Math.max(id, i(r, "id"));
        row.addProperty("id", id + 1);
        row.addProperty("createTime", now());
        table(name);
        data.getAsJsonArray(name).add(row);
        return row;
    }

    void delete(String name, JsonObject row) {
        data.getAsJsonArray(name).remove(row);
    }

    JsonObject find(String name, String field, String value) {
        for (JsonObject r : table(name)) {
            if (value != null && value.equals(s(r, field))) return r;
        }
        return null;
    }

    List<JsonObject> where(String name, String field, String value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : table(name)) {
            if (value != null && value.equals(s(r, field))) list.add(r);
        }
        return list;
    }

    JsonObject user(String userCode) {
        return find("users", "userCode", userCode);
    }

    /** The court of a court user, or of a party's first case. */
    JsonObject courtOf(JsonObject user) {
        String ent = s(user, "entCode");
        if (ent.isEmpty()) {
            for (JsonObject p : where("parties", "userCode", s(user, "userCode"))) {
                JsonObject c = find("cases", "caseCode", s(p, "caseCode"));
                if (c != null) ent = s(c, "entCode");
            }
        }
        JsonObject court = find("courts", "entCode", ent);
        return court != null ? court : table("courts").get(0);
    }

    /** Everyone in a trial: its judge, its clerk and the parties of its case. */
    List<String> people(JsonObject trial) {
        List<String> codes = new ArrayList<>();
        codes.add(s(trial, "ktfgCode"));
        codes.add(s(trial, "sjyCode"));
        for (JsonObject p : where("parties", "caseCode", s(trial, "caseCode"))) codes.add(s(p, "userCode"));
        return codes;
    }

    static String s(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String field) {
        String v = s(o, field);
        try {
            return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
