package com.meldarex.network;

import android.os.Handler;
import android.util.Log;

import com.meldarex.manager.QAppMgr;
import com.meldarex.network.QNetworkPTC.ERROR;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * Owns one TCP socket to the server and a reader thread (run) that passes each 8-byte read to
 * m_Owner. connect and disConnect manage both.
 */
public class QNetworkMgr implements Runnable 
{	
	Handler mHandler;	// message handler
		
	// Socket 정보
	private static final String TAG 			= "QNetworkMgr";

	private static final int CONNECT_TIMEOUT	= 5000;
	private static final int SLEEP_TIME			= 10;
	private static final int STOP_TIME			= 100;

	// Network사용 class, 데이터
	private QAppMgr				m_Owner			= null;	// 소유자
	private Thread				m_Thread		= null;	// 패킷을 받기위한 쓰레드
	private Socket 				m_Socket		= null;	// socket 객체
	private InputStream 		m_Istream 		= null;	// socket 읽기 stream
	private OutputStream 		m_Ostream 		= null;	// socket 쓰기 stream
	public boolean 				m_bConnected	= false;// 연결 상태
	private volatile boolean	m_bRunningThread= false;// 쓰레드 구동중여부
	private ERROR				m_NetError		= ERROR.NONE;	// 에러코드값

/****************************************************************************************************/
/// 소켓 연결 초기화
/****************************************************************************************************/	
	public QNetworkMgr(QAppMgr _Owner)
	{
		m_Owner = _Owner;
		m_Socket = null;
		m_Istream = null;
		m_Ostream = null;
		m_Thread = null;
		m_bConnected = false;
		m_bRunningThread = false;
	}

