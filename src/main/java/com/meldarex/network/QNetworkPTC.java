package com.meldarex.network;

public class QNetworkPTC 
{
	public enum ERROR {
		// no error
		NONE,
		
		// system error
		CONNECT_SOCKET,
		CLOSE_SOCKET,
		CONNECT_NOT,
		ATTEMPT_MAX,
		READ_BUF_SIZE,
		READ_SOCKETERROR,
		SEND_SOCKETERROR,
		
		GET_STREAM,
		THREAD_SLEEP,
		
		NOT_HADE,
	}
	
	// 요청 헤드 길이 (ASCII)
	public static final int SEND_HEAD_SIZE			= 8;

	// 응답 헤드 길이 (ASCII)
	public static final int RECV_HEAD_SIZE			= 8;
	public static final int RECV_MONEY_SIZE			= 40;
	/**
	 * The number of short reads readData tolerates in one call; one more returns null.
	 */
	public static final int RECV_ATTEMPT_CNT		= 5;
	
}
