/*
 * Collects a rider's name, bank details, vehicle type and phone number, then runs a phone identity
 * check in a WebView and forwards the combined result to the server. Form values and web results
 * meet in m_AppMgr.m_Certifiled, a ten-slot array. The continue button fills slots 0, 2, 3 and 5
 * to 8, and the JsObject callbacks fill slots 1, 4 and 9. Once the result page loads, injected
 * scripts hand its hidden values to JsObject, and a result containing "Y" triggers
 * sendCertifiledInfo. The server's answer comes back through onRecvCertifiled, which either
 * restarts the app or shows a failure alert.
 */
package com.meldarex.activity;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.meldarex.manager.QAppMgr;
import com.meldarex.manager.QPTCMgr;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class QRider_Certifiled1 extends QBaseActivity implements
		OnClickListener {

	static final int DIALOG_1 = 0;
	EditText et_name;
	TextView text;
	LayoutInflater inflater;
	private WebView mWebView;
	Spinner sp1;
	Spinner sp2;
	EditText editname;
	EditText editaccountname;
	EditText editaccountnumber;
	EditText editsmart;
	EditText editphone;
	String PhoneNum;
	/**
	 * Copied from m_AppMgr.m_kmcID[0] and [1] when the web step starts. Both the WebView post and
	 * SendPost send them as cpId and urlCode.
	 */
	public String m_cpid = "";
	public String m_urlcode = "";
	/**
	 * Codes from arr_bank_value, picked by the bank spinner's position, so that array must line up
	 * one-to-one with arr_bank_list.
	 */
	int[] items = null;
	String postdata = null;
	Button btn_continue;
	Button btn_close;

	// Life Cycle
	// ^^//////////////////////////////////////////////////////////////////////////////////////////
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup_certified1);

		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		PhoneNum = mTelephonyMgr.getLine1Number();
		if (PhoneNum == null)	// no number on the device: the one the app logged in with
			PhoneNum = m_AppMgr.m_PhoneNumber;
		// The country prefix is swapped for a leading 0, so "+821000000000" becomes "01000000000".
		// The result is kept as the number sent to the web check.
		m_AppMgr.m_PhoneNumber = PhoneNum.replace("+82", "0");
		// Any exception from the connection check or the connect swaps in the instance from
		// QAppMgr.getInstance; the connect is not retried.
		try {
			if (!m_AppMgr.m_NetMgr.isConnected())
			{
				m_AppMgr.doConnect();
			}
		}
		catch (Exception e)
		{
			m_AppMgr = QAppMgr.getInstance(this);
		}
		
		init();
		// A new array on each creation, so values from an earlier attempt do not carry into this
		// one.
		m_AppMgr.m_Certifiled = new String[10];
		m_AppMgr.m_CurScreenMode = QPTCMgr.SCREEN_MODE.NONE;

		
		// The local copy may still carry +82, so it is normalized here again. It is then formatted
		// with separators for the read-only box, and slot 3 later strips the dashes back out.
		if (PhoneNum.contains("+")) {
			PhoneNum = PhoneNum.replace("+82", "0");
		}
		PhoneNum = PhoneNumberUtils.formatNumber(PhoneNum);
		editsmart.setText(PhoneNum);
		m_AppMgr.m_certif = this;
	}

	// Override Method ^^//////////////////////////////////////////////////////////////////////////////////////////
	public void init() {

		sp1 = (Spinner) findViewById(R.id.sp_certitied_cartype);
		sp2 = (Spinner) findViewById(R.id.sp_bankname);
		editphone = (EditText) findViewById(R.id.editphone);
		editaccountname = (EditText) findViewById(R.id.edaccountname);
		editaccountnumber = (EditText) findViewById(R.id.edaccountnumber);
		editsmart = (EditText) findViewById(R.id.editsmart);
		editname = (EditText) findViewById(R.id.editname);
		btn_continue = (Button) findViewById(R.id.btn_continu);
		btn_close = (Button) findViewById(R.id.btn_close);
		btn_continue.setOnClickListener(this);
		btn_close.setOnClickListener(this);

		editsmart.setFocusable(false);
		editsmart.setClickable(false);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.arr_rider_type,
				android.R.layout.simple_spinner_item);
		ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(
				this, R.array.arr_bank_list,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp1.setAdapter(adapter);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp2.setAdapter(adapter1);
		items = getResources().getIntArray(R.array.arr_bank_value);

	}

	// Override Method ^^//////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_continu:

			int tmpbank = sp2.getSelectedItemPosition();
			
			// Slots are written before validation, so a rejected attempt still overwrites them.
			// The next press rewrites the same slots.
			m_AppMgr.m_Certifiled[0] = editname.getText().toString();
			m_AppMgr.m_Certifiled[2] = editphone.getText().toString();
			m_AppMgr.m_Certifiled[3] = PhoneNum.replace("-", "");
			m_AppMgr.m_Certifiled[5] = editaccountname.getText().toString();
			m_AppMgr.m_Certifiled[6] = editaccountnumber.getText().toString();
			m_AppMgr.m_Certifiled[7] = Integer.toString(sp1.getSelectedItemPosition());
			// The bank spinner's position indexes items, so position 2 stores items[2] as text.
			// Slot 7, by contrast, keeps the raw vehicle-type position.
			m_AppMgr.m_Certifiled[8] = Integer.toString(items[tmpbank]);
			
			// Checks run in order and stop at the first failure. The name and the account holder
			// need at least 2 characters, and the account number needs at least 5. A failure shows
			// a toast and stays on the form.
			if(editname.getText().toString().length() < 2)
			{
				Toast.makeText(getApplicationContext(), "이름을 입력하세요", Toast.LENGTH_LONG).show();
				break;
			}
			
			if(editaccountname.getText().toString().length() < 2)
			{
				Toast.makeText(getApplicationContext(), "예금주 명을 입력하세요", Toast.LENGTH_LONG).show();
				break;
			}
			
			if(editaccountnumber.getText().toString().length() < 5)
			{
				Toast.makeText(getApplicationContext(), "계좌번호를 입력하세요!", Toast.LENGTH_LONG).show();
				break;
			}
			
						// Swaps the form for the web layout inside the same activity. The form
						// widgets leave the screen, which is why their values were copied first.
						setContentView(R.layout.screen_certifiled);
						mWebView = (WebView) findViewById(R.id.webview);
						mWebView.setWebChromeClient(new WebChromeClient());
						mWebView.getSettings().setJavaScriptEnabled(true);
						
						m_cpid = m_AppMgr.m_kmcID[0];
						m_urlcode = m_AppMgr.m_kmcID[1];

						// Fields are joined without URL encoding. getBytes then converts the body
						// using the platform's default charset.
						postdata = "cpId=" + m_cpid + "&urlCode=" + m_urlcode	+ "&phoneNo="	+ m_AppMgr.m_PhoneNumber;
						mWebView.postUrl("http://203.0.113.10:8001/kmcis_web_sample_step02.asp", postdata.getBytes());

						mWebView.setWebViewClient(new WebViewClientClass());
						// Five separate bridge objects, one per injected script name. Each script
						// calls only its own object, and all of them write to the same
						// m_Certifiled array.
						mWebView.addJavascriptInterface(new JsObject(),"injectedObject1");
						mWebView.addJavascriptInterface(new JsObject(),"injectedObject2");
						mWebView.addJavascriptInterface(new JsObject(),"injectedObject3");
						mWebView.addJavascriptInterface(new JsObject(),"injectedObject4");
						mWebView.addJavascriptInterface(new JsObject(),"injectedObject5");
			
			
			break;
		case R.id.btn_close:
			finish();
			ProcessKill();

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView's history. Only when there is no history, or before
		// the web step, does the default handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView != null && mWebView.canGoBack()) {
				mWebView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRecvCertifiled(Message msg) 
	{		
		// A value of m_nCertifiler above zero is treated as success.
		if(m_AppMgr.m_nCertifiler > 0)
		{	
	    	new AlertDialog.Builder(QRider_Certifiled1.this)
	    	.setTitle("본인확인")
	    	.setMessage("정상적으로 처리 되었습니다!\n프로그램을 재 시작합니다!")
	    	.setNeutralButton("닫기", new DialogInterface.OnClickListener() 
	    	{
	    	    public void onClick(DialogInterface dlg, int which) 
	    	    {    	        
	    	       	Context mContext = getApplicationContext(); 
	    	    	// Schedules a relaunch of this same intent 5000 ms from now, then finishes and
	    	    	// kills the process. The alarm is held by the system, so the app starts again
	    	    	// about five seconds later.
	    	    	PendingIntent i = PendingIntent.getActivity(mContext, 0, new Intent(getIntent()), 0); 
	    	    	AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE); 
	    	    	am.set(AlarmManager.RTC, System.currentTimeMillis() + 5000, i); 
	    	    	
					moveTaskToBack(true);	        	
					finish();
			        android.os.Process.killProcess(android.os.Process.myPid());	    	        	
	    	    }
	    	})	   	
	    	.show();   	
		}
		else
		{
			m_AppMgr.ViewAlert("본인확인", "실패 하였습니다!\n정보를 확인후 다시 시도하세요!", QPTCMgr.ALERT_OPTION.RIDER_INFO);
		}		
	}	
	  
	// KILL 메서드   
	@Override
	public void ProcessKill()
	{    	
		finish();
		
	 	// Below Froyo the package is restarted at once; from Froyo on, restartPackage is left to a
	 	// background thread.
	 	if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) 
	 	{
	 		ActivityManager am=(ActivityManager)getSystemService(ACTIVITY_SERVICE);  
	 		am.restartPackage(getPackageName());
		}
	 	else
	 	{
	 		Thread thread = new Thread(new Runnable()
	 		{  
	 			public void run() 
	 			{   
	 				ActivityManager am=(ActivityManager)getSystemService(ACTIVITY_SERVICE); 
	 				String name = getApplicationInfo().processName;

	 				// Polls the running-process list with no exit condition. While this app's
	 				// process is above background importance, the thread yields and looks again;
	 				// once it drops to background or lower, it calls restartPackage. The break
	 				// stops each scan at the first process with this app's name.
	 				while (true) 
	 				{    
	 					List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();    
	 					for(ActivityManager.RunningAppProcessInfo i: list) 
	 					{     
	 						if(i.processName.equals(name)) 
	 						{      
	 							if(i.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) 
	 							{        
	 								am.restartPackage(getPackageName());      
	 							} 
	 							else 
	 							{        
	 								Thread.yield();      
	 							}     
	 							break;
	 						}    
	 					}   
	 				}  
	 			}
	 		}, "Process Killer");  
		
	 		thread.start();
	 	}		
	}

	// Class 영역// ////////////////////////////////////////////////////////////////////////////////////////////////
	private class SendPost extends AsyncTask<Void, Void, String> 
	{
		@Override
	    protected String doInBackground(Void... unused) 
	    {
			return executeClient();
	    }
	  
	    @Override
		protected void onPostExecute(String result) 
		{
	    	
		}
		  
		/**
		 * Builds a form POST with cpId, urlCode and the device line number, leaving the other
		 * fields empty, with 5 s connect and read timeouts. On success it returns the charset of
		 * the request entity, and on a protocol or I/O error it returns null. The response body is
		 * never read.
		 */
		public String executeClient() 
		{
			SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
			Date currentTime = new Date();
			String mTime = mSimpleDateFormat.format(currentTime);
			Random generator = new Random();
			TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String PhoneNum = mTelephonyMgr.getLine1Number();

			ArrayList<NameValuePair> post = new ArrayList<NameValuePair>();
			post.add(new BasicNameValuePair("cpId", m_cpid));
			post.add(new BasicNameValuePair("urlCode", m_urlcode));
			post.add(new BasicNameValuePair("certNum", ""));
			post.add(new BasicNameValuePair("date", ""));
			post.add(new BasicNameValuePair("certMet", ""));
			post.add(new BasicNameValuePair("nation", ""));
			post.add(new BasicNameValuePair("gender", ""));
			post.add(new BasicNameValuePair("birthDay", ""));
			post.add(new BasicNameValuePair("phoneNo", PhoneNum));
			post.add(new BasicNameValuePair("phoneCorp", ""));
			post.add(new BasicNameValuePair("plusInfo", ""));
			post.add(new BasicNameValuePair("extendVar", ""));
			post.add(new BasicNameValuePair("tr_url", ""));
			
			
			  
			HttpClient client = new DefaultHttpClient();
			HttpParams params = client.getParams();
			HttpConnectionParams.setConnectionTimeout(params, 5000);
			HttpConnectionParams.setSoTimeout(params, 5000);
			  
			HttpPost httpPost = new
			HttpPost("http://203.0.113.10:8001/kmcis_web_sample_step02.asp");	
			
			
			try
			{
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(post, HTTP.UTF_8);

				httpPost.setEntity(entity); 
				 
				client.execute(httpPost);
				
				return EntityUtils.getContentCharSet(entity);
				 
			} catch (ClientProtocolException e) { 
				e.printStackTrace(); 
			} catch (IOException e) { e.printStackTrace(); 
			}
			 
			return null;
	    }

	}
	  
	private class WebViewClientClass extends WebViewClient 
	{  
		@Override 
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{ 
			// Every link is loaded in this same WebView, so navigation stays inside the app.
			mWebView.loadUrl(url);  
			return true; 
		} 
		
		
		@Override  
	    public void onPageFinished(WebView view, String url) 
		{   
			  
			  // Only the step-four page carries the result. Each script reads the value attribute
			  // of one element by id and passes it to its own bridge, and the WebView is then
			  // hidden.
			  if (url.contains("http://203.0.113.10:8001/kmcis_web_sample_step04.asp")){
			       
				  mWebView.loadUrl("javascript:var kcm_id = document.getElementById('kcmcertNum'); var linkkcm_id = kcm_id.getAttribute('value'); injectedObject1.save_kcm_id(linkkcm_id)");				  
				  mWebView.loadUrl("javascript:var kcm_name = document.getElementById('kcmname'); var linkkcm_name = kcm_name.getAttribute('value'); injectedObject2.save_kcm_name(linkkcm_name)");
				  mWebView.loadUrl("javascript:var kcm_berth = document.getElementById('kcmbirthDay'); var linkkcm_berth = kcm_berth.getAttribute('value'); injectedObject3.save_kcm_berth(linkkcm_berth)");				  
				  // The result script runs before the gender script because save_kcm_trence reads
				  // slot 9, which save_kcm_succes fills.
				  mWebView.loadUrl("javascript:var kcm_succes = document.getElementById('kcmresult'); var linkkcm_succes = kcm_succes.getAttribute('value'); injectedObject4.save_kcm_succes(linkkcm_succes)");
				  mWebView.loadUrl("javascript:var kcm_trence = document.getElementById('kcmgender'); var linkkcm_trence = kcm_trence.getAttribute('value'); injectedObject5.save_kcm_trence(linkkcm_trence)");
				  
				  mWebView.setVisibility(View.GONE);
			}		  
			  
			  if (url.contains("http://203.0.113.10:8001/kmcis_web_sample_step02.asp"))
			  {
			  }
			  super.onPageFinished(view, url); 
		} 
	}
	  

	private class JsObject 
	{
		public void save_kcm_id(final String linkkcm_id)
		{
			m_AppMgr.m_Certifiled[4] = linkkcm_id;
		}
		
		/**
		 * The name from the page is not stored; slot 0 keeps the name typed into the form.
		 */
		public void save_kcm_name(final String linkkcm_name)
		{}
		
		public void save_kcm_berth(final String linkkcm_berth)
		{
			m_AppMgr.m_Certifiled[1] = linkkcm_berth;
		}
		
		public void save_kcm_succes(final String linkkcm_succes)
		{
			m_AppMgr.m_Certifiled[9] = linkkcm_succes;
		}
		
		public void save_kcm_trence(final String linkkcm_trence)
		{
					  
			// The certification info is sent only when the stored result contains "Y".
			if(m_AppMgr.m_Certifiled[9].contains("Y"))
			{	
				m_AppMgr.sendCertifiledInfo();
			}
		}
	}	
}