	// Handler
	public void SetHandler(Handler handler)
	{
		mHandler = handler;
	}
	
/****************************************************************************************************/
/// 접속/해제	
/****************************************************************************************************/
	/**
	 * 접속 처리
	 * <br>socket 생성 및 connection수행후 읽기쓰레드 활성화
	 * @param _Host			대상 서버 host name or ip address
	 * @param _iPort		대상 port
	 * @return
	 * <br>true			connection 성공
	 * <br>false		connection 실패
	 */
	public boolean connect(String _Host, int _iPort)
	{
		// 소켓 생성및 접속
		if(!socketCreate(_Host, _iPort)) {
			// This stops any reader thread left from an earlier connection and leaves the flags
			// cleared.
			disConnect();
			return false;
		}
		// The login goes out before the reader thread starts. Its reply waits in the socket buffer
		// until run() reads it.
		m_Owner.sendLogin();
		// 쓰레드 구동
		threadStart();
		
		return true;
	}
	/**
	 * 해제 처리
	 * <br>쓰레드 중지 및 socket close
	 */
	public void disConnect()
	{		  
		// Cleared first so that isConnected() is false and readData refuses to read while the
		// socket closes.
		m_bConnected = false;
		
		// 소켓 종료
		socketClose();

		// 쓰레드 중지
		threadStop();
		
		networkDebug("disConnect", "disConnect!!!!", ERROR.NONE);
	}
	/**
	 * 접속상태 return
	 * @return
	 * <br>true	접속연결된 상태
	 * <br>false	접속해제된 상태
	 */
	public boolean isConnected()
	{
		// Needs both the flag and a socket object. socketClose nulls the socket even when close
		// throws, so a failed close still reads as disconnected.
		return m_bConnected && m_Socket != null;
	}

/****************************************************************************************************/
/// Socket 생성 및 Close
/****************************************************************************************************/
	/**
	 * socket 생성
	 * <br>기등록되어있는 socket 제거후 새롭게 생성한다.
	 * @param _Host			대상 서버 host name or ip address
	 * @param _iPort		대상 port
	 * @return	 
	 * <br>true	생성 성공
	 * <br>false	생성 실패
	 */
	private boolean socketCreate(String _Host, int _iPort)
	{
		// 기존 socket명시적 닫기
		socketClose();
		// Stays false until both streams are obtained, so a half-built socket never reports
		// connected.
		m_bConnected = false;
		
		// socket새로 생성
		try {
			SocketAddress Address = new InetSocketAddress(_Host, _iPort);
			
			m_Socket = new Socket();
			// Waits up to CONNECT_TIMEOUT (5000 ms). It throws on timeout, refusal or an
			// unresolvable host.
			m_Socket.connect(Address, CONNECT_TIMEOUT);
		}catch(Exception e) {
			networkDebug("NewSocket fail", e, ERROR.CONNECT_SOCKET);
			// Only a connect failure asks the owner to reconnect. A stream failure just returns
			// false, and connect() then disconnects.
			m_Owner.doReConnect();
			return false;
		}

		// i/o stream생성
		try {
			m_Istream = m_Socket.getInputStream();
			m_Ostream = m_Socket.getOutputStream();
		}catch(Exception e) {
			networkDebug("get InputStream, OutputStream fail", e, ERROR.GET_STREAM);
			return false;
		}
		
		m_bConnected = true;
		// Cleared on every successful connect.
		m_Owner.dontTouch = false;
		
		return true;
	}
	/**
	 * socket 닫기
	 */
	private void socketClose()
	{
		m_bConnected = false;
		
		// Nothing to close: the streams are only set once a socket exists.
		if(m_Socket == null) {
			return;
		}
		
		try {
			// stream 종료
			if(m_Istream != null) {
				m_Istream.close();
			}

			if(m_Ostream != null) {
				m_Ostream.close();
			}

			// Socket 종료
			m_Socket.close();
			m_Socket = null;
		}catch (IOException e) {
			networkDebug("Socket close fail", e, ERROR.CLOSE_SOCKET);
		}finally {
			// Drops all three references even when a close throws, so the next socketCreate starts
			// from nothing.
			m_Istream = null;
			m_Ostream = null;
			m_Socket = null;
		}		
	}

/****************************************************************************************************/
/// 쓰레드 start / stop
/****************************************************************************************************/
	/**
	 * 읽기 수행용 쓰레드 시작
	 * <br>1. 기동중인 쓰레드 제거후
	 * <br>2. 쓰레드 구동
	 * <br>
	 * <br>run()로 수행됨.
	 */
	private void threadStart()
	{
		//기존에 쓰레드 종료
		threadStop();

		// 구동 flag설정
		m_bRunningThread = true;
		
		// 쓰레드 생성및 구동
		m_Thread = new Thread(this);
		m_Thread.start();
	}
	/**
	 * 쓰레드 종료
	 * <br>기동중인 쓰레드 종료처리
	 */
	private void threadStop()
	{
		// 기존 쓰레드 종료처리
		if(m_Thread != null) {
			// Signals the loop, waits STOP_TIME (100 ms), then waits for the old thread to leave
			// run() after its current readData, so that only one thread reads the socket. A stop
			// from the reader thread itself (a reconnect it started) does not wait: run() ends it
			// once another thread has taken its place.
			m_bRunningThread = false;
			threadSleep(STOP_TIME);
			if(m_Thread != Thread.currentThread()) {
				try {
					m_Thread.join();
				}catch (InterruptedException e) {
					networkDebug("join fail", e, ERROR.THREAD_SLEEP);
				}
			}
		}
	}
	/**
	 * 쓰레드 sleep
	 * @param _iTime		sleep처리할 시간 (1/1000초 단위)
	 */
	private void threadSleep(int _iTime)
	{
		try {
			Thread.sleep(_iTime);
		}catch (Exception e) {
			networkDebug("sleep fail", e, ERROR.THREAD_SLEEP);
		}
	}
	
/****************************************************************************************************/
/// 쓰레드 구동 : 패킷 읽기 처리
/****************************************************************************************************/
	/**
	 * <pre>
	 * 수신 쓰레드 메인
	 *  구동중인 동안 8바이트씩 읽어 소유자에게 전달
	 */
	public void run()
	{
		// Each pass reads one 8-byte block. A null result (not connected, too many short reads, or
		// an error) is skipped, and the loop goes on while the flag is set and this is the
		// manager's reader thread.
		while(m_bRunningThread && m_Thread == Thread.currentThread()) {
			Thread.yield();
			// header 읽기
			byte[] buf = readData(QNetworkPTC.RECV_HEAD_SIZE);
			if(buf != null) {
				m_Owner.onReceive(buf);
			}
		}
	}
    /**
     * 읽기
     * @param _ISize 최종적으로 입력되는 사이즈가 됐을때까지 계속입력 
     * @return
     * null 	실패
     * byte[]	성공
     */
	public byte[] readData(int _ISize) {
		if(!isConnected()) {
			networkDebug("ReadData", "Not Connected!!", ERROR.CONNECT_NOT);
			return null;
		}

		byte[] rbuffer = new byte[_ISize];
		int nReceived = 0;
		int nRead = 0;
		int nAttemptCount = 0;

		try {
			while(nReceived < _ISize) { // 버퍼사이즈가 rbuffer하고 다를경우 반복
				// read may return fewer bytes than asked for, so each call appends at offset
				// nReceived.
				nRead = m_Istream.read(rbuffer, nReceived, _ISize - nReceived);
				// -1 means the peer closed the stream, so the owner is asked to reconnect.
				if(nRead <= -1) {
					networkDebug("ReadData", "Socket Error : " + nRead, ERROR.READ_BUF_SIZE);
					m_Owner.doReConnect();
					return null;
				}else {
					nReceived += nRead;
					if(nReceived == _ISize) {
						break;
					}else {                                 
						// Each short read counts once and sleeps SLEEP_TIME. The sixth short read
						// drops the bytes, e.g. 8 bytes arriving one per read fail after 6, and
						// asks the owner to reconnect, since the stream is no longer aligned.
						nAttemptCount++;
						if(nAttemptCount > QNetworkPTC.RECV_ATTEMPT_CNT) {
							networkDebug("ReadData", "getData tri time over",ERROR.ATTEMPT_MAX );
							m_Owner.doReConnect();
							return null;
						}                       
						threadSleep(SLEEP_TIME);
					}
				}
			}
			Log.e(TAG, "길이" + nReceived + "오더ID : " + m_Owner.testorderid);
		} catch (Exception e) {
			// An exception yields null. While still connected (a reset, not our own close) the
			// owner is asked to reconnect.
			networkDebug("ReadData", e, ERROR.READ_SOCKETERROR);
			if(isConnected())
				m_Owner.doReConnect();
			rbuffer = null;
		}
		return rbuffer;
	}
	/**
	 * 보내기
	 * @param _buf
	 * 보낼패킷
	 * @return
	 * true  	성공
	 * false 	실패
	 */
	public boolean sendData(byte[] _buf) {
		boolean bResult = false;

		// A null buffer and a disconnected socket both return false. Only the null case logs.
		if(_buf == null) {
			networkDebug("SendData", "Empty Buffer!", ERROR.SEND_SOCKETERROR);
			
		}else if(isConnected()){
			try {
				m_Ostream.write(_buf);		// 패킷 보내기
				m_Ostream.flush();
				bResult = true;				
			}catch(Exception e) {
				networkDebug("SendData", e, ERROR.SEND_SOCKETERROR);
				bResult = false;
			}
		}
		return bResult;
	}


	
/****************************************************************************************************/
/// 에러처리
/****************************************************************************************************/
	// 에러코드 set
	/**
	 * <pre>
	 * 1. manager에서 명시적으로 발생하는 에러를 위해
	 * 2. class가 처리한 마지막 에러코드를 얻기위해
	 * </pre>
	 * @param _NetError
	 */
	private void setLastError(ERROR _NetError)
	{
		m_NetError = _NetError;
	}
	// 에러코드 get
	/**
	 * <pre>
	 * class가 처리한 마지막 에러코드를 얻기위해
	 * </pre>
	 */	
	public ERROR getLastError()
	{
		return m_NetError;
	}
	// 에러처리 LOG
	/**
	 * <pre>
	 * 1. 최종에러코드 저장
	 * 2. 발생에러 LOG처리
	 * </pre>
	 * @param _ErrPoint
	 * @param _ErrMsg
	 * @param _NetError
	 */
	private void networkDebug(String _ErrPoint, String _ErrMsg, ERROR _NetError)
	{
		// 서버에러코드 확인
		if (_NetError != ERROR.NONE) {
			setLastError(_NetError);
		}
		Log.e(TAG, "NetMgr Error :: "+_ErrPoint+", error = "+_ErrMsg+", err_code = "+_NetError);
	}
	// 에러처리 LOG
	/**
	 * <pre>
	 * 1. 최종에러코드 저장
	 * 2. 발생에러 LOG처리
	 * </pre>
	 * @param _ErrPoint
	 * @param _e
	 * @param _NetError
	 */
	private void networkDebug(String _ErrPoint, Exception _e, ERROR _NetError)
	{
		// 서버에러코드 확인
		if (_NetError != ERROR.NONE) {
			setLastError(_NetError);
		}
		Log.e(TAG, "NetMgr Error :: "+_ErrPoint+", error = "+_e.toString()+", err_code = "+_NetError);
	}
}
