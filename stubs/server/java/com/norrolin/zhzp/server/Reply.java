// Part of the stand-in server (see StandInServer): what a path answers.
package com.norrolin.zhzp.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Reply {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final int status;
    final String contentType;
    final byte[] body;

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** No answer: the connection is closed, as by a server that cannot be reached. */
    public static final Reply DROPPED = new Reply(0, "", new byte[0]);

    /**
     * The ASMX form {"d": value}: a String or Boolean as it is; anything else as its JSON text,
     * since the app reads d as a string and parses it again.
     */
    public static Reply d(Object value) {
        Object d = value instanceof String || value instanceof Boolean ? value : GSON.toJson(value);
        return json(Collections.singletonMap("d", d));
    }

    /** The ASMX list form: d is the JSON text of {"list": rows}. */
    public static Reply list(List<? extends Map<String, ?>> rows) {
        return d(Collections.singletonMap("list", rows));
    }

    public static Reply json(Object value) {
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(byte[] body, String contentType) {
        return new Reply(200, contentType, body);
    }

    public static Reply status(int status, String message) {
        return new Reply(status, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
    }
}
