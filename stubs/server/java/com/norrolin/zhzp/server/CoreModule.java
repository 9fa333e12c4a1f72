// Part of the stand-in server (see StandInServer): login, version check, weather, chat token and
// file upload.
package com.norrolin.zhzp.server;

import java.security.MessageDigest;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class CoreModule implements StandInServer.Module {
    @Override
    public void register(StandInServer server) {
        Store store = server.store;
        server.on("AppService.asmx/login", r -> Reply.d(login(store, r.json())));
        server.on("AppService.asmx/checkNewVer_ad", r -> {
            String latest = store.first("settings", "name", "latestVersion").get("value");
            return Reply.d(Integer.parseInt(r.json().get("currentVer")) < Integer.parseInt(latest));
        });
        server.on("/weather_mini", r -> {
            Map<String, String> weather = store.first("weather", "citykey", r.form().get("citykey"));
            if (weather == null) {
                return Reply.json(Collections.singletonMap("status", 1002));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("wendu", weather.get("wendu"));
            // Only one forecast day is given, holding only its type, whereas the public
            // weather_mini service returns several days with temperatures and wind as well.
            data.put("forecast", Collections.singletonList(Collections.singletonMap("type", weather.get("type"))));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("status", 1000);
            reply.put("data", data);
            return Reply.json(reply);
        });
        server.on("/user/getToken.json", r -> {
            String secret = store.first("settings", "name", "chatAppSecret").get("value");
            String signature = sha1(secret + r.headers.get("nonce") + r.headers.get("timestamp"));
            if (!signature.equals(r.headers.get("signature"))) {
                return Reply.json(Collections.singletonMap("code", 1004));
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("code", 200);
            reply.put("userId", r.form().get("userId"));
            // The token here is just the user id and a counter, while RongCloud's server issues an
            // opaque token of its own.
            reply.put("token", r.form().get("userId") + "." + store.nextNumber());
            return Reply.json(reply);
        });
        server.on("upload.aspx", r -> {
            String path = store.saveFile(r.parts().get(0), ".jpg");
            Map<String, String> reply = new LinkedHashMap<>();
            reply.put("fileName", path.substring(path.lastIndexOf('/') + 1));
            reply.put("filePath", path);
            reply.put("fileExt", ".jpg");
            return Reply.json(reply);
        });
    }

    /** "1"-"6" as MainActivity reads them, or the user object. */
    static Object login(Store store, Map<String, String> body) {
        Map<String, String> user = store.first("users", "loginName", body.get("username"));
        if (user == null) {
            return "5";
        }
        if (!user.get("password").equals(body.get("password"))) {
            return "1";
        }
        if (!"1".equals(user.get("approved"))) {
            return "6";
        }
        if (user.get("realName").isEmpty()) {
            return "3";
        }
        if (user.get("departid").isEmpty()) {
            return "个人用户".equals(user.get("kind")) ? "2" : "4";
        }
        Map<String, String> reply = new LinkedHashMap<>();
        for (String key : new String[]{"loginid", "loginName", "kind", "role", "realName", "departid", "depart"}) {
            reply.put(key, user.get(key));
        }
        return reply;
    }

    static String sha1(String data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA1").digest(data.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
