/*
 * Turns JSON reply strings into the two reward bean types with Gson, building a fresh Gson on each
 * call; callers decide what a null result means.
 */
package com.evlerel.viki.gx;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class HttpApiJson {
    public static receiveTrafficCurrencyBean receiveTrafficCurrencyParser(String jStr) {

        Gson gsonGroup = new Gson();

        // The TypeToken supplies the target type. Fields missing from the JSON keep their Java
        // defaults, so a reply without success yields success == false.
        receiveTrafficCurrencyBean results = gsonGroup.fromJson(jStr,
                new TypeToken<receiveTrafficCurrencyBean>() {
                }.getType());

        return results;
    }
    //解析查询是否有流量币接口的返回
    public static reqestTrafficCurrencyBean reqestTrafficCurrencyParser(String jStr) {

        Gson gsonGroup = new Gson();

        reqestTrafficCurrencyBean results = gsonGroup.fromJson(jStr,
                new TypeToken<reqestTrafficCurrencyBean>() {
                }.getType());

        return results;
    }

}
