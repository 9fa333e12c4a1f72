// Part of the stand-in server (see StandInServer): the governance-event service zl_AppService.asmx
// (event lists, an event's history, dictionaries, publishing an event, applying to close one).
// Seed data: data/zhzl.json (tables zl_events, zl_process, zl_dicts), photos in data/upload/zl.
package com.norrolin.zhzp.server;

import static com.norrolin.zhzp.server.Store.value;
import static com.norrolin.zhzp.server.Store.now;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZhzlModule implements StandInServer.Module {
    static final String EVENTS = "zl_events";
    static final String PROCESS = "zl_process";
    static final String DICTS = "zl_dicts";

    /** Every field an event row carries, "" when not set. */
    static final String[] EVENT_FIELDS = {"id", "bh", "loginid", "departid", "depart", "tbsy", "tbsy1", "kind",
            "djjy", "clsxjy", "dsr", "dsrPhone", "title", "titlekind", "info", "filesName", "filesPath",
            "infoClass", "posttime", "ifcj", "zbdw", "xbdw", "fgldid", "fgld", "qfsj", "clsx"};
    static final String[] PROCESS_FIELDS = {"id", "bh", "oType1", "oType2", "zbdw", "xbdw", "content",
            "sendPeople", "dj", "clsx", "posttime", "filesName", "filesPath", "checkStatus", "loginid", "pid"};

    private static final Pattern DATE = Pattern.compile("(\\d{4})[-/](\\d{1,2})[-/](\\d{1,2})");

    @Override
    public void register(StandInServer server) {
        Store store = server.store;
        server.on("zl_AppService.asmx/ms_getInfoList", r -> Reply.list(infoList(store, r.json())));
        server.on("zl_AppService.asmx/ms_getProcessList", r -> Reply.list(processList(store, r.json())));
        server.on("zl_AppService.asmx/getDictList", r -> Reply.list(dictList(store, r.json())));
        server.on("zl_AppService.asmx/ms_addobj", r -> Reply.d(addEvent(store, r.json())));
        server.on("zl_AppService.asmx/ms_sqcj", r -> Reply.d(applyToClose(store, r.json())));
    }

    /**
     * The events matching every non-empty filter, newest first, paged by pos (1-based) and
     * returnCount. loginid stands for that user's events: those of the user's unit (zbdw) and those
     * the user published. qfsj, cs, isfk, isfs and iscl are not used by this module's callers and
     * are not filtered on.
     */
    static List<Map<String, String>> infoList(Store store, Map<String, String> body) {
        List<Map<String, String>> matches = new ArrayList<>();
        Map<String, String> user = blank(body.get("loginid")) ? null : store.first("users", "loginid", body.get("loginid"));
        synchronized (store) {
            for (Map<String, String> row : store.rows(EVENTS)) {
                if (!blank(body.get("loginid"))) {
                    boolean mine = body.get("loginid").equals(row.get("loginid"))
                            || (user != null && user.get("depart").equals(row.get("zbdw")));
                    if (!mine) {
                        continue;
                    }
                }
                if (!equalsIfSet(body, row, "bh") || !equalsIfSet(body, row, "departid")
                        || !equalsIfSet(body, row, "ifcj") || !equalsIfSet(body, row, "zbdw")
                        || !equalsIfSet(body, row, "fgldid") || !equalsIfSet(body, row, "fgld")
                        || !equalsIfSet(body, row, "tbsy") || !equalsIfSet(body, row, "kind")
                        || !containsIfSet(body, row, "xbdw") || !containsIfSet(body, row, "title")) {
                    continue;
                }
                Map<String, String> out = complete(row, EVENT_FIELDS);
                out.put("ifcq", overdue(row) ? "1" : "0");
                matches.add(out);
            }
        }
        newestFirst(matches);
        return Store.page(matches, body.get("pos"), body.get("returnCount"));
    }

    /** The history rows of the event bh (other keys filter when set), newest first, paged like the lists. */
    static List<Map<String, String>> processList(Store store, Map<String, String> body) {
        List<Map<String, String>> matches = new ArrayList<>();
        synchronized (store) {
            for (Map<String, String> row : store.rows(PROCESS)) {
                if (equalsIfSet(body, row, "bh") && equalsIfSet(body, row, "loginid")
                        && equalsIfSet(body, row, "oType1") && equalsIfSet(body, row, "oType2")) {
                    matches.add(complete(row, PROCESS_FIELDS));
                }
            }
        }
        newestFirst(matches);
        return Store.page(matches, body.get("pos"), body.get("returnCount"));
    }

    /** The entries of dictionary boardid under the parent pid ("0" or "" for the top level). */
    static List<Map<String, String>> dictList(Store store, Map<String, String> body) {
        String pid = blank(body.get("pid")) ? "0" : body.get("pid");
        List<Map<String, String>> entries = new ArrayList<>();
        synchronized (store) {
            for (Map<String, String> row : store.rows(DICTS)) {
                if (row.get("boardid").equals(body.get("boardid")) && pid.equals(row.get("pid"))) {
                    entries.add(complete(row, new String[]{"dictid", "boardid", "pid", "dictName"}));
                }
            }
        }
        return entries;
    }

    /**
     * Stores a published event and answers its number, or "" when the publisher or the cause is
     * missing. The old service has no assignment step, so the publishing unit is the event's
     * handling unit (zbdw), whose lists then show it as unclosed.
     */
    static String addEvent(Store store, Map<String, String> body) {
        if (blank(body.get("loginid")) || blank(body.get("tbsy"))) {
            return "";
        }
        Map<String, String> row = new LinkedHashMap<>();
        for (String field : EVENT_FIELDS) {
            row.put(field, body.containsKey(field) ? body.get(field) : "");
        }
        String number = store.nextNumber();
        row.put("id", number);
        row.put("bh", "ZL" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + number);
        row.put("posttime", now());
        row.put("ifcj", "0");
        row.put("zbdw", body.get("depart") == null ? "" : body.get("depart"));
        store.insert(EVENTS, row);
        return row.get("bh");
    }

    /**
     * action "add": adds a close application (oType1 "申请处结") to the history of event bh, sent by
     * the applicant's unit, and answers "申请成功"; "" when there is no such event, it is closed, or
     * it is overdue.
     */
    static String applyToClose(Store store, Map<String, String> body) {
        if (!"add".equals(body.get("action"))) {
            return "";
        }
        Map<String, String> event = store.first(EVENTS, "bh", body.get("bh"));
        if (event == null || "2".equals(event.get("ifcj")) || overdue(event)) {
            return "";
        }
        Map<String, String> user = store.first("users", "loginid", body.get("loginid"));
        Map<String, String> row = new LinkedHashMap<>();
        for (String field : PROCESS_FIELDS) {
            row.put(field, "");
        }
        row.put("bh", event.get("bh"));
        row.put("oType1", "申请处结");
        row.put("zbdw", event.get("zbdw"));
        row.put("xbdw", event.get("xbdw"));
        row.put("content", value(body, "content"));
        row.put("sendPeople", user == null ? value(body, "loginid") : user.get("depart"));
        row.put("posttime", now());
        row.put("filesName", value(body, "filesName"));
        row.put("filesPath", value(body, "filesPath"));
        row.put("checkStatus", "0");
        row.put("loginid", value(body, "loginid"));
        store.insert(PROCESS, row);
        return "申请成功";
    }

    /** An open event whose deadline (clsx, else the suggested clsxjy) is a day before today. */
    static boolean overdue(Map<String, String> event) {
        if ("2".equals(event.get("ifcj"))) {
            return false;
        }
        String deadline = blank(event.get("clsx")) ? event.get("clsxjy") : event.get("clsx");
        Matcher m = DATE.matcher(deadline == null ? "" : deadline);
        if (!m.find()) {
            return false;
        }
        Calendar end = Calendar.getInstance();
        end.clear();
        end.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)));
        end.add(Calendar.DAY_OF_MONTH, 1);
        return new Date().after(end.getTime());
    }

    private static void newestFirst(List<Map<String, String>> rows) {
        Collections.reverse(rows); // later rows first where the times are equal
        rows.sort((a, b) -> sortableTime(b.get("posttime")).compareTo(sortableTime(a.get("posttime"))));
    }

    /** "2024/3/5 8:01:02" as "2024/03/05 08:01:02", so times compare as text. */
    private static String sortableTime(String time) {
        Matcher m = Pattern.compile("(\\d{4})[-/](\\d{1,2})[-/](\\d{1,2})(?:\\s+(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?)?")
                .matcher(time == null ? "" : time);
        if (!m.find()) {
            return "";
        }
        return String.format("%s/%02d/%02d %02d:%02d:%02d", m.group(1), Integer.parseInt(m.group(2)),
                Integer.parseInt(m.group(3)), m.group(4) == null ? 0 : Integer.parseInt(m.group(4)),
                m.group(5) == null ? 0 : Integer.parseInt(m.group(5)), m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
    }

    private static Map<String, String> complete(Map<String, String> row, String[] fields) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String field : fields) {
            out.put(field, value(row, field));
        }
        for (Map.Entry<String, String> entry : row.entrySet()) {
            out.putIfAbsent(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return out;
    }

    private static boolean equalsIfSet(Map<String, String> body, Map<String, String> row, String key) {
        return blank(body.get(key)) || body.get(key).equals(row.get(key));
    }

    private static boolean containsIfSet(Map<String, String> body, Map<String, String> row, String key) {
        return blank(body.get(key)) || value(row, key).contains(body.get(key));
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
