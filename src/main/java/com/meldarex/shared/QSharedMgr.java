/*
 * Wraps one app-wide private preferences store: setContext opens it into a static field shared by
 * every instance, and the getters then read typed values with caller defaults while getEditor
 * hands out an editor for writes.
 */
package com.meldarex.shared;

import android.content.Context;
import android.content.SharedPreferences;

public class QSharedMgr {
	
	private static final String PREFS_NAME = "QtechPrefs"; 
    private static SharedPreferences m_SharedData = null;
   
	/**
	 * Must run before any getter or getEditor, since they dereference the static field; calling it
	 * from any instance repoints all instances.
	 */
	public void setContext(Context context)
	{
		m_SharedData = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
	
	
	private void savePreferences(Context context){
	    SharedPreferences pref = context.getSharedPreferences("pref_login", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = pref.edit();

	    editor.putBoolean("loginflg", true);
	    editor.commit();
	}
	private void getPreferences(Context context){
	    SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
	    pref.getString("hi", "");
	}

	
	public SharedPreferences.Editor getEditor()
	{
		return m_SharedData.edit();
	}
	
	public String getString(String Key, String DefValue)
	{
		return m_SharedData.getString(Key, DefValue);
	}
	public int getInt(String Key, int DefValue)
	{
		return m_SharedData.getInt(Key, DefValue);
	}
	public boolean getBoolean(String Key, boolean DefValue)
	{
		return m_SharedData.getBoolean(Key, DefValue);
	}
}
