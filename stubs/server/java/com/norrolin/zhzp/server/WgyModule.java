// Part of the stand-in server (see StandInServer): grid workers' positions and grids (data file
// wgy.json). xcheck.asmx/get_nears lists the workers within the sent distance (km) of x
// (longitude), y (latitude) whose position is at most the sent number of days old; a position row
// gives its time as relocateTime ("yyyy/MM/dd HH:mm:ss") or, where that is "", as minutesAgo
// (minutes before the request), so seed positions stay recent. get_wgyInfoList lists a worker's
// grids, get_wgyAreaInfo a grid's outline (area "outline": "x,y;x,y;…") as one {"xy"} row a point.
package com.norrolin.zhzp.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WgyModule implements StandInServer.Module {
    @Override
    public void register(StandInServer server) {
        Store store = server.store;
        server.on("xcheck.asmx/get_nears", r -> Reply.list(nears(store, r.json(), System.currentTimeMillis())));
        server.on("xcheck.asmx/get_wgyInfoList", r -> {
            String loginid = r.json().get("loginid");
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> grid : store.rows("wgyGrids")) {
                if (grid.get("loginid").equals(loginid)) {
                    Map<String, String> area = store.first("wgAreas", "wgbh", grid.get("wgbh"));
                    Map<String, String> row = new LinkedHashMap<>();
                    row.put("wgyType", grid.get("wgyType"));
                    row.put("wgbh", grid.get("wgbh"));
                    row.put("wgNumber", area == null ? "" : area.get("wgNumber"));
                    row.put("wgName", area == null ? "" : area.get("wgName"));
                    row.put("wgyName", grid.get("wgyName"));
                    rows.add(row);
                }
            }
            return Reply.list(rows);
        });
        server.on("xcheck.asmx/get_wgyAreaInfo", r -> {
            Map<String, String> area = store.first("wgAreas", "wgbh", r.json().get("wgbh"));
            List<Map<String, String>> rows = new ArrayList<>();
            if (area != null && !area.get("outline").isEmpty()) {
                for (String point : area.get("outline").split(";")) {
                    rows.add(Collections.singletonMap("xy", point.trim()));
                }
            }
            return Reply.list(rows);
        });
    }

    static List<Map<String, String>> nears(Store store, Map<String, String> body, long now) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ROOT);
        double x = Double.parseDouble(body.get("x").trim());
        double y = Double.parseDouble(body.get("y").trim());
        String distance = body.getOrDefault("distance", "");
        String days = body.getOrDefault("days", "");
        String loginid = body.getOrDefault("loginid", "");
        List<Map<String, String>> rows = new ArrayList<>();
        List<Double> distances = new ArrayList<>();
        for (Map<String, String> position : store.rows("wgyPositions")) {
            if (!loginid.isEmpty() && loginid.equals(position.get("loginid"))) {
                continue;
            }
            long time = position.get("relocateTime").isEmpty()
                    ? now - Long.parseLong(position.get("minutesAgo")) * 60 * 1000
                    : format.parse(position.get("relocateTime")).getTime();
            if (!days.isEmpty() && now - time > Double.parseDouble(days) * 24 * 3600 * 1000) {
                continue;
            }
            double km = km(x, y, Double.parseDouble(position.get("x")), Double.parseDouble(position.get("y")));
            if (!distance.isEmpty() && km > Double.parseDouble(distance)) {
                continue;
            }
            Map<String, String> row = new LinkedHashMap<>();
            for (String key : new String[]{"loginid", "wgyName", "phone", "byphone", "officeTel", "x", "y"}) {
                row.put(key, position.getOrDefault(key, ""));
            }
            row.put("relocateTime", format.format(new Date(time)));
            row.put("distance", String.format(Locale.ROOT, "%.3f", km));
            int at = 0;
            while (at < distances.size() && distances.get(at) <= km) {
                at++;
            }
            distances.add(at, km);
            rows.add(at, row);
        }
        return rows;
    }

    /** Great-circle distance in km between two longitude/latitude points. */
    static double km(double x1, double y1, double x2, double y2) {
        double dLat = Math.toRadians(y2 - y1);
        double dLng = Math.toRadians(x2 - x1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(y1)) * Math.cos(Math.toRadians(y2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
