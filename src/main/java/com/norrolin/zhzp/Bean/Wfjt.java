/*
 * A record of twenty-nine public String fields with matching getters and no other logic, so values
 * can be set directly as well as read. Every field is text, age and driveAge included, so a caller
 * needing numbers or dates must parse them and handle null or "". The public fields and getters
 * expose the same values: a direct assignment is seen by the getter at once.
 */
package com.norrolin.zhzp.Bean;

/*
* 交通事故 (jtsgsb.asmx getjtgl_sgsbList); the keys are those addJtsg takes.
* */
public class Wfjt {

    /**
     * Field names must stay the same as the keys named above; a renamed field no longer matches
     * its key.
     */
    public String bh;
    public String unitName;
    public String unitAddress;
    public String task;
    public String driveName;
    public String age;
    public String sex;
    public String driveAge;
    public String carModel;
    public String carStatus;
    public String accidentTxt;
    public String accidentReason;
    public String accidentLose;
    public String casualty;
    public String unitSuggestion;
    public String unitDeal;
    public String safeUnit;
    public String leaderSuggestion;
    public String companyEquipment;
    /**
     * Five numbered person fields and, below, five numbered dates; there is no array form, so each
     * is read by its own getter.
     */
    public String principalPerson_1;
    public String principalPerson_2;
    public String principalPerson_3;
    public String principalPerson_4;
    public String principalPerson_5;
    /**
     * date_1 … date_5 use the same numbering 1 to 5 as the person fields.
     */
    public String date_1;
    public String date_2;
    public String date_3;
    public String date_4;
    public String date_5;

    /**
     * Getters return the public fields unchanged, with no trimming or null handling.
     */
    public String getBh() {
        return bh;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getUnitAddress() {
        return unitAddress;
    }

    public String getTask() {
        return task;
    }

    public String getDriveName() {
        return driveName;
    }

    public String getAge() {
        return age;
    }

    public String getSex() {
        return sex;
    }

    public String getDriveAge() {
        return driveAge;
    }

    public String getCarModel() {
        return carModel;
    }

    public String getCarStatus() {
        return carStatus;
    }

    public String getAccidentTxt() {
        return accidentTxt;
    }

    public String getAccidentReason() {
        return accidentReason;
    }

    public String getAccidentLose() {
        return accidentLose;
    }

    public String getCasualty() {
        return casualty;
    }

    public String getUnitSuggestion() {
        return unitSuggestion;
    }

    public String getUnitDeal() {
        return unitDeal;
    }

    public String getSafeUnit() {
        return safeUnit;
    }

    public String getLeaderSuggestion() {
        return leaderSuggestion;
    }

    public String getCompanyEquipment() {
        return companyEquipment;
    }

    public String getPrincipalPerson_1() {
        return principalPerson_1;
    }

    public String getPrincipalPerson_2() {
        return principalPerson_2;
    }

    public String getPrincipalPerson_3() {
        return principalPerson_3;
    }

    public String getPrincipalPerson_4() {
        return principalPerson_4;
    }

    public String getPrincipalPerson_5() {
        return principalPerson_5;
    }

    public String getDate_1() {
        return date_1;
    }

    public String getDate_2() {
        return date_2;
    }

    public String getDate_3() {
        return date_3;
    }

    public String getDate_4() {
        return date_4;
    }

    public String getDate_5() {
        return date_5;
    }
}
