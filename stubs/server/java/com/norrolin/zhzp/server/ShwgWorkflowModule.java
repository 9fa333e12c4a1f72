// Part of the stand-in server (see StandInServer): the grid-event workflow after an event is
// reported. It works on the events table "shwgEvents" (one row per event, every
// EventListDetailBean field) and the history table "shwgProcess" (one row per step, every
// EventDetailBean field, bh = the event's bh): first approval, change request and its approval,
// close request and its approval, co-unit reply, resend; the pickers' units, users and groups;
// and the on-the-spot events of the grid workers ("wgyFinishEvents").
package com.norrolin.zhzp.server;

import static com.norrolin.zhzp.server.Store.value;
import static com.norrolin.zhzp.server.Store.now;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handlers registered in register each read the request's JSON body and answer through Reply. The
 * workflow steps find the event by bh (an unknown bh throws IllegalArgumentException), set its
 * fields under a lock on the store, and most of them insert a history row built by process, with
 * the step's oType1 and oType2, the sender and a posttime. Approvals find the pending request by
 * id and set its checkStatus to the decision. Resend changes only the event and inserts no history
 * row. The list handlers filter rows in memory and page them with Store.page.
 */
public class ShwgWorkflowModule implements StandInServer.Module {
    static final String EVENTS = "shwgEvents";
    static final String PROCESS = "shwgProcess";
    static final String FINISHED = "wgyFinishEvents";
    /** The dictionary board of the main unit categories, as BldwChooseListActivity asks for it. */
    static final String CATEGORY_BOARD = "10";

    static final String[] PROCESS_FIELDS = {"id", "rn", "bh", "bh1", "oType1", "oType2", "dj", "clsx",
            "sendPeopleID", "sendPeople", "sendPeoplePhone", "zbdw", "zbdwID", "zbdwfzr", "zbdwfzrPhone",
            "xbdw", "xbdwID", "content", "content1", "pid", "checkStatus", "filesName", "filesPath",
            "posttime", "applicationid", "extCode", "mobile", "tag"};
    static final String[] FINISHED_FIELDS = {"xh", "bh", "loginid", "departid", "depart", "tbdx", "tbsy",
            "dsr", "dsrPhone", "x", "y", "titlekind", "title", "qkjj", "cljg", "filesName", "filesPath",
            "posttime", "a"};
    /** The user fields the user lists answer. */
    static final String[] USER_FIELDS = {"loginid", "loginName", "realName", "kind", "role", "departid", "depart",
            "keshi", "phone"};
    /** The getList keys that filter by equality when not empty. */
    static final String[] FINISHED_FILTERS = {"bh", "loginid", "departid", "depart", "tbdx", "tbsy", "dsr",
            "dsrPhone", "x", "y", "titlekind", "title", "qkjj", "cljg"};

    @Override
    public void register(StandInServer server) {
        Store store = server.store;
        server.on("ms_shwg.asmx/assignDepart", r -> Reply.d(assignDepart(store, r.json())));
        server.on("ms_shwg.asmx/ms_sqbg", r -> Reply.d(requestChange(store, r.json())));
        server.on("ms_shwg.asmx/ms_ldfkps", r -> Reply.d(approveChange(store, r.json())));
        server.on("ms_shwg.asmx/ms_sqcj", r -> Reply.d(requestClose(store, r.json())));
        server.on("ms_shwg.asmx/ms_ldcjsp", r -> Reply.d(approveClose(store, r.json())));
        server.on("ms_shwg.asmx/xbdwdf", r -> Reply.d(reply(store, r.json())));
        server.on("ms_shwg.asmx/send_zhzhzx", r -> Reply.d(resend(store, r.json())));
        server.on("ms_shwg.asmx/getWgyDepart", r -> Reply.list(wgyDeparts(store)));
        server.on("AppService.asmx/getUserInfoList", r -> Reply.list(users(store, r.json())));
        server.on("AppService.asmx/getDepartInfoList", r -> Reply.list(departInfo(store, r.json())));
        server.on("pubservice.asmx/getdepartNew", r -> Reply.d(departNew(store, r.json())));
        server.on("txl.asmx/txlGroupList", r -> Reply.list(groups(store, r.json())));
        server.on("wgy_wcsxsb.asmx/getList", r -> Reply.list(finishedList(store, r.json())));
        server.on("wgy_wcsxsb.asmx/addInfo", r -> Reply.d(addFinished(store, r.json())));
    }

