/*
 * Settings screen built from the preferences XML, which copies each changed setting into a field
 * of the shared QAppMgr singleton. The listener is registered in onResume and removed in onPause,
 * so only changes made while the screen is in front reach QAppMgr. After the matching branch runs,
 * every change saves and reloads QAppMgr's shared data. Screen orientation is applied once when
 * the screen opens and again whenever the rotation setting changes.
 */
package com.meldarex.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.meldarex.manager.QAppMgr;
import com.meldarex.preference.QVolumePreference;
import com.meldarex.usercontorl.QUserToast;

public class QConfig extends PreferenceActivity implements OnSharedPreferenceChangeListener 
{

	/**
	 * Singleton fetched in onCreate on a fresh launch only; initData checks it for null before
	 * using it.
	 */
	private	QAppMgr		m_AppMgr;
	private PreferenceScreen    pcat;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // A restored instance closes instead of rebuilding, so the preference screen is only built
        // and bound on a fresh launch.
        if(savedInstanceState != null)  finish();
        else
        {           
        	m_AppMgr = QAppMgr.getInstance();
        	
            // This must run before initData, because findPreference can only find entries once the
            // XML screen has been inflated.
            addPreferencesFromResource(R.xml.preferences);
            initData();
            // Applies the stored rotation flag when the screen opens; onSharedPreferenceChanged
            // reapplies it when the flag changes.
            DisplayRotate();
        }
    }
	//--------------------------------------------------------------------------------//
	//로테이션
	//--------------------------------------------------------------------------------//
	public void DisplayRotate()
	{
		// The screen stays portrait either way, and the flag only turns it upside down.
		if(m_AppMgr.m_bDisplayRotate)	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		else							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	
	/**
	 * Sets up the volume entry, whose preference under key_sound_volume must be a
	 * QVolumePreference for the cast to succeed.
	 */
	private void initData()
	{
		if(m_AppMgr != null)
		{
			QVolumePreference volumePref = (QVolumePreference)getPreferenceScreen().findPreference(getString(R.string.key_sound_volume));
			volumePref.setWidgetLayoutResource(R.layout.preference_item_icon);	//악세사리 위치를 변경해준다.
			// Ties the slider to the media stream, so moving it changes music-stream volume rather
			// than ringer or alarm volume.
			volumePref.setStreamType(AudioManager.STREAM_MUSIC);				//볼륨의 스트림은 뮤직스트림으로 세팅한다.
		}

		
	}
	

	@Override
	protected void onResume()
	{
		super.onResume();
		// Paired with the unregister in onPause on the same SharedPreferences object, so the
		// listener is only active while the screen is visible.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}
     
    @Override
	protected void onPause()
    {
    	super.onPause();
    	getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }
 
    /**
     * Every if tests the key against a string resource, with no else between them, so all
     * comparisons run, but normally only the branch for the changed key acts. List settings arrive
     * as strings and are parsed with Integer.valueOf, so a non-numeric stored value throws
     * NumberFormatException. Each default applies only when the key is absent.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) 
    {
    	
    	//--------------------------------------------------------------------------------//
    	//오다 글자크기 선택
    	//--------------------------------------------------------------------------------//
    	if(key.equals(getString(R.string.key_order_text_size)))
    	{
    		// Example: choosing the entry stored as "22" sets m_nOrderTextSize to 22; "18" is used
    		// only if the key has been removed.
    		String Data = sharedPreferences.getString(key, "18");
    		m_AppMgr.m_nOrderTextSize = Integer.valueOf(Data);
    	}
    	    	
    	//--------------------------------------------------------------------------------//
    	//알림선택
    	//--------------------------------------------------------------------------------//
    	if(key.equals(getString(R.string.key_order_sound)))
    	{
    		String Data = sharedPreferences.getString(key, "0");
    		
    		// After storing the choice, the sound is played once through the main activity as a
    		// preview, which needs m_AppMgr.m_Activity to be set.
    		m_AppMgr.m_nOrderSound = Integer.valueOf(Data);
    		
    		//음성재생
    		m_AppMgr.m_Activity.onSoundPlayOrder(m_AppMgr.m_nOrderSound);
    		
    	}
    	
    	//--------------------------------------------------------------------------------//
    	//거리선택
    	//--------------------------------------------------------------------------------//
    	if(key.equals(getString(R.string.key_order_distance_list)))
    	{
    		String Data = sharedPreferences.getString(key, "0");
    		
    		m_AppMgr.m_nRadius = Integer.valueOf(Data);
    		
    	}
    	
    	//--------------------------------------------------------------------------------//
    	//요금 정렬 선택
    	//--------------------------------------------------------------------------------//
    	if(key.equals(getString(R.string.key_order_money_list)))
    	{
    		String Data = sharedPreferences.getString(key, "0");
    		
    		m_AppMgr.m_nMoneySort = Integer.valueOf(Data);
    	}
    	
    	//--------------------------------------------------------------------------------//
    	//오다 정렬셋팅
    	//--------------------------------------------------------------------------------//
    	if(key.equals(getString(R.string.key_order_sort)))
    	{
    		// Unlike the other list settings, order sorting falls back to "1" rather than "0".
    		String Data = sharedPreferences.getString(key, "1");
    		m_AppMgr.m_nOrderSort = Integer.valueOf(Data);
    	}
    	
    	//--------------------------------------------------------------------------------//
    	//오다리스트 차량종류 셋팅
    	//--------------------------------------------------------------------------------//
    	if(key.equals(getString(R.string.key_order_car_sort_bike)))
    	{
    		// Each of the five vehicle-type filters defaults to true, so a missing key leaves that
    		// type shown.
    		boolean Data = sharedPreferences.getBoolean(key, true);
    		m_AppMgr.m_nOrderCarSort_Bike = Data;
    	}
    	if(key.equals(getString(R.string.key_order_car_sort_dama)))
    	{
    		boolean Data = sharedPreferences.getBoolean(key, true);
    		m_AppMgr.m_nOrderCarSort_Dama = Data;
    	}
    	if(key.equals(getString(R.string.key_order_car_sort_rabo)))
    	{
    		boolean Data = sharedPreferences.getBoolean(key, true);
    		m_AppMgr.m_nOrderCarSort_Rabo = Data;
    	}
    	if(key.equals(getString(R.string.key_order_car_sort_truck)))
    	{
    		boolean Data = sharedPreferences.getBoolean(key, true);
    		m_AppMgr.m_nOrderCarSort_Truck = Data;
    	}
    	if(key.equals(getString(R.string.key_order_car_sort_subway)))
    	{
    		boolean Data = sharedPreferences.getBoolean(key, true);
    		m_AppMgr.m_nOrderCarSort_Subway = Data;
    	}
    	
    	//--------------------------------------------------------------------------------//
    	//차량이동스타트
    	//--------------------------------------------------------------------------------//
    	if(key.equals(getString(R.string.key_rousen)))
    	{
    		boolean Data = sharedPreferences.getBoolean(key, false);
    		
    		m_AppMgr.m_bRousenStart = Data;

    	}
    	
    	//--------------------------------------------------------------------------------//
    	//button 거리클릭 
    	//--------------------------------------------------------------------------------//
    	if(key.equals(getString(R.string.key_order_distance)))
    	{
    		boolean Data = sharedPreferences.getBoolean(key, true);
    		m_AppMgr.m_bOrderDistance = Data;
    	}
    	
    	//--------------------------------------------------------------------------------//
    	//button 카타입온오프선택
    	//--------------------------------------------------------------------------------//
    	if(key.equals(getString(R.string.key_order_cartype_onoff)))
    	{
    		boolean Data = sharedPreferences.getBoolean(key, true);
    		m_AppMgr.m_bOrderListCarTypeOnOff = Data;
    	}
    	
    	//--------------------------------------------------------------------------------//
    	//선호처 알림 Set
    	//--------------------------------------------------------------------------------//
    	if(key.equals(getString(R.string.key_order_pri_sound)))
    	{
    		boolean Data = sharedPreferences.getBoolean(key, true);
    		m_AppMgr.m_bOrderPriSound = Data;
    	}
    	
    	//--------------------------------------------------------------------------------//
    	//화면잠금 Set
    	//--------------------------------------------------------------------------------//
    	if(key.equals(getString(R.string.key_order_displaylock)))
    	{
    		// Screen lock and one-click both default to false, unlike the sound flags beside them,
    		// which default to true.
    		boolean Data = sharedPreferences.getBoolean(key, false);
    		m_AppMgr.m_nOrderDisplayLock = Data;
    	}
    	
    	//--------------------------------------------------------------------------------//
    	//원클릭 Set
    	//--------------------------------------------------------------------------------//
    	if(key.equals(getString(R.string.key_order_oneclick)))
    	{
    		boolean Data = sharedPreferences.getBoolean(key, false);
    		m_AppMgr.m_nOrderOneClick = Data;
    	}
    	
    	//--------------------------------------------------------------------------------//
    	//오다 알림 Set
    	//--------------------------------------------------------------------------------//
    	if(key.equals(getString(R.string.key_order_pre_sound)))
    	{
    		boolean Data = sharedPreferences.getBoolean(key, true);
    		m_AppMgr.m_bOrderPreSound = Data;
    	}
    	   	
		//--------------------------------------------------------------------------------//
    	//김기사설치 설정
    	//--------------------------------------------------------------------------------//
    	if(key.equals(getString(R.string.key_kimgisa)))
    	{
    		boolean Data = sharedPreferences.getBoolean(key, false);
    		m_AppMgr.m_bKimgisaSearch = Data;
    		
    		// Only switching the setting on opens a market search for the fixed package name.
    		// Switching it off just stores false, and each time it is switched on again the search
    		// opens again.
    		if(m_AppMgr.m_bKimgisaSearch)
    		{
    			//마켓에서 김기사 검색
				String starturi = "market://search?q=pname:"+"com.locnall.KimGiSa";
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(starturi));
				// If no installed app handles this URI, startActivity throws
				// ActivityNotFoundException.
				startActivity(intent);
    		}
    	}
    	
		//--------------------------------------------------------------------------------//
    	//로테이션 설정시 바로적용
    	//--------------------------------------------------------------------------------//
    	if(key.equals(getString(R.string.key_display_rotate)))
    	{
    		boolean Data = sharedPreferences.getBoolean(key, false);
    		m_AppMgr.m_bDisplayRotate = Data;
    		// Reapplies orientation at once, so the settings screen itself flips without being
    		// reopened.
    		DisplayRotate();
    		
    		// SCREEN_ORIENTATION_REVERSE_PORTRAIT exists from API level 9, so on exactly API 8 the
    		// toast warns that rotation needs 2.3 or later. Lower levels get no toast because the
    		// test is an equality.
    		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO)
    			   QUserToast.showToast(this, "안드로이드 버젼 2.3(진저브레드)이상 사용가능");
    	}
    	
    	// This save/load pair runs for every key, including keys that no branch above handles. It
    	// runs after the rotation branch, so m_bDisplayRotate is assigned before it is saved.
    	m_AppMgr.setSharedData(this);
    	m_AppMgr.getSharedData(this);
    }
    




}
