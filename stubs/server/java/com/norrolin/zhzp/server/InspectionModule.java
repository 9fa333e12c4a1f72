// Part of the stand-in server (see StandInServer): the environment (hjbh.asmx), safety-production
// (aqsc.asmx) and food-and-drug (syjg.asmx) inspections. Lists filter the store by the keys the
// callers send and page it, newest first; submits add a row or change the row they name.
package com.norrolin.zhzp.server;

import static com.norrolin.zhzp.server.Store.contains;
import static com.norrolin.zhzp.server.Store.value;
import static com.norrolin.zhzp.server.Store.now;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InspectionModule implements StandInServer.Module {

    static final String[] HJBH = {"id", "bh", "loginid", "departid", "companyName", "comloginid", "address", "fzrName",
            "phone", "jcDate", "czwt", "zgyq", "jcryid", "jcry", "fc", "type", "note", "posttime", "a"};

    static final String[] AQXC = concat(new String[]{"id", "bh", "loginid", "departid", "type", "xctype", "source",
                    "checkdate", "checkCompany", "trueAddress", "zgrs", "farendaibiao", "farendaibiaoZw", "farendaibiaoTel",
                    "isls", "isyf", "iscz", "iszz", "iswx", "iswssb", "istg", "iszczj", "istzsb", "isqd", "issbfc", "isjy", "iskz"},
            numbered("note", 25, 37),
            new String[]{"czwt", "zgrq", "qyfr", "checkPeople", "wgqy", "wgh", "wgjgry", "filesName", "filesPath", "posttime"});

    static final String[] UNIT = {"id", "bh", "loginid", "realName", "departid", "depart", "unitName", "unitAddress", "frdb", "lxdh"};
    static final String[] SURVEY_END = {"dcqk", "wgyName", "dcDate", "posttime"};

    static final String[] CYFW = concat(UNIT, new String[]{"xkz", "xkz_1", "lhfj", "lhfj_1", "spaq", "zdsq", "cyrs", "czrs",
            "zxcjzd", "cyryws", "cslwhj", "fwfy", "spjl", "bmyt", "fqrq", "xdss", "xdjl", "bjbs", "hgpz", "tjj", "ylqf"}, SURVEY_END);

    static final String[] SPXS = concat(UNIT, numbered("zdxm_", 1, 10), numbered("bcxm_", 1, 6), SURVEY_END);

    static final String[] SPSC = concat(UNIT, numbered("jcxm_", 1, 22), numbered("jcbz_", 1, 22), SURVEY_END);

    /** Values the owner of a row keeps when someone else edits it. */
    static final List<String> OWNER = Arrays.asList("id", "bh", "loginid", "realName", "departid", "depart", "posttime");

    private static final Pattern DATE = Pattern.compile("(\\d{4})[/-](\\d{1,2})[/-](\\d{1,2}).*");

    @Override
    public void register(StandInServer server) {
        Store store = server.store;

        // hjbh.asmx: environment inspections (EnvironmentManage).
        server.on("hjbh.asmx/hb_xcjc_List", r -> {
            Map<String, String> body = r.json();
            return Reply.list(shape(Store.page(newest(select(store, "hjbh_xcjc",
                    keys(body, "loginid", "departid", "bh"))), body.get("startIndex"), body.get("number")), HJBH));
        });
        server.on("hjbh.asmx/hb_xcjc", r -> Reply.d(save(store, "hjbh_xcjc", HJBH, r.json(), "HB", "jcDate")));

        // aqsc.asmx: safety-production patrols (SafetyManage).
        server.on("aqsc.asmx/getaqxcList", r -> {
            Map<String, String> body = r.json();
            List<Map<String, String>> rows = select(store, "aqsc_aqxc",
                    keys(body, "id", "companyid", "loginid", "departid", "type", "xctype"));
            rows = contains(rows, "checkCompany", body.get("keyword"));
            return Reply.list(shape(Store.page(newest(rows), body.get("pos"), body.get("returnCount")), AQXC));
        });
        server.on("aqsc.asmx/addaqxc", r -> Reply.d(save(store, "aqsc_aqxc", AQXC, r.json(), "AQ", "checkdate", "zgrq")));

        // syjg.asmx: catering surveys, food-sales surveys and food-production checks (FoodDrugManage).
        server.on("syjg.asmx/getsyjg_cyfwList", r -> {
            Map<String, String> body = r.json();
            List<Map<String, String>> rows = select(store, "syjg_cyfw", keys(body, "bh", "loginid", "departid"));
            String extPara = body.get("extPara");
            if (extPara != null && extPara.startsWith("useUnit:")) {
                rows = contains(rows, "unitName", extPara.substring("useUnit:".length()));
            }
            return Reply.list(shape(Store.page(newest(rows), body.get("startIndex"), body.get("number")), CYFW));
        });
        server.on("syjg.asmx/addsyjg_cyfw", r -> Reply.d(save(store, "syjg_cyfw", CYFW, r.json(), "CY", "dcDate")));
        server.on("syjg.asmx/syjg_spxs_List", r -> {
            Map<String, String> body = r.json();
            return Reply.list(shape(Store.page(newest(select(store, "syjg_spxs",
                    keys(body, "bh", "loginid", "departid"))), body.get("startIndex"), body.get("number")), SPXS));
        });
        server.on("syjg.asmx/syjg_spxs", r -> Reply.d(save(store, "syjg_spxs", SPXS, r.json(), "XS", "dcDate")));
        server.on("syjg.asmx/syjg_spsc_List", r -> {
            Map<String, String> body = r.json();
            return Reply.list(shape(Store.page(newest(select(store, "syjg_spsc",
                    keys(body, "bh", "loginid", "departid"))), body.get("startIndex"), body.get("number")), SPSC));
        });
    }

    /** The named body values, for select. */
    static Map<String, String> keys(Map<String, String> body, String... names) {
        Map<String, String> filter = new LinkedHashMap<>();
        for (String name : names) {
            filter.put(name, body.get(name));
        }
        return filter;
    }

    /** The rows whose columns equal every non-empty filter value (a missing column counts as ""). */
    static List<Map<String, String>> select(Store store, String table, Map<String, String> filter) {
        List<Map<String, String>> rows = new ArrayList<>();
        synchronized (store) {
            outer:
            for (Map<String, String> row : store.rows(table)) {
                for (Map.Entry<String, String> condition : filter.entrySet()) {
                    String wanted = condition.getValue();
                    if (wanted != null && !wanted.isEmpty() && !wanted.equals(value(row, condition.getKey()))) {
                        continue outer;
                    }
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /** Latest submitted first (posttime yyyy/MM/dd HH:mm:ss), later rows first among equals. */
    static List<Map<String, String>> newest(List<Map<String, String>> rows) {
        List<Map<String, String>> sorted = new ArrayList<>(rows);
        Collections.reverse(sorted);
        sorted.sort(Comparator.comparing((Map<String, String> row) -> value(row, "posttime")).reversed());
        return sorted;
    }

    /** Each row as the beans read it: every field present, "" when empty. */
    static List<Map<String, String>> shape(List<Map<String, String>> rows, String[] fields) {
        List<Map<String, String>> shaped = new ArrayList<>();
        for (Map<String, String> row : rows) {
            Map<String, String> copy = new LinkedHashMap<>();
            for (String field : fields) {
                copy.put(field, value(row, field));
            }
            shaped.add(copy);
        }
        return shaped;
    }

    /**
     * action "add" stores a new row (id, a bh of prefix + date + id, posttime); action "edit" changes
     * the row named by id (or, without one, by bh), keeping its owner. Dates are kept as the
     * service's DateTime text ("yyyy/M/d 0:00:00", "1900/1/1 0:00:00" when empty). Answers "1" when
     * stored, "0" when the row or the action is unknown.
     */
    static String save(Store store, String table, String[] fields, Map<String, String> body, String prefix, String... dates) {
        List<String> dateFields = Arrays.asList(dates);
        String action = value(body, "action");
        synchronized (store) {
            if ("add".equals(action)) {
                Map<String, String> row = new LinkedHashMap<>();
                for (String field : fields) {
                    String v = value(body, field);
                    row.put(field, dateFields.contains(field) ? date(v) : v);
                }
                row.put("id", "");
                store.insert(table, row);
                row.put("bh", prefix + new SimpleDateFormat("yyyyMMdd").format(new Date()) + row.get("id"));
                row.put("posttime", now());
                return "1";
            }
            if ("edit".equals(action)) {
                String id = value(body, "id");
                Map<String, String> row = id.isEmpty() ? store.first(table, "bh", value(body, "bh")) : store.first(table, "id", id);
                if (row == null) {
                    return "0";
                }
                for (String field : fields) {
                    if (!OWNER.contains(field) && body.containsKey(field)) {
                        String v = value(body, field);
                        row.put(field, dateFields.contains(field) ? date(v) : v);
                    }
                }
                return "1";
            }
        }
        return "0";
    }

    static String date(String text) {
        if (text.trim().isEmpty()) {
            return "1900/1/1 0:00:00";
        }
        Matcher m = DATE.matcher(text.trim());
        if (!m.matches()) {
            return text;
        }
        return Integer.parseInt(m.group(1)) + "/" + Integer.parseInt(m.group(2)) + "/" + Integer.parseInt(m.group(3)) + " 0:00:00";
    }

    static String[] numbered(String name, int from, int to) {
        String[] names = new String[to - from + 1];
        for (int i = from; i <= to; i++) {
            names[i - from] = name + i;
        }
        return names;
    }

    static String[] concat(String[]... parts) {
        List<String> all = new ArrayList<>();
        for (String[] part : parts) {
            all.addAll(Arrays.asList(part));
        }
        return all.toArray(new String[0]);
    }
}
