/*
 * Carries one serial chunk: the port path, either raw bytes or text, and in mRecOrSend the byte
 * count or size.
 */
package com.velreren.bigexchange.serialport;

public class ComBean {
	/**
	 * Holds the whole read buffer; only the first mRecOrSend bytes are data.
	 */
	public byte[] bRec;
	public String sComPort;
	public int mRecOrSend=0;
	public String mRecValue;//接收到的数据内容
	
	public ComBean(String sPort, byte[] buffer, int size)
	{
		sComPort=sPort;
		bRec = buffer;
		mRecOrSend=size;
	}
	
	public ComBean(String sPort, String sValue, int size)
	{
		sComPort=sPort;
		mRecValue=sValue;
		mRecOrSend=size;
	}
}
