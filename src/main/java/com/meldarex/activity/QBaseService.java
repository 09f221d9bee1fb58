/*
 * Keeps the device awake and tracking position while the service runs, and stores each position
 * fix in the shared QAppMgr data. On creation it fetches the shared QAppMgr, registers network and
 * GPS location listeners, sets up a QSoundMgr, takes a Wi-Fi lock and a screen-bright wake lock,
 * and creates a QKimGiSaService when the manager's m_bKimgisaSearch flag is set. Every fix goes
 * through updateWithNewLocation, which writes latitude, longitude, altitude and provider name into
 * m_AppMgr.m_Data.SaveGPS and uses the m_bGpsOnOff flag to put recent GPS fixes ahead of network
 * ones. onDestroy undoes the sound, location and lock setup, then asks another service in the same
 * package to stop.
 */
package com.meldarex.activity;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;

import com.meldarex.manager.QAppMgr;
import com.meldarex.rousen.QKimGiSaService;
import com.meldarex.sound.QSoundMgr;

public class QBaseService extends Service implements LocationListener
{
	private final String TAG = "LunchSelector";
	private final String TAG_SERVICE = "SQBaseService";

	private LocationManager mLocMan;
	private QAppMgr m_AppMgr = null;
	private QSoundMgr m_Sound = null;


	public QKimGiSaService m_KimGiSa = null;
	private WifiManager.WifiLock m_wifiLock = null;	
	private PowerManager.WakeLock m_wakeLock = null;


