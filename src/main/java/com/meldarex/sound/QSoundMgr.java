/*
 * Loads a fixed set of raw sound resources into a SoundPool and plays them by the class's own
 * sound constants. init builds the pool and a map from each constant to the pool's loaded sound
 * ID, play looks a constant up in that map, and ouload and release tear the map and pool down.
 * play only logs until init has built the pool.
 */
package com.meldarex.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.meldarex.activity.R;

import java.util.Collection;
import java.util.HashMap;

public class QSoundMgr {

	public static final String		TAG						= "SoundManager";
	/**
	 * At most four sounds play at once, because the pool caps its simultaneous streams at this
	 * count.
	 */
	private final int				SOUNDPOOL_STREAMS		= 4;

	public static final int		SOUND_ORDER1			= 1;
	public static final int		SOUND_ORDER2			= 2;
	public static final int		SOUND_ORDER3			= 3;
	public static final int		SOUND_ORDER4			= 4;
	public static final int		SOUND_GPS				= 5;
	public static final int		SOUND_COUNTING			= 6;
	public static final int		SOUND_DONE				= 7;
	public static final int		SOUND_KEY				= 8;
	public static final int		SOUND_LOGIN				= 9;
	public static final int		SOUND_MSG				= 10;
	public static final int		SOUND_AUTOORDER_FAIL	= 11;
	public static final int		SOUND_ORDER_COUNT		= 12;

	// pairs of (sound id, raw resource)
	int[] soundRes = { 
			SOUND_ORDER1 , R.raw.sound_order1 ,
			SOUND_ORDER2 , R.raw.sound_order2,
			SOUND_ORDER3 , R.raw.sound_order3 ,
			SOUND_ORDER4 , R.raw.sound_order4 ,
			SOUND_GPS , R.raw.sound_gps ,
			SOUND_COUNTING , R.raw.sound_counting ,
			SOUND_DONE , R.raw.sound_done ,
			SOUND_KEY , R.raw.sound_key ,
			SOUND_LOGIN , R.raw.sound_login ,
			SOUND_MSG , R.raw.sound_msg ,
			SOUND_AUTOORDER_FAIL , R.raw.sound_autoorder_fail,
			SOUND_ORDER_COUNT , R.raw.sound_ordercount };
	
	
	
	private Context			m_Context				= null;
	private SoundPool		m_SoundPool				= null;
	private HashMap<Integer, Integer> m_SoundPoolMap;

	public QSoundMgr() {
	}

	public void init(Context context) {
		m_Context = context;

		Log.v(TAG, "[SoundManager] Init");

		// Frees any pool from an earlier init, so calling init twice does not keep the first pool
		// alive.
		release();

		m_SoundPool = new SoundPool(SOUNDPOOL_STREAMS, AudioManager.STREAM_MUSIC, 0);
		
		m_SoundPoolMap = new HashMap<Integer, Integer>();

		// Walks the flat array two entries at a time: for i = 2, soundRes[4] is SOUND_ORDER3 and
		// soundRes[5] is its resource, and the ID that load returns becomes that constant's map
		// value.
		for(int i =0; i < (soundRes.length>>1); i++)
		{
			m_SoundPoolMap.put(soundRes[i<<1], m_SoundPool.load(m_Context, soundRes[(i<<1)+1], 1));
			Log.v(TAG, "[SoundManager] Load: " + soundRes[i<<1] + " ID: " + String.valueOf(m_SoundPoolMap.get(soundRes[i<<1])));
		}

		Log.v(TAG, "[SoundManager] Init Finished");
	}
	

	public void play(int sound) {
		if(m_SoundPool != null)
		{
			Log.d(TAG, "Playing Sound "+sound);
			AudioManager mgr = (AudioManager)m_Context.getSystemService(Context.AUDIO_SERVICE);
			int streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);

			// A constant with no loaded entry gives null here, and then nothing plays.
			Integer SoundId = m_SoundPoolMap.get(sound);

			if(SoundId != null)
			{
				m_SoundPool.setLoop(SoundId, 0);
				// Priority 1, loop 0 (play once) and rate 1.0 (normal speed).
				m_SoundPool.play(SoundId, streamVolume, streamVolume, 1, 0, 1.0f);
			}
		}
		else
		{
			Log.d(TAG, "Playing Sound Not Sound "+sound);	
		}
	}

	public void ouload() {
		if ( m_SoundPoolMap != null){
			Collection<Integer> col = m_SoundPoolMap.values();
			for (int id : col) {
				m_SoundPool.unload(id);
				Log.d(TAG, "[SoundManager] Destroy Sound Id " + id);
			}
			m_SoundPoolMap = null;
		}
	}
	
	/**
	 * Leaves the ID map in place but nulls the pool, so later play calls only log until init runs
	 * again.
	 */
	public void release() {
		if(m_SoundPool != null)
		{
			Log.d(TAG, "Closing SoundPool");
			m_SoundPool.release();
			m_SoundPool = null;
			Log.d(TAG, "SoundPool Closed");
		}
	}
}