    static Map<String, String> event(Store store, String bh) {
        Map<String, String> event = store.first(EVENTS, "bh", bh);
        if (event == null) {
            throw new IllegalArgumentException("no event " + bh);
        }
        return event;
    }

    static Map<String, String> user(Store store, String loginid) {
        Map<String, String> user = store.first("users", "loginid", loginid);
        return user == null ? Collections.<String, String>emptyMap() : user;
    }

    static String realName(Store store, String loginid, String fallback) {
        String name = user(store, loginid).get("realName");
        return name == null || name.isEmpty() ? fallback : name;
    }

    /** The unit names of the comma-separated unit logins, joined by commas. */
    static String departNames(Store store, String loginids) {
        List<String> names = new ArrayList<>();
        for (String loginid : loginids.split(",")) {
            if (!loginid.trim().isEmpty()) {
                String depart = user(store, loginid.trim()).get("depart");
                names.add(depart == null ? loginid.trim() : depart);
            }
        }
        return String.join(",", names);
    }

    /** A new history row of the event with every EventDetailBean field, "" where not given. */
    static Map<String, String> process(Store store, String bh, String oType1, String oType2, String sendPeopleID, String sendPeople) {
        Map<String, String> row = new LinkedHashMap<>();
        for (String field : PROCESS_FIELDS) {
            row.put(field, "");
        }
        row.put("bh", bh);
        row.put("oType1", oType1);
        row.put("oType2", oType2);
        row.put("sendPeopleID", sendPeopleID);
        row.put("sendPeople", sendPeople);
        row.put("sendPeoplePhone", value(user(store, sendPeopleID), "phone"));
        row.put("posttime", now());
        return row;
    }

    static String joinFiles(String kept, String added) {
        if (kept.isEmpty()) {
            return added;
        }
        return added.isEmpty() ? kept : kept + "|" + added;
    }

    /** 首次审批: the leader names the main unit, the co-units, the grade and the deadline. */
    static String assignDepart(Store store, Map<String, String> body) {
        Map<String, String> event = event(store, value(body, "bh"));
        String zbdwID = value(body, "zbdwID");
        String xbdwID = value(body, "xbdwID");
        Map<String, String> mainUnit = user(store, zbdwID);
        synchronized (store) {
            event.put("qfsj", now());
            event.put("zbdwID", zbdwID);
            event.put("zbdw", departNames(store, zbdwID));
            event.put("zbdwfzr", value(mainUnit, "realName"));
            event.put("zbdwfzrPhone", value(mainUnit, "phone"));
            event.put("xbdwID", xbdwID);
            event.put("xbdw", departNames(store, xbdwID));
            event.put("dj", value(body, "dj"));
            event.put("clsx", value(body, "clsx"));
            event.put("fgldspyj", value(body, "fgldspyj"));
        }
        Map<String, String> row = process(store, event.get("bh"), "领导审批", "指派单位", value(body, "loginid"), value(body, "realName"));
        row.put("zbdwID", zbdwID);
        row.put("zbdw", event.get("zbdw"));
        row.put("zbdwfzr", event.get("zbdwfzr"));
        row.put("zbdwfzrPhone", event.get("zbdwfzrPhone"));
        row.put("xbdwID", xbdwID);
        row.put("xbdw", event.get("xbdw"));
        row.put("dj", event.get("dj"));
        row.put("clsx", event.get("clsx"));
        row.put("content", value(body, "fgldspyj"));
        row.put("filesName", value(body, "filesName"));
        row.put("filesPath", value(body, "filesPath"));
        store.insert(PROCESS, row);
        return "1";
    }

    /** 变更申请 by the main unit: a pending row (checkStatus "0") naming the items to change. */
    static String requestChange(Store store, Map<String, String> body) {
        Map<String, String> event = event(store, value(body, "bh"));
        String loginid = value(body, "loginid");
        Map<String, String> row = process(store, event.get("bh"), "反馈提交", value(body, "oType2"), loginid,
                realName(store, loginid, event.get("zbdw")));
        row.put("zbdw", event.get("zbdw"));
        row.put("zbdwID", event.get("zbdwID"));
        row.put("content", value(body, "content"));
        row.put("checkStatus", "0");
        store.insert(PROCESS, row);
        return "1";
    }

    static Map<String, String> application(Store store, String bh, String id) {
        Map<String, String> row = store.first(PROCESS, "id", id);
        if (row == null || !bh.equals(row.get("bh"))) {
            throw new IllegalArgumentException("no application " + id + " of event " + bh);
        }
        return row;
    }