	/**
	 * Returning null means clients can start this service but cannot bind to it.
	 */
	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}
	
    @Override
	public void onCreate()
	{
		super.onCreate();
		
		try
		{
			// The manager must come first because the listeners and setKimGiSaService read it. A
			// location that can't be had (no provider or no permission) is printed and the other
			// steps still run; an exception in a later step skips every step after it.
			m_AppMgr = QAppMgr.getInstance(this);
			try {
				setloc();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			setSoundManager();
			setWifiManager();
			setPowerManager();
			setKimGiSaService();
		}
		catch (Exception ex) {
		}
	}
	
	/**
	 * Sets m_bGpsOnOff before storing each fix, so that network fixes arriving later are checked
	 * against the age of the last GPS fix.
	 */
	LocationListener gpsListener = new LocationListener()
	{
		public void onLocationChanged(Location location) 
		{
			m_AppMgr.m_Data.SaveGPS.m_bGpsOnOff = true;	
			updateWithNewLocation(location, "gps");
			
		}
	
		public void onProviderDisabled(String provider) 
		{}
	
		public void onProviderEnabled(String provider) 
		{}
	
		public void onStatusChanged(String provider, int status, Bundle extras) 
		{}
	
	};

    
	/**
	 * Unlike gpsListener, it leaves m_bGpsOnOff as it is and swallows any exception thrown while
	 * the fix is stored.
	 */
	LocationListener netListener = new LocationListener()
	{
		public void onLocationChanged(Location location) 
		{
			try
			{
				// If any link in the manager chain is null, the shared instance is fetched again.
				// The flag stays as the GPS side left it, so that a fresh GPS fix keeps its place.
				if (m_AppMgr == null || m_AppMgr.m_Data == null || m_AppMgr.m_Data.SaveGPS == null)
					m_AppMgr = QAppMgr.getInstance(QBaseService.this);

				updateWithNewLocation(location, "network");
			}
			catch (Exception ex)
			{
                   
			}
		}
    
	public void onProviderDisabled(String provider) 
	{
 

	}
    
	public void onProviderEnabled(String provider) 
	{

	}
    
	public void onStatusChanged(String provider, int status, Bundle extras) 	
	{

	}
    
	};

	/**
	 * Both requests use a 300 ms interval and a minimum distance of 0, so no fix is filtered out
	 * by distance. Callbacks arrive on the looper of the calling thread, which here is the main
	 * thread running onCreate.
	 */
	private void setloc() 
	{
		mLocMan = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
		// This call throws without location permission or when the provider is absent; the GPS
		// request below is then never made, and onCreate prints the exception.
		mLocMan.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 300, 0, netListener);
		mLocMan.requestLocationUpdates(LocationManager.GPS_PROVIDER, 300, 0, gpsListener);
		mLocMan.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
	
	/**
	 * The null check makes this idempotent: a second call keeps the existing sound manager instead
	 * of initialising another one.
	 */
	private void setSoundManager()
	{		
		if (m_Sound == null)
		{
			m_Sound = new QSoundMgr();
			m_Sound.init(getApplication());
		}
	}	

    /**
     * Does nothing until setSoundManager has run, for example when onCreate stopped before that
     * step.
     */
    public void SoundPlay(int sound)
    {
    	if (m_Sound != null)
   		{
    		m_Sound.play(sound);
    	}
    }

    
	/**
	 * The QKimGiSaService is built only when the manager asks for that search, and only once. Any
	 * exception here, including a null manager, leaves m_KimGiSa as it was.
	 */
	private void setKimGiSaService()
	{
		try
		{
	   	    if (m_AppMgr.m_bKimgisaSearch)
	 	    {
				if (m_KimGiSa == null)
	 				m_KimGiSa = new QKimGiSaService(m_AppMgr);
	 	    }
		}
		catch (Exception ex)
		{
		}
	}	
	
    
	/**
	 * The lock is reference counted, so each acquire needs its own release. The null guard limits
	 * this to one acquire, which onDestroy matches with one release.
	 */
	private void setWifiManager()
	{
        if (m_wifiLock == null)
        {
		    WifiManager wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	        m_wifiLock = wifiManager.createWifiLock("wifilock");
	        m_wifiLock.setReferenceCounted(true);
	        m_wifiLock.acquire();        
        }
	}
	
	/**
	 * SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness, not only the CPU, until
	 * onDestroy releases it.
	 */
	private void setPowerManager()
	{
        if (m_wakeLock == null)
        {
		   PowerManager powerManager = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
	       m_wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "wakelock");
	       m_wakeLock.acquire();
        }
	}
	
	
	/**
	 * Callers pass "gps" or "network" as the provider, and only "gps" equals
	 * LocationManager.GPS_PROVIDER. The stored m_ProviderName comes from the Location itself, not
	 * from this argument.
	 */
	public void updateWithNewLocation(Location location, String provider) 
	{
		// GPS callbacks set this flag just before calling in. While it is set, a network fix is
		// taken only when the last GPS fix is older than 2 seconds, and then clears it.
		if (m_AppMgr.m_Data.SaveGPS.m_bGpsOnOff)
		{
			if (LocationManager.GPS_PROVIDER.equals(provider))
			{
				m_AppMgr.m_Data.SaveGPS.m_bGPSState = true;
				m_AppMgr.m_Data.SaveGPS.m_Latitude = location.getLatitude();
				m_AppMgr.m_Data.SaveGPS.m_Longitude = location.getLongitude();
				m_AppMgr.m_Data.SaveGPS.m_TempAltitude = location.getAltitude();
				m_AppMgr.m_Data.SaveGPS.m_ProviderName = location.getProvider();
			}
			else
			{
				Location gpsLocation = mLocMan.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				long gpsGenTime = gpsLocation.getTime();
				// Both values are wall-clock milliseconds. If the last GPS fix is stamped 2,500 ms
				// ago, the difference exceeds 2000 and the network fix is stored; if it is 1,000
				// ms old, the network fix is dropped.
				long curTime = System.currentTimeMillis();
			
				// use the network fix only when the last GPS fix is older than 2 seconds
				if(curTime - gpsGenTime > 2000)
				{
					m_AppMgr.m_Data.SaveGPS.m_bGPSState = true;
					m_AppMgr.m_Data.SaveGPS.m_Latitude = location.getLatitude();
					m_AppMgr.m_Data.SaveGPS.m_Longitude = location.getLongitude();
					m_AppMgr.m_Data.SaveGPS.m_TempAltitude = location.getAltitude();
					m_AppMgr.m_Data.SaveGPS.m_ProviderName = location.getProvider();
					
					// Once the flag is cleared, later network fixes are stored without the age
					// check until the next GPS fix sets the flag again.
					m_AppMgr.m_Data.SaveGPS.m_bGpsOnOff = false;
				}
			
			}
		}
		else
		{
			// With the flag clear, fixes from either listener are stored as they arrive.
			m_AppMgr.m_Data.SaveGPS.m_bGPSState = true;
			m_AppMgr.m_Data.SaveGPS.m_Latitude = location.getLatitude();
			m_AppMgr.m_Data.SaveGPS.m_Longitude = location.getLongitude();
			m_AppMgr.m_Data.SaveGPS.m_TempAltitude = location.getAltitude();
			m_AppMgr.m_Data.SaveGPS.m_ProviderName = location.getProvider();
		}
	}
	
    @Override
	public void onDestroy()
	{
    	super.onDestroy();
    	
    	if (m_Sound != null)
    	{
    		m_Sound.release();
    	}
    	
    	// Removing both listeners stops location callbacks from reaching this instance after it
    	// has been destroyed.
    	if (mLocMan != null)
    	{
    		mLocMan.removeUpdates(netListener);
    		mLocMan.removeUpdates(gpsListener);
    	}

		if (m_wifiLock != null)
		{
	        m_wifiLock.release();
			m_wifiLock = null;
		}
		
		if (m_wakeLock != null)
		{	
			m_wakeLock.release();
			m_wakeLock = null;
		}
    	
   	 	// setPackage makes the intent target only a service in this app's own package.
   	 	stopService(new Intent("com.android.action.SQBASEFRECER_SERVICE").setPackage(getPackageName()));

   }

	/**
	 * Runs only when the service itself is the registered listener. It clears the GPS flag, so the
	 * fix is stored through the branch that has no age check.
	 */
	@Override
	public void onLocationChanged(Location location) 
	{
		m_AppMgr.m_Data.SaveGPS.m_bGpsOnOff = false;	
		updateWithNewLocation(location, "network");		
	}	
	
	@Override
	public void onProviderDisabled(String provider) 
	{}
	
	@Override
	public void onProviderEnabled(String provider) 
	{	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) 
	{}

}
