/*
 * Holds one HTTP request and performs it either blocking through sendSync, or on a new thread
 * through send, whose run posts the result to m_hHander for m_cb. sendSync opens an
 * HttpURLConnection, writes the JSON object as UTF-8 or a multipart upload of a Bitmap compressed
 * to JPEG, reads the whole reply and returns it, or null after an IOException. The Handler is
 * created in the constructor, so the callback runs on the thread that built the request, which
 * needs a Looper. The five-argument constructor, used by httpRequestFactory, supplies the
 * JSONObject body that sendSync writes; the four-argument one keeps a text body exposed through
 * body().
 */
package com.norrolin.zhzp.httpConnectionWrapper;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class defines the request object
 */
public class httpRequest implements Runnable {

    private String m_strUrl;
    public String url() { return m_strUrl; }

    private String m_strMethod;
    public String method() { return m_strMethod; }

    private String m_strContentType;
    public String contentType() { return m_strContentType; }

    private JSONObject m_jsonObject;
    public JSONObject bodyObject() { return m_jsonObject; }

    private String m_strBody;
    public String body() { return m_strBody; }

    private httpRequestCallback m_cb;
    protected Handler m_hHander;

    private static String BOUNDARY = "WebKitFormBoundaryCZOts3vCLyVo5SZn"; // 数据分隔线

    /**
     * Keeps the body as text for body() and builds a handler, but sets no callback, so delivered
     * messages stop at the m_cb null check.
     */
    public httpRequest(String strUrl, String strMethod, String strContentType, String strBody) {
        this.m_strUrl = strUrl;
        this.m_strMethod = strMethod;
        this.m_strContentType = strContentType;
        this.m_strBody = strBody;

        m_hHander = new Handler(){
            public void handleMessage(Message msg){
                switch (msg.what) {
                    case 0:
                        if (m_cb != null){
                            m_cb.onResponse((httpResponse)msg.obj);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }
    /**
     * The handler is created only when a callback is given, and it binds to the Looper of the
     * constructing thread.
     */
    public httpRequest(String strUrl, String strMethod, String strContentType, JSONObject jsonBody, httpRequestCallback cb) {
        this.m_strUrl = strUrl;
        this.m_strMethod = strMethod;
        this.m_strContentType = strContentType;
        this.m_jsonObject = jsonBody;
        this.m_cb = cb;

        if (m_cb != null) {
            m_hHander = new Handler() {
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0:
                            if (m_cb != null) {
                                m_cb.onResponse((httpResponse) msg.obj);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }

    /**
     * Runs sendSync on the thread that send started and posts its result as message 0. After an
     * IOException the posted object is null, so callbacks receive null and must check for it.
     */
    @Override
    public void run() {
        //处理HTTP请求
        httpResponse response = sendSync();

        //通过httpRequest中的httpRequestCallback接口将HTTP调用结果告知调用者
        Message msg = Message.obtain();
        msg.what = 0;
        msg.obj = response;
        m_hHander.sendMessage(msg);
    }

    //****以异步的方式发出请求，其结果通过httpRequestCallback返回
    public void send() {
        // Each call starts another thread that repeats the whole request, and each result is
        // posted separately when its thread finishes.
        new Thread(this).start();
    }

    //****以同步的方式发出请求，其HTTP响应结果在函数内返回
    public httpResponse sendSync() {
        httpResponse response = null;
        try {
            //创建HTTP连接并进行相关设置
            HttpURLConnection connection;
            URL postUrl = new URL(m_strUrl);
            connection = (HttpURLConnection) postUrl.openConnection();
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod(m_strMethod);
            connection.setRequestProperty("Accept", "*/*");
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("Accept-Charset", "utf-8");
            connection.setUseCaches(false);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            if (m_strContentType.compareTo("multipart/form-data") == 0) {
                connection.setRequestProperty("Content-Type", m_strContentType + "; boundary=----" + BOUNDARY);
            }
            else {
                connection.setRequestProperty("Content-Type", m_strContentType);
            }
            connection.connect();

            //注入 POST 数据
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            if (m_strContentType.compareTo("application/json;utf-8") == 0) {
                byte[] bytesBody;
                try {
                    // toString gives compact JSON text, which is sent as UTF-8 bytes.
                    bytesBody = m_jsonObject.toString().getBytes("UTF-8");
                    out.write(bytesBody, 0, bytesBody.length);
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }

            }
            else if (m_strContentType.compareTo("multipart/form-data") == 0) {
                try {
                    // The factory stores the Bitmap object itself under "file", so get returns it
                    // and the cast succeeds. A missing key throws JSONException, rethrown
                    // unchecked past the IOException handler.
                    Bitmap file = (Bitmap)m_jsonObject.get("file");
                    if (file != null) {
                        String header = "";
                        String rear = String.format("\r\n\r\n------%s--\r\n", BOUNDARY);

                        header += String.format("\r\n------%s\r\n", BOUNDARY);
                        header += String.format("Content-Disposition: form-data; name=\"file\"; filename=\"image.png\"\r\n");
                        header += String.format("Content-Type: image/png\r\n\r\n");

                        // Starts at JPEG quality 90 and repeats while the result exceeds 800,
                        // measured in whole kilobytes by integer division; 819,999 bytes count as
                        // 800 and pass, while 900,000 count as 878 and trigger another pass. Each
                        // pass compresses at the current quality and then lowers it by 10.
                        int options = 90;
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        file.compress(Bitmap.CompressFormat.JPEG, options, baos);//质量压缩方法，把压缩后的数据存放到baos中
                        int length = baos.toByteArray().length/1024;
                        while ( length > 800) {
                            // Without reset each compress would append to the earlier attempt's
                            // bytes and the size would only grow.
                            baos.reset();//重置baos,清除baos
                            file.compress(Bitmap.CompressFormat.JPEG, options, baos);
                            options -= 10;
                            length = baos.toByteArray().length/1024;
                        }
                        byte[] bytes = baos.toByteArray();
                        out.write(header.getBytes("UTF-8"), 0, header.getBytes("UTF-8").length);
                        out.write(bytes, 0, bytes.length);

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
            // Codes of 400 and above are read from the error stream, so the caller gets the code
            // and error body rather than null.
            if (400 <= responseCode) {
                reader = new BufferedReader(new InputStreamReader(connection.getErrorStream(), "UTF-8"));
            }
            else {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream(),"UTF-8"));
            }

            StringBuffer resultBuffer = new StringBuffer();
            String tempLine;

            while ((tempLine = reader.readLine()) != null) {
                resultBuffer.append(tempLine);
            }
            String strResponse = resultBuffer.toString();

            reader.close();
            connection.disconnect();

            //构建HTTP请求响应对象
            response = new httpResponse(responseCode, m_strUrl, m_strMethod, m_strContentType, strResponse);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        // Null whenever any IOException occurred, unknown hosts and timeouts included; callers of
        // sendSync must check.
        return response;
    }
}
