/*
 * Serializable pair of a kind label and its id, both kept as strings; it is built empty and filled
 * through the setters.
 */
package com.norrolin.zhzp.AFunction.BasicEventReport.Bean;

import java.io.Serializable;

public class DepartKindBean implements Serializable{
    String kind;
    String kindId;

    public String getKind() {
        return kind;
    }

    public String getKindId() {
        return kindId;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setKindId(String kindId) {
        this.kindId = kindId;
    }
}
