/*
 * Customer detail screen that shows name, quarter, charge, two phone numbers and position from
 * m_AppMgr.m_Data.DataCDeatil, and acts on them. Tapping a phone number dials it. The buttons
 * start navigation, open a map, save the current GPS fix as the customer's position (command
 * 3501), or close the screen. Which buttons are enabled is decided once in init. While alive, the
 * activity registers itself in m_AppMgr.m_customerdteail and removes itself on destroy. The
 * private helpers convert the customer's Katec coordinates to longitude/latitude before building
 * view intents for external apps.
 */
package com.meldarex.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.meldarex.manager.QAppMgr;
import com.meldarex.manager.QPTCMgr;
import com.meldarex.manager.QUtilMgr;
import com.meldarex.usercontorl.QUserToast;

public class QCustomerDetail extends QBaseActivity implements OnClickListener
{

	TextView	m_TvName;
	TextView 	m_TvQuarter;
	TextView	m_TvCharge;
	TextView	m_TvTel1;
	TextView	m_TvTel2;
	TextView	m_TvPosition;

	Button	m_BtnNavi; // 고객 길찾기
	Button	m_BtnPosView; // 고객 위치보기
	Button	m_BtnPosSave; // 고객 위치저장
	Button	m_BtnClose;	// 닫기..
	
	//설치 유무...
	boolean bInstall;
	/**
	 * Set in init from the service's helper; stays false when m_Service is null or the check
	 * throws.
	 */
	boolean bKimInstall;				//김기사
	/**
	 * Copied once from m_AppMgr.m_bShopNaviUsed in init.
	 */
	boolean bEKMap;						//샵나비
	
