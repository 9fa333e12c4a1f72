/*
 * Result of one request: the HTTP status code, the request's own url, method and content type, and
 * the reply body text with line breaks removed. Values are set once in the constructor and exposed
 * only through read accessors.
 */
package com.norrolin.zhzp.httpConnectionWrapper;

/**
 * This class defines the response object
 */
public class httpResponse {

    private int m_iStatus;
    public int status() { return m_iStatus; }

    private String m_strUrl;
    public String url() { return m_strUrl; }

    private String m_strMethod;
    public String method() { return m_strMethod; }

    private String m_strContentType;
    public String contentType() { return m_strContentType; }

    private String m_strBody;
    public String body() { return m_strBody; }

    public httpResponse(int iStatus, String strUrl, String strMethod, String strContentType, String strBody) {
        this.m_iStatus = iStatus;
        this.m_strUrl = strUrl;
        this.m_strMethod = strMethod;
        this.m_strContentType = strContentType;
        this.m_strBody = strBody;
    }
}
