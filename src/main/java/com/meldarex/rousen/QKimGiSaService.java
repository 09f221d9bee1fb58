/*
 * Builds a link that asks an external navigation app to add a point of interest for the current
 * order, after checking that the app is installed. The constructor looks up the package once and
 * stores the result, which IsInstall returns. KimGiSaRun shows a notice when the app is absent.
 * Otherwise it picks a text field, splits off an optional phone part, converts the stored KATEC
 * coordinates to longitude and latitude, and shows an image toast before returning the link.
 */
package com.meldarex.rousen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldarex.activity.R;
import com.meldarex.manager.QAppMgr;
import com.meldarex.manager.QUtilMgr;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;

public class QKimGiSaService {

	

	public static final String KimGiSaKey = "YOUR_KIMGISA_API_KEY";
	
	boolean											m_bReConnect					= false;
	
	// 오너
	QAppMgr											m_AppMgr;
	
	// 패키지명 체크
	boolean                                         m_bKimInstall                   = false;       // 김기사 설치여부
	String                                          m_PackageName                   = "com.locnall.KimGiSa";
	String                                          m_ClassName                     = "com.locnall.KimGiSa.Engine.SMS.CremoteActivity";  

	int	m_Longitude	= 0;
	int	m_Latitude	= 0;
	
	// 오너 셋팅
	public QKimGiSaService(QAppMgr appMgr) {
		try {
			m_AppMgr = appMgr;
			// Installation is checked only here, so an app installed later is not seen by this
			// instance. Any exception leaves the flag false.
			m_bKimInstall = isPackageInstalled(m_AppMgr.m_Activity, m_PackageName);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	public static boolean isPackageInstalled(Context ctx, String pkgName) {
	    try {
	        // A missing package makes this lookup throw NameNotFoundException; only that exception
	        // maps to false.
	        ctx.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
	    }catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	        return false;
	    }
	    return true;
	}
	
	public String KimGiSaRun(int kind) {
		if(!IsInstall()) {
			// 미설치시 안내
			OpenAlert();
			return null;
		}else {               
			String Company = "";
			// kind 0 uses m_CDong, 1 uses m_SMemo, and any other value uses m_DMemo.
			if(kind == 0) {
				Company = m_AppMgr.m_Data.DataODeatil.m_CDong;				
			}
			else if (kind == 1)	{
				Company = m_AppMgr.m_Data.DataODeatil.m_SMemo;
			}
			else {
				Company = m_AppMgr.m_Data.DataODeatil.m_DMemo;
			}
			String CompanyTel = null;
			String X_Long;
			String X_Lat;

			// The text is split only when it has exactly one slash, e.g. "Shop/0101234" gives name
			// "Shop" and uid "0101234". Otherwise the whole text stays the name, and the uid
			// concatenates as the string "null".
			String[] ArCompany = Company.split("/");
			if(ArCompany.length == 2) {
				Company = ArCompany[0];
				CompanyTel = ArCompany[1];
			}

			// KATEC 좌표를 경위도로 변환
			QUtilMgr.geodouble geo = QUtilMgr.Katec2LonLat(m_AppMgr.m_Data.DataCDeatil.m_nX, m_AppMgr.m_Data.DataCDeatil.m_nY);

			double x_Long = geo.x;
			// The pattern rounds to at most six fraction digits and forces no integer digit, e.g.
			// 127.1234567 becomes "127.123457" and 0.5 becomes ".5".
			DecimalFormat format = new DecimalFormat("." + "######");	
			X_Long = format.format(x_Long);
			double y_Lat = geo.y;
			DecimalFormat format1 = new DecimalFormat("." + "######");
			X_Lat = format1.format(y_Lat);

			String kimuri = "";
			kimuri = kimuri + "kimgisa://addPOI?name=";
			try {
				// only the name is escaped, so the link keeps its scheme and query delimiters
				kimuri = kimuri + URLEncoder.encode(Company, "utf-8");
			}catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			kimuri = kimuri + "&coord_type=wgs84&";
			kimuri = kimuri + "pos_x=" + X_Long + "&";
			kimuri = kimuri + "pos_y=" + X_Lat + "&";
			kimuri = kimuri + "uid=" + CompanyTel;
			kimuri = kimuri + "&key=" + KimGiSaKey;

			double ex_Long = m_AppMgr.m_Data.SaveGPS.m_Longitude;
			DecimalFormat format2 = new DecimalFormat("." + "######");	
			format2.format(ex_Long);
			double ey_Lat = m_AppMgr.m_Data.SaveGPS.m_Latitude;
			DecimalFormat format3 = new DecimalFormat("." + "######");	
			format3.format(ey_Lat);
			
			// The toast shows the app image, centered, for the long duration.
			Toast toastView = new Toast(m_AppMgr.m_Activity.getBaseContext());
			new TextView(m_AppMgr.m_Activity.getBaseContext());
			ImageView img = new ImageView(m_AppMgr.m_Activity.getBaseContext());
			img.setImageResource(R.drawable.kimgisa);
			toastView.setView(img);
			toastView.setDuration(Toast.LENGTH_LONG);
			toastView.setGravity(Gravity.CENTER, 0, 0);
			toastView.show();
			return kimuri;
		}
	}

	private void startActivity(Intent i) {
	}


	// 김기사 실행 안내
	private void OpenAlert() {
		// The only button is "닫기" with no listener, so it just dismisses the dialog.
		AlertDialog.Builder alert = new AlertDialog.Builder(m_AppMgr.m_Activity);
		alert.setTitle("김기사 실행");
		alert.setMessage("김기사맵을 먼저 실행 하세요!!");
		alert.setNegativeButton("닫기", null);
		alert.show();
	}

	/*
	 * 설치여부 체크
	 */
	public boolean IsInstall() {
		return m_bKimInstall;
	}

}
