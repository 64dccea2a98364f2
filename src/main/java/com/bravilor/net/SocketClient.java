package com.bravilor.net;

public class SocketClient
{
  //默认连接超时时间：
  private final int LOGIN_TIME_OUT = 10*1000;
  //默认读取不到数据时的超时时间：
  private final int NO_DATA_TIME_OUT = 10*1000;
  //接收缓冲区大小：
  private final int IS_BUFFER_SIZE = 2048;
  //发送缓冲区大小：
  private final int OS_BUFFER_SIZE = 2400;

}
