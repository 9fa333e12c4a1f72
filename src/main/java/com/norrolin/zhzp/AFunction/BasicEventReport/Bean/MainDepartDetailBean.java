/*
 * Holds one category entry as four strings fixed by the constructor. It has getters only and no
 * setters, so an instance never changes after it is built and can be handed between lists and
 * screens as is.
 */
package com.norrolin.zhzp.AFunction.BasicEventReport.Bean;

import java.io.Serializable;

/**
 * One main unit category of the unit picker, an entry of dictionary board 10 (pubService
 * getDictList). id is sent on as the classid of getdepartNew; "999" stands for all units.
 */
public class MainDepartDetailBean implements Serializable {
    String dictName, dictValue1, dictValue2, id;

    /**
     * The parameters are taken in the same order as the fields: name, the two values, then id.
     */
    public MainDepartDetailBean(String dictName, String dictValue1, String dictValue2, String id) {
        this.dictName = dictName;
        this.dictValue1 = dictValue1;
        this.dictValue2 = dictValue2;
        this.id = id;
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

    public String getId() {
        return id;
    }
}
