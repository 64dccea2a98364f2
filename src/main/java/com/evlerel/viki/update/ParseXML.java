/*
 * SAX handler that turns config.xml into a list of UpdateFiles. Each files element starts a new
 * entry from its name and executable attributes, an md5 element fills that entry's MD5 from
 * collected text, and the end of files appends the entry. The list is created in startDocument, so
 * getUpdateFilesList returns null before parsing.
 */
package com.evlerel.viki.update;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseXML extends DefaultHandler {
	private List<UpdateFiles> updateFilesList;//存放需要升级的程序列表
	private UpdateFiles updateFiles;	
		
	/**
	 * Cleared only when an md5 element ends, so the MD5 is all character data since the previous
	 * md5 end, trimmed.
	 */
	private StringBuffer buffer = new StringBuffer();//存放配置文件键值的内容

	public List<UpdateFiles> getUpdateFilesList() {
		return updateFilesList;
	}

	// 读取文档字符串
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		buffer.append(ch, start, length);
		super.characters(ch, start, length);
	}
	// 元素结束读取
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Element names are matched on localName, ignoring case.
		if("files".equalsIgnoreCase(localName)){
			updateFilesList.add(updateFiles);
		}else if("md5".equalsIgnoreCase(localName)){
			updateFiles.setServerMD5(buffer.toString().trim());
			buffer.delete(0, buffer.length());
		}
		super.endElement(uri, localName, qName);
	}
	//开始解析文档
	@Override
	public void startDocument() throws SAXException {
		updateFilesList = new ArrayList<UpdateFiles>();
	}
	//开始读入元素名及属性
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		if("files".equalsIgnoreCase(localName)){
			updateFiles = new UpdateFiles();
			updateFiles.setServerApkName(attributes.getValue("name").trim());
			//是否需要执行属性
			if("TRUE".equalsIgnoreCase(attributes.getValue("executable").trim())){
				updateFiles.setFileExecutable(true);
			}else{
				updateFiles.setFileExecutable(false);
			}
		}
		super.startElement(uri, localName, qName, attributes);
	}

}
