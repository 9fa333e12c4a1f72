/*
 * Carries one attachment as its name and path strings, with getters and setters only.
 */
package com.norrolin.zhzp.AFunction.EmergencyManage.Bean;

import java.io.Serializable;

/**
 * One attachment of file.asmx/getImageSetForEntity: its file name and its server path.
 * All fields are strings, as the server sends them.
 */
public class FilesBean implements Serializable
{
    String name;
    String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the path as received; nothing here joins it to a base address.
     */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
