/*
 * Builds unsent httpRequest objects for each web service operation. Each method joins
 * URLBASE_HOST, "webService" and an operation path into the URL, copies its parameters into a
 * JSONObject under keys of the same names, and returns a POST request carrying the given callback.
 * Every body is UTF-8 JSON except the image upload, which is multipart. Nothing is sent here: the
 * caller must call send() to get the callback or sendSync() for a direct result, and must build
 * the request on a thread with a Looper when passing a callback.
 */
package com.norrolin.zhzp.httpConnectionWrapper;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class creates httpRequest objects
 */
public class httpRequestFactory {
    /**
     * Computed once, when the class is first used, from Request_head.server. Every URL below
     * starts with it, so a trailing slash in it would give a double slash before webService.
     */
    public static final String URLBASE_HOST = com.norrolin.zhzp.Request_head.server("http://portal.example");

    //****创建登录请求httpRequest
    public static httpRequest login(String username, String password, httpRequestCallback cb) {
        // Gives URLBASE_HOST + "/webService/AppService.asmx/login"; login and checkNewVer_ad use
        // AppService.asmx, while the list, dictionary and submit calls use zl_AppService.asmx.
        String uri = String.format("%s/%s/%s", URLBASE_HOST, "webService", "AppService.asmx/login");
        JSONObject jsonObject = new JSONObject();
        // put with a null value removes the key instead of storing JSON null, so a null username
        // or password is simply absent from the body; the same holds for every builder below.
        try {
            jsonObject.put("username", username);
            jsonObject.put("password", password);
        }
        catch (JSONException e) {
            // A JSONException reaches the caller as an unchecked exception, never as a null
            // request.
            throw new RuntimeException(e);
        }
        //创建登录处理httpRequest对象
        return new httpRequest(uri, "POST", "application/json;utf-8", jsonObject, cb);
    }

    //****创建上报查询处理httpRequest对象
    public static httpRequest ms_getInfoList(String returnCount, String pos, String bh,
                                                      String loginid, String departid, String qfsj, String ifcj,
                                                      String zbdw, String xbdw, String fgldid, String fgld,
                                                      String title, String tbsy, String kind, String cs,
                                                      String isfk, String isfs, String iscl, httpRequestCallback cb) {
        // All eighteen parameters are Strings, so swapping two arguments still compiles and sends
        // the values under the wrong keys; argument order must match the declaration exactly.
        String uri = String.format("%s/%s/%s", URLBASE_HOST, "webService", "zl_AppService.asmx/ms_getInfoList");
        JSONObject jsonObject = new JSONObject();
        try {
            // Every value is stored as a string, so counts and positions appear quoted in the
            // body, e.g. "returnCount":"10" rather than 10.
            jsonObject.put("returnCount", returnCount);
            jsonObject.put("pos", pos);
            jsonObject.put("bh", bh);
            jsonObject.put("loginid", loginid);
            jsonObject.put("departid", departid);
            jsonObject.put("qfsj", qfsj);
            jsonObject.put("ifcj", ifcj);
            jsonObject.put("zbdw", zbdw);
            jsonObject.put("xbdw", xbdw);
            jsonObject.put("fgldid", fgldid);
            jsonObject.put("fgld", fgld);
            jsonObject.put("title", title);
            jsonObject.put("tbsy", tbsy);
            jsonObject.put("kind", kind);
            jsonObject.put("cs", cs);
            jsonObject.put("isfk", isfk);
            jsonObject.put("isfs", isfs);
            jsonObject.put("iscl", iscl);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        //创建上报查询处理httpRequest对象
        return new httpRequest(uri, "POST", "application/json;utf-8", jsonObject, cb);
    }

    //****创建基础信息处理httpRequest对象
    public static httpRequest getDictList(String boardid, String pid, httpRequestCallback cb) {
        // getDictList("1", "0", cb) gives a body holding only "boardid":"1" and "pid":"0".
        String uri = String.format("%s/%s/%s", URLBASE_HOST, "webService", "zl_AppService.asmx/getDictList");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("boardid", boardid);
            jsonObject.put("pid", pid);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        //创建基础信息处理httpRequest对象
        return new httpRequest(uri, "POST", "application/json;utf-8", jsonObject, cb);
    }

    //****创建上报提交处理httpRequest对象
    public static httpRequest ms_addobj(String loginid, String departid, String depart,
                                        String tbsy, String tbsy1, String kind, String djjy, String clsxjy, String dsr, String dsrPhone,
                                        String title, String titlekind, String info, String filesName, String filesPath, String infoClass,
                                        httpRequestCallback cb) {
        //创建URI和json格式的body
        String uri = String.format("%s/%s/%s", URLBASE_HOST, "webService", "zl_AppService.asmx/ms_addobj");
        // filesName and filesPath are plain strings in the JSON; this request carries no image
        // bytes, which go through requestForUploadImage.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("loginid", loginid);
            jsonObject.put("departid", departid);
            jsonObject.put("depart", depart);
            jsonObject.put("tbsy", tbsy);
            jsonObject.put("tbsy1", tbsy1);
            jsonObject.put("kind", kind);
            jsonObject.put("djjy", djjy);
            jsonObject.put("clsxjy", clsxjy);
            jsonObject.put("dsr", dsr);
            jsonObject.put("dsrPhone", dsrPhone);
            jsonObject.put("title", title);
            jsonObject.put("titlekind", titlekind);
            jsonObject.put("info", info);
            jsonObject.put("filesName", filesName);
            jsonObject.put("filesPath", filesPath);
            jsonObject.put("infoClass", infoClass);
        }
        catch (JSONException e) {
            throw new RuntimeException(e);
        }
        //创建上报提交处理httpRequest对象
        return new httpRequest(uri, "POST", "application/json;utf-8", jsonObject, cb);
    }

