// Part of the stand-in server (see StandInServer): the older patrol services: environmental patrols
// (hbjc.asmx), safety patrols (aqjc.asmx), double-random checks (doubleRandom.asmx), fire-safety
// checks (xcheck.asmx) and the company address look-up (appService.asmx/getaddress).
// Tables: hbxc, aqxc, doubleRandom, xfCheck, companyAddresses (seed: patrol.json).
package com.norrolin.zhzp.server;

import static com.norrolin.zhzp.server.Store.matches;
import static com.norrolin.zhzp.server.Store.value;
import static com.norrolin.zhzp.server.Store.now;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PatrolModule implements StandInServer.Module {
    /** Every field of an environmental patrol row (Bean.Hbxc). */
    static final String[] HBXC_FIELDS = {"id", "bh", "rn", "checkPeople", "xtPeople", "checkdate", "content",
            "zgremarks", "companyid", "checkCompany", "companyAddress", "filesName", "filesPath", "poster", "depart",
            "departid", "posttime"};
    /** Every field of a fire-safety check row (Bean.Xf_info and what xf_xcheck sends). */
    static final String[] XF_FIELDS = {"id", "bh", "bhs", "bhNum", "checktime", "checkType", "unitName", "unitAddress",
            "frName", "lxName", "tel", "inspect", "deelResult", "remarks", "checkPeople", "checkPeopleid", "stPeople",
            "x", "y", "loginid", "departid", "filesName", "filesPath", "posttime"};
    /** Every field of a double-random check row (Bean.Aqsj). */
    static final String[] RANDOM_FIELDS = {"id", "bh", "type", "checkName", "companyName", "posttime"};
    /** Keys of a save request that are not copied into the row as they are. */
    static final List<String> CONTROL_KEYS = Arrays.asList("action", "id", "bh", "filesNameVal", "filesPathVal");

    @Override
    public void register(StandInServer server) {
        Store store = server.store;
        server.on("hbjc.asmx/gethbxcList", r -> Reply.list(hbxcList(store, r.json())));
        server.on("hbjc.asmx/hbxc", r -> Reply.d(saveHbxc(store, r.json())));
        server.on("aqjc.asmx/getaqxcList", r -> Reply.list(aqxcList(store, r.json())));
        server.on("aqjc.asmx/addaqxc", r -> Reply.d(saveAqxc(store, r.json())));
        server.on("doubleRandom.asmx/getdoubleRandomList", r -> Reply.list(randomList(store, r.json())));
        server.on("xcheck.asmx/getxfCheckList", r -> Reply.list(xfList(store, r.json())));
        server.on("xcheck.asmx/xf_xcheck", r -> Reply.d(saveXf(store, r.json())));
        server.on("appService.asmx/getaddress", r -> Reply.d(address(store, r.json().get("companyName"))));
    }

    // ---------------------------------------------------------------- environmental patrols

    /** Newest first; filters id, companyid, loginid (the poster), departid, keyword; pages pos/returnCount. */
    static List<Map<String, String>> hbxcList(Store store, Map<String, String> body) {
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (store) {
            for (Map<String, String> row : newestFirst(store.rows("hbxc"))) {
                if (matches(row, "id", body.get("id")) && matches(row, "companyid", body.get("companyid"))
                        && matches(row, "poster", body.get("loginid")) && matches(row, "departid", body.get("departid"))
                        && contains(row, body.get("keyword"), "checkCompany", "content")) {
                    found.add(complete(row, HBXC_FIELDS));
                }
            }
        }
        for (int i = 0; i < found.size(); i++) {
            found.get(i).put("rn", String.valueOf(i + 1));
        }
        return Store.page(found, body.get("pos"), body.get("returnCount"));
    }

    /** "" when saved, as Environmental_patrol_updata expects; otherwise the reason. */
    static String saveHbxc(Store store, Map<String, String> body) {
        Map<String, String> values = new LinkedHashMap<>();
        for (String key : new String[]{"checkPeople", "xtPeople", "checkdate", "content", "zgremarks",
                "companyAddress"}) {
            values.put(key, value(body, key));
        }
        values.put("checkCompany", value(body, "companyName"));
        synchronized (store) {
            if ("add".equals(body.get("action"))) {
                Map<String, String> row = new LinkedHashMap<>(values);
                row.put("bh", "HB" + store.nextNumber());
                row.put("filesName", joinFiles(body.get("filesNameVal"), body.get("filesName")));
                row.put("filesPath", joinFiles(body.get("filesPathVal"), body.get("filesPath")));
                stamp(store, row, body.get("loginid"));
                store.insert("hbxc", row);
                return "";
            }
            if ("edit".equals(body.get("action"))) {
                Map<String, String> row = store.first("hbxc", "id", body.get("id"));
                if (row == null) {
                    return "记录不存在";
                }
                row.putAll(values);
                row.put("filesName", joinFiles(body.get("filesNameVal"), body.get("filesName")));
                row.put("filesPath", joinFiles(body.get("filesPathVal"), body.get("filesPath")));
                return "";
            }
        }
        return "未知操作";
    }

    // ---------------------------------------------------------------- safety patrols

    /** Newest first; filters id, companyid, loginid, departid, type, xctype, keyword; pages pos/returnCount. */
    static List<Map<String, String>> aqxcList(Store store, Map<String, String> body) {
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (store) {
            for (Map<String, String> row : newestFirst(store.rows("aqxc"))) {
                if (matches(row, "id", body.get("id")) && matches(row, "companyid", body.get("companyid"))
                        && matches(row, "poster", body.get("loginid")) && matches(row, "departid", body.get("departid"))
                        && matches(row, "type", body.get("type")) && matches(row, "xctype", body.get("xctype"))
                        && contains(row, body.get("keyword"), "checkCompany", "czwt")) {
                    found.add(complete(row, aqxcFields()));
                }
            }
        }
        return Store.page(found, body.get("pos"), body.get("returnCount"));
    }

    /** Every field of a safety patrol row: what addaqxc takes plus the list fields of Bean.Aqxc. */
    static String[] aqxcFields() {
        List<String> fields = new ArrayList<>(Arrays.asList("id", "bh", "level", "poster", "posttime",
                "companyid", "checkdate", "checkCompany", "trueAddress", "zgrs", "farendaibiao", "farendaibiaoZw",
                "farendaibiaoTel", "isjl", "isbz", "issz", "ispb", "ispx", "iszg", "isgl", "isyl", "issj", "iszt",
                "isgz", "issb", "istj", "isfh", "iswh", "iszy", "istq", "isgm", "iswt", "isdj", "isjc", "isyj", "isba",
                "istx", "isls", "isyf", "iscz", "iszz", "iswx", "iswssb", "istg", "iszczj", "istzsb", "isqd", "issbfc",
                "isjy", "iskz"));
        for (int i = 1; i <= 37; i++) {
            fields.add("note" + i);
        }
        fields.addAll(Arrays.asList("czwt", "zgrq", "qyfr", "checkPeople", "wgqy", "wgh", "wgjgry",
                "filesName", "filesPath", "loginid", "departid", "type", "xctype"));
        return fields.toArray(new String[0]);
    }

    /** "" when saved, as Safety_patrol_updata02 expects; otherwise the reason. */
    static String saveAqxc(Store store, Map<String, String> body) {
        Map<String, String> values = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : body.entrySet()) {
            if (!CONTROL_KEYS.contains(entry.getKey())) {
                values.put(entry.getKey(), entry.getValue());
            }
        }
        values.put("filesName", joinFiles(body.get("filesNameVal"), body.get("filesName")));
        values.put("filesPath", joinFiles(body.get("filesPathVal"), body.get("filesPath")));
        synchronized (store) {
            if ("add".equals(body.get("action"))) {
                Map<String, String> row = new LinkedHashMap<>(values);
                row.put("bh", value(body, "bh").isEmpty() ? "AQ" + store.nextNumber() : body.get("bh"));
                stamp(store, row, body.get("loginid"));
                store.insert("aqxc", row);
                return "";
            }
            if ("edit".equals(body.get("action"))) {
                Map<String, String> row = value(body, "id").isEmpty() ? store.first("aqxc", "bh", body.get("bh"))
                        : store.first("aqxc", "id", body.get("id"));
                if (row == null) {
                    return "记录不存在";
                }
                // the poster and the department of a record stay those of the one who made it
                values.remove("loginid");
                values.remove("departid");
                row.putAll(values);
                return "";
            }
        }
        return "未知操作";
    }

    // ---------------------------------------------------------------- double-random checks

    /** Newest first; filters bh, type and extPara ("field:text"); pages startIndex/number. */
    static List<Map<String, String>> randomList(Store store, Map<String, String> body) {
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (store) {
            for (Map<String, String> row : newestFirst(store.rows("doubleRandom"))) {
                if (matches(row, "bh", body.get("bh")) && matches(row, "type", body.get("type"))
                        && extPara(row, body.get("extPara"))) {
                    found.add(complete(row, RANDOM_FIELDS));
                }
            }
        }
        return Store.page(found, body.get("startIndex"), body.get("number"));
    }

    // ---------------------------------------------------------------- fire-safety checks

    /** Newest first; filters id, loginid, departid, bh, extPara ("field:text"); pages pos/returnCount. */
    static List<Map<String, String>> xfList(Store store, Map<String, String> body) {
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (store) {
            for (Map<String, String> row : newestFirst(store.rows("xfCheck"))) {
                if (matches(row, "id", body.get("id")) && matches(row, "loginid", body.get("loginid"))
                        && matches(row, "departid", body.get("departid")) && matches(row, "bh", body.get("bh"))
                        && extPara(row, body.get("extPara"))) {
                    found.add(complete(row, XF_FIELDS));
                }
            }
        }
        return Store.page(found, body.get("pos"), body.get("returnCount"));
    }

    /** The record's bh when saved (Add_Fire_Control takes any non-empty d as success); "" otherwise. */
    static String saveXf(Store store, Map<String, String> body) {
        Map<String, String> values = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : body.entrySet()) {
            if (!CONTROL_KEYS.contains(entry.getKey())) {
                values.put(entry.getKey(), entry.getValue());
            }
        }
        values.put("filesName", joinFiles(body.get("filesNameVal"), body.get("filesName")));
        values.put("filesPath", joinFiles(body.get("filesPathVal"), body.get("filesPath")));
        synchronized (store) {
            if ("add".equals(body.get("action"))) {
                Map<String, String> row = new LinkedHashMap<>(values);
                row.put("bh", "XF" + store.nextNumber());
                row.put("posttime", now());
                store.insert("xfCheck", row);
                return row.get("bh");
            }
            if ("edit".equals(body.get("action"))) {
                Map<String, String> row = store.first("xfCheck", "bh", body.get("bh"));
                if (row == null) {
                    return "";
                }
                values.remove("loginid");
                values.remove("departid");
                row.putAll(values);
                return row.get("bh");
            }
        }
        return "";
    }

    // ---------------------------------------------------------------- company address

    /**
     * The address of a company: from the companyAddresses table, else from its newest patrol or
     * check; "" if unknown.
     */
    static String address(Store store, String companyName) {
        if (companyName == null || companyName.isEmpty()) {
            return "";
        }
        synchronized (store) {
            Map<String, String> company = store.first("companyAddresses", "companyName", companyName);
            if (company != null) {
                return value(company, "address");
            }
            String[][] sources = {{"hbxc", "checkCompany", "companyAddress"}, {"aqxc", "checkCompany", "trueAddress"},
                    {"xfCheck", "unitName", "unitAddress"}};
            for (String[] source : sources) {
                for (Map<String, String> row : newestFirst(store.rows(source[0]))) {
                    if (companyName.equals(row.get(source[1])) && !value(row, source[2]).isEmpty()) {
                        return row.get(source[2]);
                    }
                }
            }
        }
        return "";
    }

    // ---------------------------------------------------------------- helpers

    static List<Map<String, String>> newestFirst(List<Map<String, String>> rows) {
        List<Map<String, String>> copy = new ArrayList<>(rows);
        Collections.reverse(copy);
        return copy;
    }

    static boolean contains(Map<String, String> row, String text, String... keys) {
        if (text == null || text.isEmpty()) {
            return true;
        }
        for (String key : keys) {
            if (value(row, key).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** extPara "field:text" keeps the rows whose field contains the text; "" keeps every row. */
    static boolean extPara(Map<String, String> row, String para) {
        if (para == null || para.isEmpty()) {
            return true;
        }
        int colon = para.indexOf(':');
        return colon < 0 ? contains(row, para, row.keySet().toArray(new String[0]))
                : contains(row, para.substring(colon + 1), para.substring(0, colon));
    }

    /** A copy of the row with every field present ("" where unset), plus any other stored field. */
    static Map<String, String> complete(Map<String, String> row, String[] fields) {
        Map<String, String> copy = new LinkedHashMap<>();
        for (String field : fields) {
            copy.put(field, value(row, field));
        }
        for (Map.Entry<String, String> entry : row.entrySet()) {
            copy.putIfAbsent(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return copy;
    }

    /** Poster, department (from the users table) and post time of a new row. */
    static void stamp(Store store, Map<String, String> row, String loginid) {
        Map<String, String> user = store.first("users", "loginid", loginid);
        row.put("poster", orEmpty(loginid));
        row.put("departid", user == null ? "" : value(user, "departid"));
        row.put("depart", user == null ? "" : value(user, "depart"));
        row.put("posttime", now());
    }

    /** Kept files and new files, each list "|"-separated. */
    static String joinFiles(String kept, String added) {
        StringBuilder joined = new StringBuilder();
        for (String part : (orEmpty(kept) + "|" + orEmpty(added)).split("\\|")) {
            if (!part.isEmpty()) {
                joined.append(joined.length() == 0 ? "" : "|").append(part);
            }
        }
        return joined.toString();
    }

    static String orEmpty(String text) {
        return text == null ? "" : text;
    }
}
