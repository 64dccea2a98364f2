/*
 * Parses an XML server-description file into a ServerInfoBean and, separately, pulls runtime
 * settings from a server into the stored sync configuration. Constructing a ServerReader
 * immediately runs reader, which feeds the file through a SAX parser with this object as handler;
 * startElement, characters and endElement then fill serInfo, which getSerInfo returns afterwards.
 * The text buffer sb is static, so every instance and any concurrent parse share it.
 * readserverconfig does not depend on parsing: it loads the saved SyncLog, copies the fetched
 * values into it when the status matches, saves it and broadcasts a config change.
 */
package com.evlerel.util;

import android.content.Context;
import android.util.Log;

import com.evlerel.task.call.PhoneUtils;
import com.evlerel.viki.httpapi.HttpApiV1;
import com.evlerel.viki.httpapi.HttpDeplaoy;
import com.evlerel.viki.manager.BroadCastManager;
import com.evlerel.viki.manager.SyncLogManager;
import com.evlerel.viki.service.data.SyncLog;
import com.bravilor.bean.ServerInfoBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ServerReader extends DefaultHandler {

	private static Map<String,String> map;
	private static StringBuilder sb= new StringBuilder();
    private static  SyncLog synccofing;

    private String content; // 暂时存储文本节点的值
    private ServerInfoBean serInfo; // 解析得到的服务器信息

    private String code_id;
    private String cn_name;

    /**
     * The bean is ready as soon as the constructor returns; parse failures are only printed, so
     * getSerInfo may then return null or a partly filled bean.
     */
    public ServerReader(File file){
        reader(file.getAbsolutePath());
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // 清空文本缓存，遇到开始标签<svrinfo>时新建对象
    	sb.setLength(0);
        if (qName.equals("svrinfo")) {
            // A second svrinfo element replaces the earlier bean, so only the last one survives;
            // the field tags must sit inside svrinfo because serInfo is created only here.
            serInfo = new ServerInfoBean();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
    	content=sb.append(ch, start, length).toString();
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // 根据结束标签把文本值写入serInfo
        if (qName.equals("ipaddr")) {
            // Values are stored as the raw, untrimmed text, and content is read only on these
            // closing tags, so any other element name is ignored.
            serInfo.setIpaddr(content);
        } else if (qName.equals("port")) {
            serInfo.setPort(content);
        } else if (qName.equals("account")) {
            serInfo.setAccount(content);
        } else if (qName.equals("password")) {
            serInfo.setPassword(content);
        } else if (qName.equals("svctype")) {
            serInfo.setSvctype(content);
        } else if (qName.equals("svrinfo")) {
            setSerInfo(serInfo);
        }
    }

    public ServerInfoBean getSerInfo() {
        return serInfo;
    }

    public void setSerInfo(ServerInfoBean serInfo) {
        this.serInfo = serInfo;
    }

    public void reader(String pathfile) {
        InputStream inStream = null;
        InputStreamReader reader = null;
        try {

           // The bytes are decoded as UTF-8 here whatever encoding the XML declares, because an
           // InputSource built from a Reader takes the characters as given.
           inStream = new FileInputStream(pathfile);
           reader = new InputStreamReader(inStream, "UTF-8");
           InputSource source = new InputSource(reader);
            // 创建解析工厂
            SAXParserFactory saxfac = SAXParserFactory.newInstance();
            SAXParser saxParser = saxfac.newSAXParser();
            // 开始解析
            saxParser.parse(source, this);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the reader also closes the wrapped stream, so the second close is a guarded
            // repeat.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void readserverconfig(Context context,String ftpIP,int ftpPort){

        // synccofing is static and reloaded on each call, so every update starts from the last
        // saved config.
        synccofing=SyncLogManager.getInstance(context).LoadCurrentConfig();
	    HttpDeplaoy deplaoy=HttpApiV1.getConfigParams(context,ftpIP);
	    int status = deplaoy.status;
	    // Each flag is true only when the server sends exactly 1; 0 or any other value becomes
	    // false.
	    Boolean serverpower = deplaoy.allowed==1;    
	    Boolean appinfopower=deplaoy.app_data==1;   
	    Boolean islogupload=deplaoy.everyday_upload==1;
		Log.d("tag", "-----;\';\';\';\'peizhi"+deplaoy.status);
	    PhoneUtils.saveTraceToFile("[[[[]]]]][[[[[[[[[[]]]]]]"+status, context);
	    // Only this exact status value is taken as success; any other value goes to the else
	    // branch.
	    if(status==268505248){
	    	Log.d("tag", ".,.,.,.,.,.,.,.,.,.peizhi"+deplaoy.status);
	    	PhoneUtils.saveTraceToFile("获取配置文件成功", context);
	    	synccofing.setSyncTime(PhoneUtils.GetCurrentDay());
		    synccofing.setServerpower(serverpower);
		    synccofing.setCsValue(deplaoy.cs_24hour);
		    synccofing.setPsValue(deplaoy.ps_24hour);
		    synccofing.setAppinfoPower(appinfopower);
		    synccofing.setLogidletime(deplaoy.idle_interval);
		    synccofing.setLogcstime(deplaoy.cs_interval);
		    synccofing.setLogpstime(deplaoy.ps_interval);
		    synccofing.setRateskip(deplaoy.interval);
		    synccofing.setRatekeep(deplaoy.unit);
		    synccofing.setGsmweektime(deplaoy.weak_cover_2g_last);
		    synccofing.setWcdmaweektime(deplaoy.weak_cover_3g_last);
		    synccofing.setGsmoffnetvalue(deplaoy.offline_2g);
		    synccofing.setWcdmaoffnetvalue(deplaoy.offline_3g);
		    synccofing.setOffnettime(deplaoy.offline_dedicated);
		    synccofing.setGsmweekvalue(deplaoy.weak_cover_2g);
		    synccofing.setWcdmaweekvalue(deplaoy.weak_cover_3g);
		    synccofing.setIslogupload(islogupload);
		    synccofing.setLogmaxsize(deplaoy.file_size);
	    }else{
	    	Log.d("tag", "获取配置文件失败");
	    	// On failure the fetched values are not applied and the sync time is set to 1, while
	    	// every other saved setting keeps its previous value.
	    	synccofing.setSyncTime(1L);
	    	PhoneUtils.saveTraceToFile("获取配置文件失败", context);
	    }
	    // Saving and broadcasting run on both branches, so listeners are notified even when the
	    // fetch did not succeed.
	    SyncLogManager.getInstance(context).SaveSyncLog(synccofing);
	    BroadCastManager.SentConfigChanged(context);
	}
 

}