    //****创建上传图片请求httpRequest
    public static httpRequest requestForUploadImage(Bitmap image, httpRequestCallback cb) {
        //创建URI和json格式的body
        String uri = String.format("%s/%s/%s", URLBASE_HOST, "webService", "upload.aspx");
        // The Bitmap is stored as the object itself, not converted; sendSync reads it back by
        // casting and, for this content type, never calls toString on the body. upload.aspx sits
        // directly under webService rather than inside an .asmx service.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("file", image);
        }
        catch (JSONException e) {
            throw new RuntimeException(e);
        }

        //创建上传图片请求httpRequest对象
        return new httpRequest(uri, "POST", "multipart/form-data", jsonObject, cb);
    }

    //****创建办理中处理httpRequest对象
    public static httpRequest ms_getProcessList(String returnCount, String pos, String bh,
                                                String loginid, String departid, String oType1, String oType2,
                                                httpRequestCallback cb) {

         // Shares its first five keys with ms_getInfoList and adds oType1 and oType2.
         String uri = String.format("%s/%s/%s", URLBASE_HOST, "webService", "zl_AppService.asmx/ms_getProcessList");
         JSONObject jsonObject = new JSONObject();
         try {
             jsonObject.put("returnCount", returnCount);
             jsonObject.put("pos", pos);
             jsonObject.put("bh", bh);
             jsonObject.put("loginid", loginid);
             jsonObject.put("departid", departid);
             jsonObject.put("oType1", oType1);
             jsonObject.put("oType2", oType2);
        } catch (JSONException e) {
             throw new RuntimeException(e);
        }
         //创建办理中处理httpRequest对象
        return new httpRequest(uri, "POST", "application/json;utf-8", jsonObject, cb);
    }

    //创建督办超催申请提交处理httpRequest对象
    public static httpRequest ms_sqcj(String id, String loginid, String bh, String action, String filesName, String filesPath, String content,
                                                httpRequestCallback cb) {
        // Seven keys; unlike the other builders the record is addressed by id, alongside bh.
        String uri = String.format("%s/%s/%s", URLBASE_HOST, "webService", "zl_AppService.asmx/ms_sqcj");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("loginid", loginid);
            jsonObject.put("bh", bh);
            jsonObject.put("action", action);
            jsonObject.put("filesName", filesName);
            jsonObject.put("filesPath", filesPath);
            jsonObject.put("content", content);
        }
        catch (JSONException e) {
            throw new RuntimeException(e);
        }
        //创建督办超催申请提交处理httpRequest对象
        return new httpRequest(uri, "POST", "application/json;utf-8", jsonObject, cb);
    }

    //检查升级包处理httpRequest对象
    public static httpRequest checkNewVer_ad(String currentVer, httpRequestCallback cb) {
        //创建URI和json格式的body
        String uri = String.format("%s/%s/%s", URLBASE_HOST, "webService", "AppService.asmx/checkNewVer_ad");
        JSONObject jsonObject = new JSONObject();

        try {
            // The reply arrives as raw text in httpResponse.body(); this layer does no parsing.
            jsonObject.put("currentVer", currentVer);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        //创建检查升级包处理httpRequest对象
        return new httpRequest(uri, "POST", "application/json;utf-8", jsonObject, cb);
    }

    //双随机检查单位列表处理httpRequest对象
    public static httpRequest getdoubleRandomList(String bh, String type, String startIndex, String number, String extPara,
                                                httpRequestCallback cb) {
        //创建URI和json格式的body
        String uri = String.format("%s/%s/%s", URLBASE_HOST, "webService", "doubleRandom.asmx/getdoubleRandomList");
        JSONObject jsonObject = new JSONObject();

        try {
            // startIndex and number are strings like every other value, e.g. "0" and "20", and the
            // call goes to doubleRandom.asmx instead of the app services.
            jsonObject.put("bh", bh);
            jsonObject.put("type", type);
            jsonObject.put("startIndex", startIndex);
            jsonObject.put("number", number);
            jsonObject.put("extPara", extPara);
        }
        catch (JSONException e) {
            throw new RuntimeException(e);
        }

        //双随机检查列表httpRequest对象
        return new httpRequest(uri, "POST", "application/json;utf-8", jsonObject, cb);
    }
}
