/*
 * A serializable holder of one name with only a getter; nothing in the class assigns realName, so
 * it stays null unless filled from outside.
 */
package com.norrolin.zhzp.AFunction.EnvironmentManage.Bean;

import java.io.Serializable;

/**
 * One user of AppService.asmx/getUserInfoList, as the inspector picker reads it: the real name.
 */
public class JcryDictBean implements Serializable {
    String realName;

    public String getRealName() {
        return realName;
    }
}
