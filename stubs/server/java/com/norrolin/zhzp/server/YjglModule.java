// Part of the stand-in server (see StandInServer): the patrol records of city management
// (csgl.asmx), public security (zagl.asmx) and emergency management (yjgl.asmx), and the
// emergency services of yjgl.asmx: plans, announcements, launched responses and the five rescue
// team rosters; file.asmx/getImageSetForEntity lists an entity's attachments, whose files are served
// from the data folder (Store.file).
// Tables: cityXcheck (column service = yjgl / csgl / zagl), yjya, wjfg, yjqd, ldxz, gzlly, yjjyd,
// yjzjk, yjzyz, entityFiles (seed: yjgl.json).
package com.norrolin.zhzp.server;

import static com.norrolin.zhzp.server.Store.matches;
import static com.norrolin.zhzp.server.Store.value;
import static com.norrolin.zhzp.server.Store.now;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YjglModule implements StandInServer.Module {
    /** Every field of a patrol record (EmergencyPatorlBean, plus who posted it and when). */
    static final String[] XCHECK_FIELDS = {"bh", "loginid", "realName", "depart", "departid", "xcsx", "xcdate",
            "xcPeople", "info", "cljg", "remark", "a", "posttime"};
    /** The fields a patrol save takes from the request as they are. */
    static final String[] XCHECK_INPUT = {"xcsx", "xcdate", "xcPeople", "info", "cljg", "remark"};
    static final String[] PLAN_FIELDS = {"bh", "loginid", "departid", "departName", "companyid", "title", "yaType",
            "sbTime", "bmName", "lxTel", "yaContent", "bmType", "filesbh"};
    static final String[] NOTICE_FIELDS = {"bh", "loginid", "departid", "title", "info", "posperson", "posttime"};
    static final String[] RESPONSE_FIELDS = {"bh", "loginid", "departid", "realName", "depart", "address",
            "description", "fstime", "info", "x", "y", "classTitle", "ldxz", "gzlly", "yjjyd", "yjzjk", "yjzyz",
            "posttime"};
    static final String[] LDXZ_FIELDS = {"id", "loginid", "departid", "companyid", "ldxm", "lxfs", "zw", "note",
            "posttime", "type", "sort", "a"};
    static final String[] GZLLY_FIELDS = {"id", "loginid", "departid", "xm", "ssdepart", "lxfs"};
    static final String[] YJJYD_FIELDS = {"id", "loginid", "departid", "jydName", "jydlb", "address", "lxr", "phone"};
    static final String[] YJZJK_FIELDS = {"id", "loginid", "departid", "xm", "zyzc", "lxfs"};
    static final String[] YJZYZ_FIELDS = {"id", "loginid", "departid", "xm", "lxfs"};

    /** One condition of extQuery: field like 'pattern' or field = 'value' (quotes doubled inside). */
    static final Pattern CONDITION = Pattern.compile(
            "\\s*(\\w+)\\s+(like|=)\\s+'((?:[^']|'')*)'\\s*(?:and\\s+|$)", Pattern.CASE_INSENSITIVE);

    @Override
    public void register(StandInServer server) {
        Store store = server.store;
        for (String service : new String[]{"yjgl", "csgl", "zagl"}) {
            server.on(service + ".asmx/shwg_city_xcheck_List", r -> xcheckList(store, service, r.json()));
            server.on(service + ".asmx/shwg_city_xcheck", r -> saveXcheck(store, service, r.json()));
        }
        server.on("yjgl.asmx/yjpt_yagl_List", r -> {
            Map<String, String> body = r.json();
            return Reply.list(list(store, "yjya", PLAN_FIELDS, "sbTime", body, "bmType"));
        });
        server.on("yjgl.asmx/yjpt_work_wjfg_List", r -> Reply.list(list(store, "wjfg", NOTICE_FIELDS, "posttime", r.json())));
        server.on("yjgl.asmx/yjgl_yjqd_List", r -> Reply.list(list(store, "yjqd", RESPONSE_FIELDS, "posttime", r.json())));
        server.on("yjgl.asmx/yjgl_yjqd", r -> Reply.d(saveResponse(store, r.json())));
        server.on("yjgl.asmx/yjpt_team_ldxz_List", r -> Reply.list(list(store, "ldxz", LDXZ_FIELDS, null, r.json())));
        server.on("yjgl.asmx/yjpt_team_gzlly_List", r -> Reply.list(list(store, "gzlly", GZLLY_FIELDS, null, r.json())));
        server.on("yjgl.asmx/yjpt_team_yjjyd_List", r -> Reply.list(list(store, "yjjyd", YJJYD_FIELDS, null, r.json())));
        server.on("yjgl.asmx/yjpt_team_yjzjk_List", r -> Reply.list(list(store, "yjzjk", YJZJK_FIELDS, null, r.json())));
        server.on("yjgl.asmx/yjpt_team_yjzyz_List", r -> Reply.list(list(store, "yjzyz", YJZYZ_FIELDS, null, r.json())));
        server.on("file.asmx/getImageSetForEntity", r -> Reply.d(Collections.singletonMap("imageInfoSet",
                files(store, r.json().get("entityId")))));
    }

    // ---------------------------------------------------------------- patrol records

    /** One service's records, newest first; filters bh, loginid, departid and extQuery; pages. */
    static Reply xcheckList(Store store, String service, Map<String, String> body) {
        List<String[]> conditions = conditions(body.get("extQuery"));
        if (conditions == null) {
            return Reply.status(500, "extQuery not understood: " + body.get("extQuery"));
        }
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (store) {
            for (Map<String, String> row : newestFirst(store.rows("cityXcheck"), "posttime")) {
                if (service.equals(row.get("service")) && matches(row, "bh", body.get("bh"))
                        && matches(row, "loginid", body.get("loginid")) && matches(row, "departid", body.get("departid"))
                        && holds(row, conditions)) {
                    found.add(complete(row, XCHECK_FIELDS));
                }
            }
        }
        return Reply.list(Store.page(found, body.get("startIndex"), body.get("number")));
    }

    /** action add: a new record (its bh in d); action edit: changes the record bh of this service. */
    static Reply saveXcheck(Store store, String service, Map<String, String> body) {
        Map<String, String> values = new LinkedHashMap<>();
        for (String key : XCHECK_INPUT) {
            values.put(key, value(body, key));
        }
        // A date without a time reads back as the server's date-time text, "yyyy/MM/dd 0:00:00".
        if (!values.get("xcdate").isEmpty() && !values.get("xcdate").contains(" ")) {
            values.put("xcdate", values.get("xcdate").replace('-', '/') + " 0:00:00");
        }
        synchronized (store) {
            if ("add".equals(body.get("action"))) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("service", service);
                row.put("bh", "XC" + store.nextNumber());
                for (String key : new String[]{"loginid", "realName", "depart", "departid"}) {
                    row.put(key, value(body, key));
                }
                row.putAll(values);
                row.put("a", "");
                row.put("posttime", now());
                store.insert("cityXcheck", row);
                return Reply.d(row.get("bh"));
            }
            if ("edit".equals(body.get("action"))) {
                for (Map<String, String> row : store.rows("cityXcheck")) {
                    if (service.equals(row.get("service")) && row.get("bh").equals(body.get("bh"))) {
                        row.putAll(values);
                        return Reply.d(row.get("bh"));
                    }
                }
                return Reply.status(500, "no patrol record " + body.get("bh"));
            }
        }
        return Reply.status(500, "unknown action " + body.get("action"));
    }

    /** The conditions of an extQuery as {field, operator, value}; null when it is not of that form. */
    static List<String[]> conditions(String query) {
        List<String[]> conditions = new ArrayList<>();
        if (query == null || query.trim().isEmpty()) {
            return conditions;
        }
        Matcher m = CONDITION.matcher(query);
        int at = 0;
        while (at < query.length() && m.find(at) && m.start() == at) {
            conditions.add(new String[]{m.group(1), m.group(2).toLowerCase(), m.group(3).replace("''", "'")});
            at = m.end();
        }
        return at == query.length() ? conditions : null;
    }

    static boolean holds(Map<String, String> row, List<String[]> conditions) {
        for (String[] c : conditions) {
            String text = value(row, c[0]);
            if (c[1].equals("=") ? !text.equals(c[2]) : !like(text, c[2])) {
                return false;
            }
        }
        return true;
    }

    /** SQL LIKE with % (any run) and _ (one character). */
    static boolean like(String text, String pattern) {
        StringBuilder regex = new StringBuilder();
        for (char ch : pattern.toCharArray()) {
            regex.append(ch == '%' ? ".*" : ch == '_' ? "." : Pattern.quote(String.valueOf(ch)));
        }
        return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(text).matches();
    }

    // ---------------------------------------------------------------- emergency services

    /**
     * The rows of a table, newest first by the date field (as stored where there is none); filters
     * bh, loginid, departid and each extra key when the request gives it a value; pages
     * startIndex/number ("" for all).
     */
    static List<Map<String, String>> list(Store store, String table, String[] fields, String dateField,
                                          Map<String, String> body, String... filters) {
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (store) {
            List<Map<String, String>> rows = dateField == null ? store.rows(table) : newestFirst(store.rows(table), dateField);
            for (Map<String, String> row : rows) {
                boolean keep = matches(row, "bh", body.get("bh")) && matches(row, "loginid", body.get("loginid"))
                        && matches(row, "departid", body.get("departid"));
                for (String filter : filters) {
                    keep = keep && matches(row, filter, body.get(filter));
                }
                if (keep) {
                    found.add(complete(row, fields));
                }
            }
        }
        return Store.page(found, body.get("startIndex"), body.get("number"));
    }

    /** Keeps a launched response; its bh goes back in d. */
    static String saveResponse(Store store, Map<String, String> body) {
        Map<String, String> row = new LinkedHashMap<>();
        for (String key : RESPONSE_FIELDS) {
            row.put(key, value(body, key));
        }
        synchronized (store) {
            row.put("bh", "XY" + store.nextNumber());
            row.put("posttime", now());
            store.insert("yjqd", row);
        }
        return row.get("bh");
    }

    /** The attachments {name, path} of an entity. */
    static List<Map<String, String>> files(Store store, String entityId) {
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (store) {
            for (Map<String, String> row : store.rows("entityFiles")) {
                if (row.get("entityId").equals(entityId)) {
                    Map<String, String> file = new LinkedHashMap<>();
                    file.put("name", value(row, "name"));
                    file.put("path", value(row, "path"));
                    found.add(file);
                }
            }
        }
        return found;
    }

    // ---------------------------------------------------------------- helpers

    /** Newest first by a "yyyy/MM/dd HH:mm:ss"-like field; rows added later come first among equals. */
    static List<Map<String, String>> newestFirst(List<Map<String, String>> rows, String dateField) {
        List<Map<String, String>> sorted = new ArrayList<>(rows);
        Collections.reverse(sorted);
        sorted.sort(Comparator.comparing((Map<String, String> row) -> sortableDate(value(row, dateField))).reversed());
        return sorted;
    }

    /** "2024/5/6 9:05:00" or "2024-05-06 09:05" as "2024/05/06 09:05:00", for comparing. */
    static String sortableDate(String text) {
        String[] parts = text.trim().split("[/\\- :]");
        StringBuilder out = new StringBuilder();
        for (String part : parts) {
            out.append(part.length() == 1 ? "0" + part : part).append(' ');
        }
        return out.toString();
    }

    /** A copy of the row with every field present ("" where unset). */
    static Map<String, String> complete(Map<String, String> row, String[] fields) {
        Map<String, String> copy = new LinkedHashMap<>();
        for (String field : fields) {
            copy.put(field, value(row, field));
        }
        return copy;
    }

}
