// Part of the stand-in server (see StandInServer): the older modules' persons and matters
// (zagl.asmx), traffic accidents (jtsgsb.asmx) and their dictionaries (pubService.asmx/getDict).
// Tables: zagl_rygl (persons), zagl_sxsb (matters), jtgl_sgsb (accidents), pubDict (boardid,
// dictName); seeded from data/zagl.json. Lists show the newest row first.
package com.norrolin.zhzp.server;

import static com.norrolin.zhzp.server.Store.contains;
import static com.norrolin.zhzp.server.Store.matches;
import static com.norrolin.zhzp.server.Store.now;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ZaglModule implements StandInServer.Module {
    /** The fields of a person as Bean.Zdry reads them and addzagl_rygl sends them. */
    static final String[] PERSON = {"bh", "loginid", "loginName", "departName", "xm", "xb", "sfzh", "jg", "dhhm",
            "hjdxz", "zzdxz", "tmtz", "zdrylb", "ljlb", "kylb", "hylb", "rydj", "type", "filesName", "filesPath", "posttime"};
    static final String[] PERSON_FORM = {"xm", "xb", "sfzh", "jg", "dhhm", "hjdxz", "zzdxz", "tmtz", "zdrylb", "ljlb",
            "kylb", "hylb", "rydj", "type"};

    /** The fields of a matter as Bean.Sxsb reads them and addzagl_sxsb sends them. */
    static final String[] MATTER = {"bh", "loginid", "loginName", "departName", "title", "address", "sftime", "cyrs",
            "sjmz", "zzxs", "sjxz", "ay", "hjlx", "zyqk", "zynr", "gzkzqk", "nhjdate", "posttime", "type", "filesName",
            "filesPath"};
    static final String[] MATTER_FORM = {"title", "address", "sftime", "cyrs", "sjmz", "zzxs", "sjxz", "ay", "hjlx",
            "zyqk", "zynr", "gzkzqk", "nhjdate", "type"};

    /** The fields of an accident as Bean.Wfjt reads them and addJtsg sends them. */
    static final String[] ACCIDENT_FORM = {"unitName", "unitAddress", "task", "driveName", "age", "sex", "driveAge",
            "carModel", "carStatus", "accidentTxt", "accidentReason", "accidentLose", "casualty", "unitSuggestion",
            "unitDeal", "safeUnit", "leaderSuggestion", "companyEquipment", "principalPerson_1", "principalPerson_2",
            "principalPerson_3", "principalPerson_4", "principalPerson_5", "date_1", "date_2", "date_3", "date_4",
            "date_5", "type"};
    static final String[] ACCIDENT_OWNER = {"loginid", "departid", "realName", "depart"};

    @Override
    public void register(StandInServer server) {
        Store store = server.store;
        server.on("zagl.asmx/getzagl_ryglList", r -> {
            Map<String, String> body = r.json();
            return Reply.list(Store.page(contains(filter(store, "zagl_rygl", PERSON, body), "xm", search(body.get("extPara"))),
                    body.get("pos"), body.get("returnCount")));
        });
        server.on("zagl.asmx/addzagl_rygl", r -> Reply.d(save(store, "zagl_rygl", "RY", PERSON, PERSON_FORM, r.json())));
        server.on("zagl.asmx/getzagl_sxsbList", r -> {
            Map<String, String> body = r.json();
            return Reply.list(Store.page(contains(filter(store, "zagl_sxsb", MATTER, body), "title", search(body.get("extPara"))),
                    body.get("pos"), body.get("returnCount")));
        });
        server.on("zagl.asmx/addzagl_sxsb", r -> Reply.d(save(store, "zagl_sxsb", "SX", MATTER, MATTER_FORM, r.json())));
        server.on("jtsgsb.asmx/getjtgl_sgsbList", r -> {
            Map<String, String> body = r.json();
            List<Map<String, String>> rows = filter(store, "jtgl_sgsb", accidentFields(), body);
            String[] search = (body.get("extPara") == null ? "" : body.get("extPara")).split(":", 2);
            if (search.length == 2) {
                rows = contains(rows, search[0], search[1]);
            }
            return Reply.list(Store.page(rows, body.get("startIndex"), body.get("number")));
        });
        server.on("jtsgsb.asmx/addJtsg", r -> {
            Map<String, String> body = r.json();
            if ("edit".equals(body.get("action"))) {
                Map<String, String> row = store.first("jtgl_sgsb", "bh", body.get("bh"));
                if (row == null || body.get("bh").isEmpty()) {
                    return Reply.d("记录不存在");
                }
                synchronized (store) {
                    copy(body, row, ACCIDENT_FORM);
                }
                return Reply.d("");
            }
            Map<String, String> row = blank(accidentFields());
            copy(body, row, ACCIDENT_FORM);
            copy(body, row, ACCIDENT_OWNER);
            row.put("bh", "JT" + store.nextNumber());
            row.put("posttime", now());
            store.insert("jtgl_sgsb", row);
            return Reply.d("");
        });
        server.on("pubService.asmx/getDict", r -> {
            String boardid = r.json().get("boardid");
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> row : store.rows("pubDict")) {
                if (row.get("boardid").equals(boardid)) {
                    Map<String, String> item = new LinkedHashMap<>();
                    item.put("boardid", boardid);
                    item.put("dictName", row.get("dictName"));
                    rows.add(item);
                }
            }
            return Reply.list(rows);
        });
    }

    static String[] accidentFields() {
        List<String> fields = new ArrayList<>();
        Collections.addAll(fields, "id", "bh");
        Collections.addAll(fields, ACCIDENT_FORM);
        Collections.addAll(fields, ACCIDENT_OWNER);
        fields.add("posttime");
        return fields.toArray(new String[0]);
    }

    /**
     * The rows of a table, newest first, that match the request's non-empty bh, type, loginid and
     * departid, each with every field present ("" when empty).
     */
    static List<Map<String, String>> filter(Store store, String table, String[] fields, Map<String, String> body) {
        List<Map<String, String>> rows = new ArrayList<>();
        synchronized (store) {
            for (Map<String, String> row : store.rows(table)) {
                boolean keep = true;
                for (String key : new String[]{"bh", "type", "loginid", "departid"}) {
                    keep = keep && matches(row, key, body.get(key));
                }
                if (keep) {
                    Map<String, String> copy = blank(fields);
                    copy.putAll(row);
                    rows.add(copy);
                }
            }
        }
        Collections.reverse(rows);
        return rows;
    }

    /** The value of a "key:value" search ("" for none). */
    static String search(String extPara) {
        if (extPara == null) {
            return "";
        }
        int colon = extPara.indexOf(':');
        return colon < 0 ? extPara.trim() : extPara.substring(colon + 1).trim();
    }

    /**
     * addzagl_rygl / addzagl_sxsb: "add" stores a new row ("添加成功"), "edit" changes the row of
     * that bh ("修改成功"). The files kept (filesNameVal / filesPathVal, each followed by "|") and
     * the new uploads (filesName / filesPath, "|"-joined) together make the row's files.
     */
    static String save(Store store, String table, String prefix, String[] fields, String[] form, Map<String, String> body) {
        String files = join(body.get("filesPathVal"), body.get("filesPath"));
        String names = join(body.get("filesNameVal"), body.get("filesName"));
        if ("edit".equals(body.get("action"))) {
            Map<String, String> row = body.get("bh") == null || body.get("bh").isEmpty() ? null : store.first(table, "bh", body.get("bh"));
            if (row == null) {
                return "修改失败";
            }
            synchronized (store) {
                copy(body, row, form);
                row.put("filesName", names);
                row.put("filesPath", files);
            }
            return "修改成功";
        }
        if (!"add".equals(body.get("action"))) {
            return "未知操作";
        }
        Map<String, String> row = blank(fields);
        copy(body, row, form);
        copy(body, row, new String[]{"loginid", "loginName", "departName"});
        row.put("bh", prefix + store.nextNumber());
        row.put("filesName", names);
        row.put("filesPath", files);
        row.put("posttime", now());
        store.insert(table, row);
        return "添加成功";
    }

    static String join(String kept, String added) {
        StringBuilder out = new StringBuilder();
        for (String list : new String[]{kept, added}) {
            for (String part : (list == null ? "" : list).split("[|]")) {
                if (!part.isEmpty()) {
                    out.append(out.length() == 0 ? "" : "|").append(part);
                }
            }
        }
        return out.toString();
    }

    static Map<String, String> blank(String[] fields) {
        Map<String, String> row = new LinkedHashMap<>();
        for (String field : fields) {
            row.put(field, "");
        }
        return row;
    }

    static void copy(Map<String, String> from, Map<String, String> to, String[] fields) {
        for (String field : fields) {
            to.put(field, from.get(field) == null ? "" : from.get(field));
        }
    }

}
