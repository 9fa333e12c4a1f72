/*
 * A static holder whose value stays 0 until MyApplication.onCreate stores the installed version
 * code.
 */
package com.norrolin.zhzp;

/** The version code of the running app, set when the application starts. */
public class Config {
    public static int localVersion;
}