    /** 变更审批: applies what the application asked to change and answers it (pid = its id). */
    static String approveChange(Store store, Map<String, String> body) {
        Map<String, String> event = event(store, value(body, "bh"));
        Map<String, String> request = application(store, event.get("bh"), value(body, "id"));
        String items = request.get("oType2");
        String loginid = value(body, "loginid");
        Map<String, String> row = process(store, event.get("bh"), "领导审批", "反馈提交", loginid,
                realName(store, loginid, event.get("fgld")));
        synchronized (store) {
            if (items.contains("变更期限")) {
                event.put("clsx", value(body, "d_clsx"));
                row.put("clsx", value(body, "d_clsx"));
            }
            if (items.contains("变更等级")) {
                event.put("dj", value(body, "d_dj"));
                row.put("dj", value(body, "d_dj"));
            }
            if (items.contains("变更主办单位")) {
                Map<String, String> mainUnit = user(store, value(body, "d_zbdwID"));
                event.put("zbdwID", value(body, "d_zbdwID"));
                event.put("zbdw", departNames(store, value(body, "d_zbdwID")));
                event.put("zbdwfzr", value(mainUnit, "realName"));
                event.put("zbdwfzrPhone", value(mainUnit, "phone"));
                // The approval row shows the new main unit under zbdwfzr (EventDetailActivity).
                row.put("zbdwID", event.get("zbdwID"));
                row.put("zbdwfzr", event.get("zbdw"));
            }
            if (items.contains("变更协办单位")) {
                event.put("xbdwID", value(body, "d_xbdwID"));
                event.put("xbdw", departNames(store, value(body, "d_xbdwID")));
                row.put("xbdwID", event.get("xbdwID"));
                row.put("xbdw", event.get("xbdw"));
            }
            request.put("checkStatus", "2");
        }
        row.put("pid", request.get("id"));
        row.put("checkStatus", "2");
        row.put("content", value(body, "content"));
        store.insert(PROCESS, row);
        return "1";
    }

    /** 处结申请 ("add") or its amendment ("edit" of the row id: kept photos plus new ones). */
    static String requestClose(Store store, Map<String, String> body) {
        Map<String, String> event = event(store, value(body, "bh"));
        String files = joinFiles(value(body, "filesNameVal"), value(body, "filesName"));
        String paths = joinFiles(value(body, "filesPathVal"), value(body, "filesPath"));
        if ("edit".equals(value(body, "action"))) {
            Map<String, String> request = application(store, event.get("bh"), value(body, "id"));
            synchronized (store) {
                request.put("content", value(body, "content"));
                request.put("filesName", files);
                request.put("filesPath", paths);
                request.put("posttime", now());
            }
            return "1";
        }
        String loginid = value(body, "loginid");
        Map<String, String> row = process(store, event.get("bh"), "申请处结", "", loginid,
                realName(store, loginid, event.get("zbdw")));
        row.put("zbdw", event.get("zbdw"));
        row.put("zbdwID", event.get("zbdwID"));
        row.put("content", value(body, "content"));
        row.put("checkStatus", "0");
        row.put("filesName", files);
        row.put("filesPath", paths);
        store.insert(PROCESS, row);
        return "1";
    }

    /** 处结审批: checkStatus "2" closes the event, "1" refuses the request and the event stays open. */
    static String approveClose(Store store, Map<String, String> body) {
        Map<String, String> event = event(store, value(body, "bh"));
        Map<String, String> request = application(store, event.get("bh"), value(body, "id"));
        String status = value(body, "checkStatus");
        String loginid = value(body, "loginid");
        Map<String, String> row = process(store, event.get("bh"), "领导审批", "申请处结", loginid,
                realName(store, loginid, event.get("fgld")));
        row.put("pid", request.get("id"));
        row.put("checkStatus", status);
        row.put("content", value(body, "content"));
        row.put("filesName", value(body, "filesName"));
        row.put("filesPath", value(body, "filesPath"));
        synchronized (store) {
            request.put("checkStatus", status);
            if ("2".equals(status)) {
                event.put("ifcj", "2");
                event.put("cjtime", now());
            }
        }
        store.insert(PROCESS, row);
        return "1";
    }

    /** 单位答复 of a co-unit. */
    static String reply(Store store, Map<String, String> body) {
        Map<String, String> event = event(store, value(body, "bh"));
        Map<String, String> row = process(store, event.get("bh"), "单位答复", "", value(body, "loginid"), value(body, "realName"));
        row.put("content", value(body, "content"));
        store.insert(PROCESS, row);
        return "1";
    }

