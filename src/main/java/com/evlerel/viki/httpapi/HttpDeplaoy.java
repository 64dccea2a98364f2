/*
 * Holds the configuration parameters that the server returns for the getParam action. Gson fills
 * the public fields by name from the JSON reply, so each field name must match the server's key
 * exactly.
 */
package com.evlerel.viki.httpapi;

/**
 * 获取配置参数
 */
public class HttpDeplaoy {
	public int  status;
	//状态： 0未使用， 1测试成功， -1测试失败
	public int unit;
	// 流量单位， 1byte, 2KB, 3MB, 4GB
	public int allowed;
	// 可用流量
	public int app_data;
	// 已用APP流量
	public int everyday_upload;
	// 每日上传流量
	public String ps_24hour;
	// GPRS全天时间段
	public String cs_24hour;
	//语音可用时间段
	public int err_code;
	/**
	 * err_code and err_msg carry the server's error result alongside the parameters; a default
	 * instance has err_code 0 and null strings.
	 */
	public int interval;
	// 拨测任务时隔
	public int weak_cover_2g_last;
	//2G弱覆盖时连续采集次数
	public int idle_interval;
	// 空闲轮训时隔
	public String err_msg;
	public int cs_interval;
	// 话音业务拨测时隔
	public int weak_cover_3g;
	// 3G弱覆盖信号强度域
	public int region;
	// 所属省份在流量计中的标识
	public int weak_cover_3g_last;
	//3G弱覆盖时连续采集次数
	public int offline_dedicated;
	// 专用信道掉线检测标志
	public int offline_2g;
	// 2G感知掉线检测门限（秒）
	public int offline_3g;
	// 3G感知掉线检测门限（秒）
	public int file_size;
	// 单个上报文件大小限制
	public int weak_cover_2g;
	// 2G弱覆盖信号强度域
	public int ps_interval;
	// 流量业务拨测时隔
	
}
