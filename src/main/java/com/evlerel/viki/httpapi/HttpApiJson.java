/*
 * Turns the JSON text returned by the server into the four response objects that HttpApiV1 uses,
 * with one static parser per type. Each parser builds a fresh Gson, deserializes into its target
 * class through a TypeToken, and returns null when the text cannot be parsed. Callers then replace
 * that null with an empty object.
 */
package com.evlerel.viki.httpapi;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 请求结果转换类
 */
public class HttpApiJson
{
    /**
                         请求新用户反馈的结果转
     * @param jStr
     * @return
     */
    public static HttpResult reqestNewUserParser(String jStr)
    {
        HttpResult group = null ;
        try
        {
            Gson gsonGroup = new Gson();
            // Gson returns null for a null or empty input string instead of throwing, so a request
            // that came back with no body also yields null here.
            group = gsonGroup.fromJson(jStr, new TypeToken<HttpResult>()
            {}.getType());
        }
        catch (Exception e)
        {
            // A parse error is only printed; the method then falls through and returns the result,
            // which is still null.
            e.printStackTrace();
        }
        
        return group;
    }
    
    
    /**
              更新协议返回结果转换
     * @param jStr
     * @return
     */
    public static NewVersion reqestNewVersionParser(String jStr)
    {
        NewVersion group = null ;
        try
        {
            Gson gsonGroup = new Gson();
            // Fields missing from the JSON keep their Java defaults, for example err_code stays 0
            // and URL stays null.
            group = gsonGroup.fromJson(jStr, new TypeToken<NewVersion>()
            {}.getType());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return group;
    }
    
    /**
           服务器提取的配置参数的转
     * @param jStr
     * @return
     */
    public static HttpDeplaoy reqestNewDeplaoyParser(String jStr)
    {
        HttpDeplaoy group = null ;
        try
        {
            Gson gsonGroup = new Gson();
            group = gsonGroup.fromJson(jStr, new TypeToken<HttpDeplaoy>()
            {}.getType());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return group;
    }
    
    /**
                      提取业务服务器信
     * @param jStr
     * @return
     */
    public static Svrinfo reqestNewSvrinfoParser(String jStr)
    {
        Svrinfo group = null ;
        try
        {
            Gson gsonGroup = new Gson();
            group = gsonGroup.fromJson(jStr, new TypeToken<Svrinfo>()
            {}.getType());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return group;
    }
}
