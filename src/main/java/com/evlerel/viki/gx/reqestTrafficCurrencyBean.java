package com.evlerel.viki.gx;

public class reqestTrafficCurrencyBean {
    int num;
    String err_msg;
    int err_code;
}
