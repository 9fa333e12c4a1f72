/*
 * A plain record of three public String fields with getters; all values, posttime included, are
 * kept as text and may be null.
 */
package com.norrolin.zhzp.Bean;

/*
* 双随机 record (doubleRandom.asmx getdoubleRandomList).
* */
public class Aqsj {

    public String checkName;
    public String companyName;
    public String posttime;

    public String getCheckName() {
        return checkName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getPosttime() {
        return posttime;
    }
}