	/**
	 * A second reference, obtained through the no-argument getInstance. ekMapNavi and onLocating
	 * read the GPS fix through it, while the rest of the class uses m_AppMgr.
	 */
	QAppMgr		appMgr = null;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// A restored instance closes at once, so data binding and registration happen only on a
		// fresh launch.
		if(savedInstanceState != null) finish();
		else
		{
			// The inherited m_AppMgr must be set before init and initSetData, because both read
			// from it.
			m_AppMgr = QAppMgr.getInstance(this);
			onSetScreenMode(QPTCMgr.SCREEN_MODE.CUSTOMER_DETAIL);
			// The layout must be inflated before init, because init looks up every view by id.
			setContentView(R.layout.screen_customer_detail);
			
			init();
			initSetData();
			
			// Registration happens last, after the views are bound; onDestroy clears it.
			m_AppMgr.m_customerdteail = this;
		}			

	}
	
	@Override
	protected void onPause() {
		super.onPause();

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(m_hViewEvent != null) m_hViewEvent = null;
		// Clears the reference only if it still points at this instance, so destroying an older
		// screen does not unregister a newer one.
		if(m_AppMgr != null && m_AppMgr.m_customerdteail == this) m_AppMgr.m_customerdteail = null;
		
		finish();
	}
	
	
	private void init()
	{
		appMgr = QAppMgr.getInstance();
		
		m_TvName = (TextView)findViewById(R.id.tv_customer_name);
		m_TvQuarter = (TextView)findViewById(R.id.tv_customer_quarter);
		m_TvCharge = (TextView)findViewById(R.id.tv_customer_charge);
		m_TvTel1 = (TextView)findViewById(R.id.tv_customer_tel1);
		m_TvTel2 = (TextView)findViewById(R.id.tv_customer_tel2);
		m_TvPosition = (TextView)findViewById(R.id.tv_customer_position);
		
		m_BtnNavi = (Button)findViewById(R.id.btn_customer_navi);
		m_BtnNavi.setOnClickListener(this); 	//고객 길찾기..
		
		m_BtnPosView = (Button)findViewById(R.id.btn_customer_pos_view);
		m_BtnPosView.setOnClickListener(this); 	//고객 위치보기..
		
		m_BtnClose = (Button)findViewById(R.id.btn_customer_close);
		m_BtnClose.setOnClickListener(this); 	//닫기버튼..
		
		m_BtnPosSave = (Button)findViewById(R.id.btn_customer_pos_save);
		m_BtnPosSave.setOnClickListener(this); 	//고객위치저장..
		m_BtnPosSave.setEnabled(false);
		
		m_TvTel1.setOnClickListener(this);		// 전화 클릭..
		m_TvTel2.setOnClickListener(this);		// 전화 클릭..
		
		m_AppMgr = QAppMgr.getInstance(this);
		
		//--------------------------------------------------------------------------------//
		//김기사 설치 유무 체크
		//--------------------------------------------------------------------------------//
		try
		{
			// The null check and the catch-all together mean a missing service or a failing check
			// leaves bKimInstall at its default of false.
			if(m_AppMgr.m_Service != null)
			{
				bKimInstall = m_AppMgr.m_Service.m_KimGiSa.IsInstall();
			}
		}
		catch (Exception e)
		{
		}
		
		//--------------------------------------------------------------------------------//
		//샵나비 네비 유무
		//--------------------------------------------------------------------------------//
		bEKMap = m_AppMgr.m_bShopNaviUsed;
		
		// Navigation is enabled if either install flag is true; for example, bInstall false and
		// bKimInstall true gives an enabled button.
		if(!bInstall && !bKimInstall)	//둘 다 설치가 안되어져 있을때...
		{
			m_BtnNavi.setEnabled(false);
		}
		else m_BtnNavi.setEnabled(true);

		m_BtnPosView.setEnabled(true);
		
		if(m_AppMgr.m_bCuLocate)	m_BtnPosSave.setEnabled(true);	//고객위치정보수신이 가능한 어카운트일 경우만 활성화 시킨다..
		
		//로테이션 셋팅
		if(m_AppMgr.m_bDisplayRotate)
		{
			// Only the reverse case is set here; otherwise the orientation is left unchanged.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		}

	}
	
	//--------------------------------------------------------------------------------//
	//전화 자동송출
	//--------------------------------------------------------------------------------//
	private void TelAutoCall(String tel)
	{
        // Receives the raw stored number and formats it here. ACTION_CALL dials without
        // confirmation and needs the CALL_PHONE permission; any exception, including a
        // SecurityException, is caught and printed.
        try
        {
        	String Tel1 = QUtilMgr.formatTelNumber(tel);        	
        	startActivity(new Intent (Intent.ACTION_CALL,Uri.parse("tel:" + Tel1)));  
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
	}
	
	private void initSetData()
	{		

		// All fields come from the shared DataCDeatil record; Tel1 and Tel2 must not be null,
		// because their lengths are read below.
		m_TvName.setText(m_AppMgr.m_Data.DataCDeatil.m_Customer);
		m_TvQuarter.setText(m_AppMgr.m_Data.DataCDeatil.m_Quarter);
		m_TvCharge.setText(m_AppMgr.m_Data.DataCDeatil.m_Charge);
		
		String Tel1 = m_AppMgr.m_Data.DataCDeatil.m_Tel1;
		String Tel2 = m_AppMgr.m_Data.DataCDeatil.m_Tel2;
		
		m_TvTel1.setText(Tel1);
		m_TvTel2.setText(Tel2);
				
		// A length of 8 to 13 with no '*' counts as a full, unmasked number. An 11-character
		// string of digits gets formatted and a call icon, while a number containing '*' stays raw
		// with no icon. Both views still call on tap, since init registers their listeners
		// unconditionally.
		if(Tel1.length() >= 8&&Tel1.length() <= 13&&Tel1.indexOf("*") < 0)
		{
			Drawable icon = getResources().getDrawable(android.R.drawable.sym_action_call);
			
			m_TvTel1.setText(QUtilMgr.formatTelNumber(Tel1));
			m_TvTel1.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
		}
		
		if(Tel2.length() >= 8&&Tel2.length() <= 13&&Tel2.indexOf("*") < 0)
		{
			Drawable icon = getResources().getDrawable(android.R.drawable.sym_action_call);
			
			m_TvTel2.setText(QUtilMgr.formatTelNumber(Tel2));
			m_TvTel2.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
		}
		
		m_TvPosition.setText(m_AppMgr.m_Data.DataCDeatil.m_Position);
		
	}
	
	private void onCloseClick()
	{
		finish();
	}
	
	@Override
	public void onBackPressed()
	{
		onCloseClick();
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{			
		case R.id.tv_customer_tel1:
		{
			// Dials the stored value rather than the displayed text, so formatting always comes
			// from TelAutoCall.
			TelAutoCall(m_AppMgr.m_Data.DataCDeatil.m_Tel1);	
		}
		break;

		case R.id.tv_customer_tel2:
		{
			TelAutoCall(m_AppMgr.m_Data.DataCDeatil.m_Tel2);	
		}			
		break;

		// Both navigation and map view require the saved GPS latitude and longitude to be
		// positive; a zero value, meaning no fix yet, shows the toast.
		case R.id.btn_customer_navi:	//고객 길찾기!!!
		{
			//현재 위치좌표가 있을때 길찾기...
			if(m_AppMgr.m_Data.SaveGPS.m_Latitude > 0 && m_AppMgr.m_Data.SaveGPS.m_Longitude > 0)
			{
				if(bInstall)
				{
					onRousenRoute();
					// Navigation through onRousenRoute closes this screen, while the external-app
					// branch leaves it open.
					finish();	//종료..
				}
				else if(bKimInstall)	//김기사 설치가 되어 있으면
				{
					// The URI comes from the service helper using the static
					// QOrderDetail.m_detailType. The intent names a fixed external package and
					// activity, so it throws ActivityNotFoundException if that app is absent.
					String starturi = m_AppMgr.m_Service.m_KimGiSa.KimGiSaRun(QOrderDetail.m_detailType);
					
					Intent intent = new Intent();
					intent.setClassName("com.locnall.KimGiSa", "com.locnall.KimGiSa.Engine.SMS.CremoteActivity");
					intent.setData(Uri.parse(starturi));
					startActivity(intent);
				}

			}
			else QUserToast.showDefaultToast(this, "위치좌표가 없습니다! 잠시후 이용해주세요");

		}
		break;
		
		case R.id.btn_customer_pos_view:
		{
			if(m_AppMgr.m_Data.SaveGPS.m_Latitude > 0 && m_AppMgr.m_Data.SaveGPS.m_Longitude > 0)
			{
				// When bInstall is false, the in-app QDaumMap activity opens before the customer's
				// Katec coordinates are converted.
				if(bInstall)
				{
					m_AppMgr.m_Service.m_KimGiSa.KimGiSaRun(QOrderDetail.m_detailType);	
				}
				else
				{
					//다음맵용...
					onDaumMap();
		    		
					//카텍 좌표를 경위도 좌표로 변환
					QUtilMgr.Katec2LonLat(m_AppMgr.m_Data.DataCDeatil.m_nX, m_AppMgr.m_Data.DataCDeatil.m_nY);
				}
			}
			else QUserToast.showDefaultToast(this, "위치좌표가 없습니다! 잠시후 이용해주세요");

		}
		break;
		
		case R.id.btn_customer_pos_save:
		{
			// The account flag is checked again here, even though the button was only enabled when
			// it was set.
			if(m_AppMgr.m_bCuLocate)		//고객위치정보 수신되는 어카운트만
			{
				if(m_AppMgr.m_Data.SaveGPS.m_Latitude > 0 && m_AppMgr.m_Data.SaveGPS.m_Longitude > 0)
				{
					// LonLat2Katec takes longitude first and latitude second; the returned x and y
					// are the Katec coordinates sent to the server.
					QUtilMgr.geodata pos = QUtilMgr.LonLat2Katec(m_AppMgr.m_Data.SaveGPS.m_Longitude, m_AppMgr.m_Data.SaveGPS.m_Latitude);
					// Command 3501 carries the current order id, the Katec x and y, and a trailing
					// 0.
					m_AppMgr.sendCmd(3501, m_AppMgr.m_Data.DataODeatil.m_OrderID, pos.x, pos.y, 0);	//고객위치 저장..
				}
				else QUserToast.showDefaultToast(this, "위치좌표가 없습니다! 잠시후 이용해주세요");
			}

		}
		break;
		
		case R.id.btn_customer_close:
		{
			onCloseClick();
		}
		break;
		default:
			break;
		}
	}	
	
	//--------------------------------------------------------------------------------//
	//다음맵 상세
	//--------------------------------------------------------------------------------//
	public void onDaumMap()
	{
		// Starts the map screen with no extras.
		Intent it = new Intent(this, QDaumMap.class);
		
		startActivity(it);
	}
		
	
	/**
	 * Builds a route request from the current GPS fix to the customer. The conversion runs before
	 * the zero check, and geo.y is sent as latitude and geo.x as longitude. Both customer
	 * coordinates must be non-zero and the GPS latitude positive; otherwise a toast is shown.
	 */
	private void ekMapNavi()
	{
		int PosX =   m_AppMgr.m_Data.DataCDeatil.m_nX;
		int PosY =   m_AppMgr.m_Data.DataCDeatil.m_nY;

		QUtilMgr.geodouble geo = QUtilMgr.Katec2LonLat(PosX, PosY); 	
		if(PosX != 0&&PosY != 0)
		{
			if(appMgr.m_Data.SaveGPS.m_Latitude > 0)
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
	
				Uri Content_uri = Uri.parse("shopnavi://search");
	
				Uri.Builder uribuBuilder = Content_uri.buildUpon();
				uribuBuilder.appendQueryParameter("PCTN", m_AppMgr.m_Data.DataCDeatil.m_Customer);
				uribuBuilder.appendQueryParameter("PSLA", Double.toString(appMgr.m_Data.SaveGPS.m_Latitude));
				uribuBuilder.appendQueryParameter("PSLO", Double.toString(appMgr.m_Data.SaveGPS.m_Longitude));
				uribuBuilder.appendQueryParameter("PLAT", Double.toString(geo.y));
				uribuBuilder.appendQueryParameter("PLON", Double.toString(geo.x));
				uribuBuilder.appendQueryParameter("PRUE", "route");
				uribuBuilder.appendQueryParameter("PNME", "예시회사");
				uribuBuilder.appendQueryParameter("PCID", "com.squick.activity");
				uribuBuilder.appendQueryParameter("PTEL", m_AppMgr.m_Data.DataCDeatil.m_Tel1);
				uribuBuilder.appendQueryParameter("PRMC", "examplecorp");
				uribuBuilder.appendQueryParameter("PRSC", "quick");
				uribuBuilder.appendQueryParameter("PCDS", "WGS84_D");
				Uri newUri = uribuBuilder.build();

				// FLAG_ACTIVITY_NEW_TASK starts the external app in its own task rather than
				// stacking it on this screen.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	
				intent.setData(newUri);
	
				startActivity(intent);
			}
			else QUserToast.showDefaultToast(this, "위치좌표가 없습니다! 잠시후 이용해주세요");
		}
		else
		{
			QUserToast.showDefaultToast(this, "위치좌표가 없습니다! 잠시후 이용해주세요");
		}
	}
	
	//--------------------------------------------------------------------------------//
	//샵 나비 고객 포지션 확인
	//--------------------------------------------------------------------------------//
	private void ekMapPOSView()
	{
		// Same query pattern as ekMapNavi but in map mode with no current-position parameters, so
		// only the customer's coordinates need to be non-zero.
		int PosX =   m_AppMgr.m_Data.DataCDeatil.m_nX;
		int PosY =   m_AppMgr.m_Data.DataCDeatil.m_nY;
		
		QUtilMgr.geodouble geo = QUtilMgr.Katec2LonLat(PosX, PosY); 	
		if(PosX != 0&&PosY != 0)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);

			Uri Content_uri = Uri.parse("shopnavi://search");

			Uri.Builder uribuBuilder = Content_uri.buildUpon();
			uribuBuilder.appendQueryParameter("PCTN", m_AppMgr.m_Data.DataCDeatil.m_Customer);
			uribuBuilder.appendQueryParameter("PLAT", Double.toString(geo.y));
			uribuBuilder.appendQueryParameter("PLON", Double.toString(geo.x));
			uribuBuilder.appendQueryParameter("PMAP", "map");
			uribuBuilder.appendQueryParameter("PNME", "예시회사");
			uribuBuilder.appendQueryParameter("PTEL", m_AppMgr.m_Data.DataCDeatil.m_Tel1);
			uribuBuilder.appendQueryParameter("PRMC", "examplecorp");
			uribuBuilder.appendQueryParameter("PRSC", "quick");
			uribuBuilder.appendQueryParameter("PCDS", "WGS84_D");
			Uri newUri = uribuBuilder.build();

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			intent.setData(newUri);

			startActivity(intent);
		}
		else
		{
			QUserToast.showDefaultToast(this, "위치좌표가 없습니다! 잠시후 이용해주세요");
		}

	}
	
	private void onLocating()
	{					
		// Runs only the checks: it shows the toast when either customer coordinate is zero or the
		// GPS latitude is not positive.
		int PosX =   m_AppMgr.m_Data.DataCDeatil.m_nX;
		int PosY =   m_AppMgr.m_Data.DataCDeatil.m_nY;
		
		if(PosX != 0&&PosY != 0)
		{
			if(appMgr.m_Data.SaveGPS.m_Latitude > 0)
			{
			}
			else QUserToast.showDefaultToast(this, "위치좌표가 없습니다! 잠시후 이용해주세요");
		}
		else QUserToast.showDefaultToast(this, "위치좌표가 없습니다! 잠시후 이용해주세요");
	}

	//--------------------------------------------------------------------------------//
	//차량이동 서치용
	//--------------------------------------------------------------------------------//
	private void onRousenRoute()
	{		
		// A zero X or Y is treated as no stored customer position and shows the toast instead of
		// converting.
		int PosX =   m_AppMgr.m_Data.DataCDeatil.m_nX;
		int PosY =   m_AppMgr.m_Data.DataCDeatil.m_nY;
		
		if(PosX != 0&&PosY != 0)
		{
			QUtilMgr.Katec2LonLat(PosX, PosY); 	//카텍을 경위도 좌표로 변환

		}
		else QUserToast.showDefaultToast(this, "위치좌표가 없습니다! 잠시후 이용해주세요");
	}
	
	private void onRousenMoveMap()
	{		
		// Same zero-coordinate rule as onRousenRoute.
		int PosX =   m_AppMgr.m_Data.DataCDeatil.m_nX;
		int PosY =   m_AppMgr.m_Data.DataCDeatil.m_nY;

		if(PosX != 0&&PosY != 0)
		{
			QUtilMgr.Katec2LonLat(PosX, PosY); 	//카텍을 경위도 좌표로 변환
		}
		else QUserToast.showDefaultToast(this, "위치좌표가 없습니다! 잠시후 이용해주세요");
	}
}
