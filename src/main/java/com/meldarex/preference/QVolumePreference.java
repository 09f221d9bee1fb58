package com.meldarex.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.meldarex.activity.R;

/**
 * Volume setting: a dialog with a seek bar over the stream's range that sets the stream's volume
 * through AudioManager on OK. The stream comes from the streamType attribute or setStreamType.
 */
public class QVolumePreference extends DialogPreference
{
	private final AudioManager m_AudioMgr;
	private int m_nStreamType;
	private SeekBar m_SeekBar;

	public QVolumePreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QVolumePreference);
		m_nStreamType = a.getInt(R.styleable.QVolumePreference_streamType, AudioManager.STREAM_MUSIC);
		a.recycle();

		m_AudioMgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

		setDialogLayoutResource(R.layout.seekbar_dialog);
		setPositiveButtonText("확인");
		setNegativeButtonText("취소");
	}

	public void setStreamType(int streamType)
	{
		m_nStreamType = streamType;
	}

	@Override
	protected void onBindDialogView(View view)
	{
		super.onBindDialogView(view);

		m_SeekBar = (SeekBar)view.findViewById(R.id.seekbar);
		m_SeekBar.setMax(m_AudioMgr.getStreamMaxVolume(m_nStreamType));
		m_SeekBar.setProgress(m_AudioMgr.getStreamVolume(m_nStreamType));
	}

	@Override
	protected void onDialogClosed(boolean positiveResult)
	{
		super.onDialogClosed(positiveResult);

		if (positiveResult && m_SeekBar != null)
		{
			// 바꾼 볼륨을 소리로 들려준다
			m_AudioMgr.setStreamVolume(m_nStreamType, m_SeekBar.getProgress(), AudioManager.FLAG_PLAY_SOUND);
		}
	}
}