    /**
     * 再次发送: the event goes to the unit recPeopleid names (without one, to the command centre)
     * as the one who approves it next, no longer returned and not yet approved.
     */
    static String resend(Store store, Map<String, String> body) {
        Map<String, String> event = event(store, value(body, "bh"));
        Map<String, String> receiver = value(body, "recPeopleid").isEmpty()
                ? store.first("users", "loginName", "综合指挥中心") : user(store, value(body, "recPeopleid"));
        if (receiver == null || receiver.isEmpty()) {
            throw new IllegalArgumentException("no receiver " + value(body, "recPeopleid"));
        }
        synchronized (store) {
            event.put("ofgldID", value(event, "fgldID"));
            event.put("ofgld", value(event, "fgld"));
            event.put("fgldID", receiver.get("loginid"));
            event.put("fgld", receiver.get("loginName"));
            event.put("fgldPhone", value(receiver, "phone"));
            event.put("ifth", "0");
            event.put("thly", "");
            event.put("qfsj", "");
        }
        return "1";
    }

    /** The departments, for the grid worker's department picker. */
    static List<Map<String, String>> wgyDeparts(Store store) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> depart : store.rows("departs")) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("depart", value(depart, "depart"));
            row.put("departid", value(depart, "departid"));
            rows.add(row);
        }
        return rows;
    }

    /** The key='value' terms of a query such as depart='经促局' and keshi='环保科'. */
    static Map<String, String> queryTerms(String query) {
        Map<String, String> terms = new LinkedHashMap<>();
        Matcher matcher = Pattern.compile("(\\w+)\\s*=\\s*'([^']*)'").matcher(query);
        while (matcher.find()) {
            terms.put(matcher.group(1), matcher.group(2));
        }
        return terms;
    }

    /**
     * Users by loginid, departid and query terms, paged. A departid that is the login of a user
     * above role 50 (the command centre, who oversees every unit) stands for all grid workers
     * (approved 个人用户), as the first approval sends the event's fgldID there.
     */
    static List<Map<String, String>> users(Store store, Map<String, String> body) {
        String loginid = value(body, "loginid");
        String departid = value(body, "departid");
        Map<String, String> leader = departid.isEmpty() ? null : store.first("users", "loginid", departid);
        boolean allWorkers = leader != null && value(leader, "role").matches("\\d+") && Integer.parseInt(leader.get("role")) > 50;
        Map<String, String> terms = queryTerms(value(body, "query"));
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> user : store.rows("users")) {
            if (!loginid.isEmpty() && !loginid.equals(user.get("loginid"))) {
                continue;
            }
            if (!departid.isEmpty() && !(allWorkers ? "个人用户".equals(user.get("kind")) && "1".equals(user.get("approved")) : departid.equals(user.get("departid")))) {
                continue;
            }
            boolean matches = true;
            for (Map.Entry<String, String> term : terms.entrySet()) {
                matches &= term.getValue().equals(value(user, term.getKey()));
            }
            if (matches) {
                Map<String, String> row = new LinkedHashMap<>();
                for (String field : USER_FIELDS) {
                    row.put(field, value(user, field));
                }
                rows.add(row);
            }
        }
        return Store.page(rows, value(body, "startIndex"), value(body, "number"));
    }

    /** The unit category (ssdepart) of a department, from "shwgDepartKinds". */
    static Map<String, String> kindOf(Store store, String departid) {
        Map<String, String> kind = store.first("shwgDepartKinds", "departid", departid);
        return kind == null ? Collections.<String, String>emptyMap() : kind;
    }

    /** The units' own accounts (单位用户 named as their unit), as the unit pickers list them. */
    static List<Map<String, String>> units(Store store) {
        List<Map<String, String>> units = new ArrayList<>();
        for (Map<String, String> user : store.rows("users")) {
            if ("单位用户".equals(user.get("kind")) && "1".equals(user.get("approved"))
                    && value(user, "loginName").equals(user.get("depart"))) {
                units.add(user);
            }
        }
        return units;
    }

    /** getDepartInfoList: the units of one category (ssdepart), or all for "". */
    static List<Map<String, String>> departInfo(Store store, Map<String, String> body) {
        String ssdepart = value(body, "ssdepart");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> unit : units(store)) {
            Map<String, String> kind = kindOf(store, unit.get("departid"));
            if (!ssdepart.isEmpty() && !ssdepart.equals(kind.get("ssdepart"))) {
                continue;
            }
            Map<String, String> row = new LinkedHashMap<>();
            row.put("loginid", unit.get("loginid"));
            row.put("departName", unit.get("depart"));
            row.put("kind", value(unit, "kind"));
            row.put("ssdepart", value(kind, "ssdepart"));
            row.put("sort", value(kind, "sort"));
            rows.add(row);
        }
        return Store.page(rows, value(body, "startIndex"), value(body, "number"));
    }

    /**
     * getdepartNew: the units of the category whose dictionary id is classid (board 10; "" for
     * all), or those whose name contains depart.
     */
    static List<Map<String, String>> departNew(Store store, Map<String, String> body) {
        String classid = value(body, "classid");
        String name = value(body, "depart");
        String category = null;
        if (!classid.isEmpty()) {
            category = "";
            for (Map<String, String> dict : store.rows("dicts")) {
                if (CATEGORY_BOARD.equals(dict.get("boardid")) && classid.equals(dict.get("id"))) {
                    category = value(dict, "dictName");
                }
            }
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> unit : units(store)) {
            if (category != null && !category.equals(kindOf(store, unit.get("departid")).get("ssdepart"))) {
                continue;
            }
            if (!name.isEmpty() && !unit.get("depart").contains(name)) {
                continue;
            }
            Map<String, String> row = new LinkedHashMap<>();
            row.put("loginid", unit.get("loginid"));
            row.put("departName", unit.get("depart"));
            rows.add(row);
        }
        return rows;
    }

    /** The user's address-book groups ("txlGroups"). */
    static List<Map<String, String>> groups(Store store, Map<String, String> body) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> group : store.rows("txlGroups")) {
            if (value(body, "loginid").equals(group.get("loginid"))) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("bh", group.get("bh"));
                row.put("groupName", group.get("groupName"));
                row.put("lxrCount", group.get("lxrCount"));
                rows.add(row);
            }
        }
        return Store.page(rows, value(body, "startIndex"), value(body, "number"));
    }

    /** 已处理事项: newest first, filtered by every non-empty key sent, numbered, paged. */
    static List<Map<String, String>> finishedList(Store store, Map<String, String> body) {
        List<Map<String, String>> rows = new ArrayList<>();
        List<Map<String, String>> all = new ArrayList<>(store.rows(FINISHED));
        Collections.reverse(all);
        for (Map<String, String> event : all) {
            boolean matches = true;
            for (String key : FINISHED_FILTERS) {
                matches &= value(body, key).isEmpty() || value(body, key).equals(event.get(key));
            }
            if (matches) {
                Map<String, String> row = new LinkedHashMap<>();
                for (String field : FINISHED_FIELDS) {
                    row.put(field, value(event, field));
                }
                row.put("xh", String.valueOf(rows.size() + 1));
                rows.add(row);
            }
        }
        return Store.page(rows, value(body, "startIndex"), value(body, "number"));
    }

    /** Records an on-the-spot event ("add") or changes one ("edit", only by the one who made it). */
    static String addFinished(Store store, Map<String, String> body) {
        Map<String, String> event;
        if ("edit".equals(value(body, "action"))) {
            event = store.first(FINISHED, "bh", value(body, "bh"));
            if (event == null || !value(event, "loginid").equals(value(body, "loginid"))) {
                throw new IllegalArgumentException("no event " + value(body, "bh") + " of " + value(body, "loginid"));
            }
        } else {
            event = new LinkedHashMap<>();
            for (String field : FINISHED_FIELDS) {
                event.put(field, "");
            }
            event.put("bh", "WC" + store.nextNumber());
            event.put("posttime", now());
        }
        synchronized (store) {
            for (String field : new String[]{"loginid", "departid", "depart", "tbdx", "tbsy", "dsr", "dsrPhone",
                    "title", "titlekind", "qkjj", "cljg"}) {
                event.put(field, value(body, field));
            }
            // The point is kept unless a new one was picked.
            if (!value(body, "x").isEmpty()) {
                event.put("x", value(body, "x"));
                event.put("y", value(body, "y"));
            }
            event.put("filesName", joinFiles(value(body, "filesNameVal"), value(body, "filesName")));
            event.put("filesPath", joinFiles(value(body, "filesPathVal"), value(body, "filesPath")));
        }
        if (!"edit".equals(value(body, "action"))) {
            store.insert(FINISHED, event);
        }
        return event.get("bh");
    }
}
