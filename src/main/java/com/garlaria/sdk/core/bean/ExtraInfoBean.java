/*
 * Mutable holder of nine string slots, value1 through value9, each paired with a getter and a
 * setter that read or replace it directly.
 */
package com.garlaria.sdk.core.bean;

public class ExtraInfoBean {
    /**
     * Every slot starts as the text "0" rather than null, so a slot no one has set reads back as
     * "0". The setters store whatever they are given, including null or an empty string.
     */
    private String value1="0";
    private String value2="0";
    private String value3="0";
    private String value4="0";
    private String value5="0";
    private String value6="0";
    private String value7="0";
    private String value8="0";
    private String value9="0";
    public String getValue1() {
        return value1;
    }
    public void setValue1(String value1) {
        this.value1 = value1;
    }
    public String getValue2() {
        return value2;
    }
    public void setValue2(String value2) {
        this.value2 = value2;
    }
    public String getValue3() {
        return value3;
    }
    public void setValue3(String value3) {
        this.value3 = value3;
    }
    public String getValue4() {
        return value4;
    }
    public void setValue4(String value4) {
        this.value4 = value4;
    }
    public String getValue5() {
        return value5;
    }
    public void setValue5(String value5) {
        this.value5 = value5;
    }
    public String getValue6() {
        return value6;
    }
    public void setValue6(String value6) {
        this.value6 = value6;
    }
    public String getValue7() {
        return value7;
    }
    public void setValue7(String value7) {
        this.value7 = value7;
    }
    public String getValue8() {
        return value8;
    }
    public void setValue8(String value8) {
        this.value8 = value8;
    }
    public String getValue9() {
        return value9;
    }
    public void setValue9(String value9) {
        this.value9 = value9;
    }
    
    
}
