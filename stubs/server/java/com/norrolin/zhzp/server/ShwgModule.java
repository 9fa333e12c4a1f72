// Part of the stand-in server (see StandInServer): the grid events as reported and listed. The
// events table "shwgEvents" holds one row per event with every EventListDetailBean field, the
// history table "shwgProcess" one row per step with every EventDetailBean field (bh = the event's
// bh); the workflow steps on them are ShwgWorkflowModule's. Also the dictionaries ("dicts":
// boardid, pid, id, dictName, dictValue1, dictValue2) and the leaders an event can be sent to
// ("shwgLeaders": loginid of a user).
package com.norrolin.zhzp.server;

import static com.norrolin.zhzp.server.Store.value;
import static com.norrolin.zhzp.server.Store.now;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShwgModule implements StandInServer.Module {
    static final String EVENTS = "shwgEvents";
    static final String PROCESS = "shwgProcess";

    static final String[] EVENT_FIELDS = {"id", "loginid", "bh", "num1", "num2", "tbsy", "tbsy1", "kind", "djjy",
            "clsxjy", "dsr", "dsrPhone", "titlekind", "title", "info", "zbdwID", "zbdw", "zbdwfzr", "zbdwfzrPhone",
            "xbdwID", "xbdw", "ofgldID", "ofgld", "fgldID", "fgld", "fgldPhone", "zyldID", "zyld", "zyldspsj",
            "zyldphone", "dj", "clsx", "qfsj", "fgldspyj", "zyldspyj", "depart", "departID", "inputkind", "ifcj",
            "cjtime", "ys", "ifcq", "filesName", "filesPath", "posttime", "applicationid", "ifth", "thly", "x", "y",
            "a", "address"};
    static final String[] PROCESS_FIELDS = {"id", "rn", "bh", "bh1", "oType1", "oType2", "dj", "clsx",
            "sendPeopleID", "sendPeople", "sendPeoplePhone", "zbdw", "zbdwID", "zbdwfzr", "zbdwfzrPhone",
            "xbdw", "xbdwID", "content", "content1", "pid", "checkStatus", "filesName", "filesPath",
            "posttime", "applicationid", "extCode", "mobile", "tag"};
    /** The form fields of ms_addobj that go into the event as sent. */
    static final String[] FORM_FIELDS = {"loginid", "tbsy", "tbsy1", "kind", "djjy", "clsxjy", "dsr", "dsrPhone",
            "titlekind", "title", "info", "address", "depart", "x", "y"};

    @Override
    public void register(StandInServer server) {
        Store store = server.store;
        server.on("ms_shwg.asmx/ms_getNum", r -> Reply.d(String.valueOf(events(store, r.json()).size())));
        server.on("ms_shwg.asmx/shwg_info_List", r -> {
            Map<String, String> body = r.json();
            return Reply.list(Store.page(events(store, body), value(body, "startIndex"), value(body, "number")));
        });
        server.on("ms_shwg.asmx/ms_getProcessList", r -> Reply.list(process(store, r.json())));
        server.on("ms_shwg.asmx/ms_addobj", r -> Reply.d(addEvent(store, r.json())));
        server.on("pubService.asmx/getDictList", r -> Reply.d(dictionary(store, r.json())));
        server.on("pubService.asmx/getfgld", r -> Reply.d(leaders(store)));
    }

    /** A copy with exactly the given fields, "" where the row has none. */
    static Map<String, String> bean(Map<String, String> row, String[] fields) {
        Map<String, String> copy = new LinkedHashMap<>();
        for (String field : fields) {
            copy.put(field, value(row, field));
        }
        return copy;
    }

    /** The events the list filters select, newest first, as EventListDetailBean rows. */
    static List<Map<String, String>> events(Store store, Map<String, String> body) {
        List<Map<String, String>> rows = new ArrayList<>();
        synchronized (store) {
            for (Map<String, String> event : store.rows(EVENTS)) {
                if (matches(store, event, body)) {
                    rows.add(bean(event, EVENT_FIELDS));
                }
            }
        }
        Collections.reverse(rows);
        rows.sort((a, b) -> b.get("posttime").compareTo(a.get("posttime")));
        return rows;
    }

    /**
     * The filters as the screens send them (a key sent empty does not filter): bh, loginid, fgldid,
     * fgld, zbdw, zbdwID, zbdwfzr, tbsy and departid (departID) select equal values, xbdw one of the
     * co-units, title a part of the title, ifcj its value. The flags: qfsj "1" = waiting for the
     * leader's first approval; isfk "1" = a change or close application waits for the leader; cs
     * "1" = overdue; isfs "1" = not yet sent on to a leader (none named, or sent back); iscl "1" =
     * assigned to units and not closed.
     */
    static boolean matches(Store store, Map<String, String> event, Map<String, String> body) {
        String[][] equal = {{"bh", "bh"}, {"loginid", "loginid"}, {"departid", "departID"}, {"fgldid", "fgldID"},
                {"fgld", "fgld"}, {"zbdw", "zbdw"}, {"zbdwID", "zbdwID"}, {"zbdwfzr", "zbdwfzr"}, {"tbsy", "tbsy"},
                {"ifcj", "ifcj"}};
        for (String[] pair : equal) {
            String wanted = value(body, pair[0]);
            if (!wanted.isEmpty() && !wanted.equals(value(event, pair[1]))) {
                return false;
            }
        }
        String xbdw = value(body, "xbdw");
        if (!xbdw.isEmpty() && !split(value(event, "xbdw")).contains(xbdw)) {
            return false;
        }
        String title = value(body, "title");
        if (!title.isEmpty() && !value(event, "title").contains(title)) {
            return false;
        }
        boolean sent = !value(event, "fgld").isEmpty() && !"1".equals(value(event, "ifth"));
        boolean approved = !value(event, "qfsj").isEmpty();
        boolean closed = "2".equals(value(event, "ifcj"));
        if ("1".equals(value(body, "qfsj")) && !(sent && !approved)) {
            return false;
        }
        if ("1".equals(value(body, "isfk")) && !(approved && !closed && applicationPending(store, value(event, "bh")))) {
            return false;
        }
        if ("1".equals(value(body, "cs")) && !overdue(event)) {
            return false;
        }
        if ("1".equals(value(body, "isfs")) && sent) {
            return false;
        }
        if ("1".equals(value(body, "iscl")) && !(approved && !closed)) {
            return false;
        }
        return true;
    }

    static List<String> split(String names) {
        List<String> parts = new ArrayList<>();
        for (String name : names.split(",")) {
            if (!name.trim().isEmpty()) {
                parts.add(name.trim());
            }
        }
        return parts;
    }

    /** A change request (反馈提交) or a close request (申请处结) still unchecked (checkStatus "0"). */
    static boolean applicationPending(Store store, String bh) {
        for (Map<String, String> row : store.rows(PROCESS)) {
            if (bh.equals(row.get("bh")) && "0".equals(row.get("checkStatus"))
                    && ("反馈提交".equals(row.get("oType1")) || "申请处结".equals(row.get("oType1")))) {
                return true;
            }
        }
        return false;
    }

    /** Marked overdue (ifcq "1"), or not closed past its deadline (clsx, else the suggested clsxjy). */
    static boolean overdue(Map<String, String> event) {
        if ("1".equals(value(event, "ifcq"))) {
            return true;
        }
        if ("2".equals(value(event, "ifcj"))) {
            return false;
        }
        String deadline = value(event, "clsx").isEmpty() ? value(event, "clsxjy") : value(event, "clsx");
        Date date = parse(deadline);
        return date != null && date.before(new Date());
    }

    static Date parse(String text) {
        String normal = text.trim().replace('-', '/');
        for (String pattern : new String[]{"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd"}) {
            try {
                return new SimpleDateFormat(pattern).parse(normal);
            } catch (ParseException e) {
                // next pattern
            }
        }
        return null;
    }

    /** The history of one event, newest first (the app walks it from the end). */
    static List<Map<String, String>> process(Store store, Map<String, String> body) {
        List<Map<String, String>> rows = new ArrayList<>();
        synchronized (store) {
            for (Map<String, String> row : store.rows(PROCESS)) {
                if (value(body, "bh").equals(row.get("bh"))
                        && (value(body, "oType1").isEmpty() || value(body, "oType1").equals(row.get("oType1")))
                        && (value(body, "oType2").isEmpty() || value(body, "oType2").equals(row.get("oType2")))) {
                    rows.add(bean(row, PROCESS_FIELDS));
                }
            }
        }
        Collections.reverse(rows);
        return Store.page(rows, value(body, "pos"), value(body, "returnCount"));
    }

    static String joinFiles(String kept, String added) {
        if (kept.isEmpty()) {
            return added;
        }
        return added.isEmpty() ? kept : kept + "|" + added;
    }

    /**
     * 事项上报: a new event (action "add") with the form, its photos, its place and the leader it
     * is sent to (fgldID; none leaves it waiting to be sent), or the edit of the reporter's event.
     * Answers the event's bh.
     */
    static String addEvent(Store store, Map<String, String> body) {
        synchronized (store) {
            Map<String, String> event;
            if ("edit".equals(value(body, "action"))) {
                event = store.first(EVENTS, "bh", value(body, "bh"));
                if (event == null) {
                    throw new IllegalArgumentException("no event " + value(body, "bh"));
                }
            } else {
                event = new LinkedHashMap<>();
                for (String field : EVENT_FIELDS) {
                    event.put(field, "");
                }
                event.put("bh", "SB" + store.nextNumber());
                event.put("ifcj", "0");
                event.put("ifcq", "0");
                event.put("ifth", "0");
                event.put("posttime", now());
                store.insert(EVENTS, event);
            }
            for (String field : FORM_FIELDS) {
                event.put(field, value(body, field));
            }
            event.put("departID", value(body, "departid"));
            event.put("filesName", joinFiles(value(body, "filesNameVal"), value(body, "filesName")));
            event.put("filesPath", joinFiles(value(body, "filesPathVal"), value(body, "filesPath")));
            String leaderId = value(body, "fgldID");
            if (!leaderId.isEmpty()) {
                Map<String, String> leader = store.first("users", "loginid", leaderId);
                if (leader == null) {
                    throw new IllegalArgumentException("no leader " + leaderId);
                }
                event.put("fgldID", leaderId);
                event.put("fgld", value(leader, "loginName"));
                event.put("fgldPhone", value(leader, "phone"));
            }
            return event.get("bh");
        }
    }

    /** The entries of a board under a parent (pid "0" for the top level), as dictionary items. */
    static List<Map<String, String>> dictionary(Store store, Map<String, String> body) {
        String pid = value(body, "pid").isEmpty() ? "0" : value(body, "pid");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : store.rows("dicts")) {
            if (value(body, "boardid").equals(row.get("boardid")) && pid.equals(value(row, "pid"))) {
                rows.add(bean(row, new String[]{"id", "boardid", "pid", "dictName", "dictValue1", "dictValue2"}));
            }
        }
        return rows;
    }

    /** The leaders (分管领导) an event can be sent to: loginid and, as userName, the login name. */
    static List<Map<String, String>> leaders(Store store) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> leader : store.rows("shwgLeaders")) {
            Map<String, String> user = store.first("users", "loginid", leader.get("loginid"));
            if (user != null) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("loginid", value(user, "loginid"));
                row.put("userName", value(user, "loginName"));
                rows.add(row);
            }
        }
        return rows;
    }
}
