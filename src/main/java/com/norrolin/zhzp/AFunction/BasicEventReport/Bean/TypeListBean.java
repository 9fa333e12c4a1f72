/*
 * Holds one entry of four Strings, dictName, dictValue1, dictValue2 and typeId, each with a getter
 * and setter pair.
 */
package com.norrolin.zhzp.AFunction.BasicEventReport.Bean;

import java.io.Serializable;

public class TypeListBean implements Serializable{
    String dictName,dictValue1,dictValue2,typeId;

    /**
     * Leaves all four fields null, for code that fills them through the setters afterwards.
     */
    public TypeListBean() {

    }

    /**
     * Sets all four fields at once, in the order dictName, dictValue1, dictValue2, typeId. All are
     * Strings, so a mix-up in the order still compiles.
     */
    public TypeListBean(String dictName, String dictValue1, String dictValue2, String typeId) {
        this.dictName = dictName;
        this.dictValue1 = dictValue1;
        this.dictValue2 = dictValue2;
        this.typeId = typeId;
    }

    public String getDictName() {
        return dictName;
    }

    public String getDictValue1() {
        return dictValue1;
    }

    public String getDictValue2() {
        return dictValue2;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setDictName(String dictName) {
        this.dictName = dictName;
    }

    public void setDictValue1(String dictValue1) {
        this.dictValue1 = dictValue1;
    }

    public void setDictValue2(String dictValue2) {
        this.dictValue2 = dictValue2;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
}
