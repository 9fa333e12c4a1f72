/*
 * Sends an HTTP request described by an httpRequest on a new worker thread and hands the result
 * back through an Android Handler, which calls the httpConnMgrCallback with an httpResponse on
 * success or null on I/O failure. The worker builds the connection, writes either a UTF-8 JSON
 * body or a single-file multipart body, reads the whole reply, then posts a Message whose what is
 * 0 for a response and 1 for failure. The connection field is shared between the worker and the
 * handler, which disconnects it on failure. Two static helpers convert strings to and from
 * space-separated "Uxxxx" hex code units.
 */
package com.norrolin.zhzp.httpConnectionWrapper;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class httpConnMgr {

    /**
     * Stored by sendHttpRequest and read by the worker thread when it runs.
     */
    private httpRequest m_request;
    /**
     * May be null; the handler then drops the result without calling anything.
     */
    protected httpConnMgrCallback m_cb;
    private byte[] m_bytesReadBuffer = new byte[2048];       //读取响应的缓存

    /**
     * The Content-Type header uses "----" plus this value, and body delimiter lines add the two
     * multipart dashes, giving "------" plus this value.
     */
    private static String BOUNDARY = "WebKitFormBoundaryCZOts3vCLyVo5SZn"; // 数据分隔线

    public void setCallback(httpConnMgrCallback cb) {
        this.m_cb = cb;
    }

    public httpConnMgr(httpConnMgrCallback cb) {
        this.m_cb = cb;
    }

    /**
     * Assigned by the worker thread and read by the handler on failure so it can disconnect.
     */
    HttpURLConnection connection;
    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs this
     * object, so callbacks run on that thread and construction needs a thread with a Looper.
     */
    protected Handler m_hHander = new Handler(){
        public void handleMessage(Message msg){
            switch (msg.what) {
                case 0:
                    if (m_cb != null){
                        m_cb.onResponse((httpResponse)msg.obj);
                    }
                    break;

                case 1:
                    if (connection != null) {
                        connection.disconnect();                       //断开连接
                    }
                    if (m_cb != null){
                        m_cb.onResponse(null);                          //请求失败,与httpRequest相同以null告知
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void sendHttpRequest(httpRequest request) {
        m_request = request;
        //新建一个线程，用于处理网络请求
        new Thread(new Runnable() {
            @Override
            public void run() {
                //处理HTTP请求
                try {                                                  //创建连接
                    URL postUrl = new URL(m_request.url());

                    connection = (HttpURLConnection) postUrl.openConnection();
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestMethod(m_request.method());
                    connection.setRequestProperty("Accept", "*/*");
                    // Redirects are not followed, so a 3xx status is read and returned as the
                    // response itself.
                    connection.setInstanceFollowRedirects(false);
                    connection.setRequestProperty("Accept-Charset", "utf-8");
                    connection.setUseCaches(false);
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(30000);
                    // Only an exact match adds the boundary parameter; any other string is passed
                    // through unchanged.
                    if (m_request.contentType().compareTo("multipart/form-data") == 0) {
                        connection.setRequestProperty("Content-Type", m_request.contentType() + "; boundary=----" + BOUNDARY);
                    }
                    else {
                        connection.setRequestProperty("Content-Type", m_request.contentType());
                    }
                    connection.connect();

                    //注入 POST 数据
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                    // A body is written only for these two exact content types; any other type
                    // sends an empty body.
                    if (m_request.contentType().compareTo("application/json;utf-8") == 0) {
                        byte[] bytesBody;
                        try {
                            bytesBody = m_request.body().getBytes("UTF-8");
                            out.write(bytesBody, 0, bytesBody.length);
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException(e);
                        }

                    }
                    else if (m_request.contentType().compareTo("multipart/form-data") == 0) {
                        try {
                            JSONObject jsonObject = new JSONObject(m_request.body());
                            // getString throws JSONException if the "file" key is absent, and that
                            // is rethrown as a RuntimeException rather than reported through
                            // message 1; an empty path writes no body at all.
                            String filepath = jsonObject.getString("file");
                            if (filepath != null && filepath.length() > 0) {
                                String header = "";
                                // The closing delimiter ends with "--", which marks the last part
                                // of the multipart body.
                                String rear = String.format("\r\n\r\n------%s--\r\n", BOUNDARY);

                                InputStream fis = new FileInputStream(filepath);
                                byte[] bytes = new byte[1024];

                                header += String.format("\r\n------%s\r\n", BOUNDARY);
                                header += String.format("Content-Disposition: form-data; name=\"file\"; filename=\"image.png\"\r\n");
                                header += String.format("Content-Type: image/png\r\n\r\n");

                                out.write(header.getBytes("UTF-8"), 0, header.getBytes("UTF-8").length);
                                int len;
                                // Copies the file in 1024-byte chunks, writing only the len bytes
                                // each read returned.
                                while ((len = fis.read(bytes)) != -1) {
                                    out.write(bytes, 0, len);
                                }
                                fis.close();

                                out.write(rear.getBytes("UTF-8"), 0, rear.getBytes("UTF-8").length);
                            }
                        }
                        catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    out.flush();
                    out.close();

                    //读取响应
                    int responseCode = connection.getResponseCode();
                    System.out.print(responseCode);
                    BufferedReader reader;
                    // Statuses of 400 and above carry their body on the error stream, so reading
                    // getInputStream here would throw instead.
                    if (400 <= responseCode) {
                         reader = new BufferedReader(new InputStreamReader(connection.getErrorStream(), "UTF-8"));
                    }
                    else {
                         reader = new BufferedReader(new InputStreamReader(connection.getInputStream(),"UTF-8"));
                    }

                    StringBuffer resultBuffer = new StringBuffer();
                    String tempLine;

                    // readLine strips line terminators, so a reply of "a\nb" is returned as "ab".
                    while ((tempLine = reader.readLine()) != null) {
                        resultBuffer.append(tempLine);
                    }
                    String strResponse = resultBuffer.toString();

                    reader.close();
                    connection.disconnect();

                    httpResponse response = new httpResponse(responseCode, m_request.url(), m_request.method(), m_request.contentType(), strResponse);
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = response;
                    // what 0 tells the handler to deliver this response to the callback.
                    m_hHander.sendMessage(msg);
                }
                catch (IOException e) {
                    e.printStackTrace();
                    Message msg = Message.obtain();
                    // what 1 makes the handler disconnect and call onResponse(null), so connect,
                    // write and read failures all look the same to the caller.
                    msg.what = 1;
                    m_hHander.sendMessage(msg);                  //发送消息
                }
            }
        }).start();
    }

    //字符串编码为unicode(十六进制)
    public static String string2Unicode(String str){
        // For "A", the "unicode" charset yields UTF-16 bytes FE FF 00 41; starting at index 2
        // skips the byte-order mark, and each byte pair becomes "U0041 " after upper-casing.
        try {
            // 新建一个可变字符串
            StringBuffer string = new StringBuffer("");
            // 将字符串转为字节数组
            byte[] utfBytes = str.getBytes("unicode");
            // 循环遍历字节数组
            for (int i = 2; i < utfBytes.length - 1; i += 2){
                // 在unicode字符前面加上u
                string.append("u");
                // Masking with 0xff stops a negative byte from turning into a sign-extended hex
                // string such as ffffff80; bytes below 0x10 are padded to two digits.
                String hexV0 = Integer.toHexString(utfBytes[i] & 0xff);
                int hexL0 = hexV0.length();
                for (int j = hexL0; j < 2; j++)
                    string.append("0");
                String hexV1 = Integer.toHexString(utfBytes[i+1] & 0xff);
                // 取出字节的时候必须&0xff
                string.append(hexV0);
                for (int j = hexV1.length(); j < 2; j++)
                    string.append("0");
                string.append(hexV1);
                string.append(" ");
            }
            return string.toString().toUpperCase();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    //unicode转字符串(十六进制)
    public static String unicode2String(String unicodeStr){
        StringBuffer sb = new StringBuffer();
        // "u0041 U0042 " upper-cases and splits into "", "0041 " and "0042 "; the empty first
        // piece is skipped and trim drops the trailing spaces, giving "AB".
        String str[] = unicodeStr.toUpperCase().split("U");
        for(int i=0;i < str.length;i++){
            if(!str[i].equals("")){
                // Each piece is parsed as a base-16 number and cast to a single char; a piece that
                // is not hex throws NumberFormatException.
                char c = (char) Integer.parseInt(str[i].trim(), 16);
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
