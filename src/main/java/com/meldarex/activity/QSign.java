/*
 * Collects a signature drawn by finger on QSignView and sends it as a PNG for the order in
 * DataODeatil, under the sign type the detail screen left in m_nSignType. Pressing OK disables the
 * button, sets m_AppMgr.signmove to -1 and sends the drawing. m_WaitAnswer then polls every 200 ms
 * until signmove changes or 50 polls pass. In either case it then finishes the registered detail
 * screen and this screen. The view keeps every stroke in one Path until cleared, and getSign
 * redraws that path into a bitmap at most 320 pixels wide.
 */
package com.meldarex.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.meldarex.manager.QAppMgr;
import com.meldarex.manager.QPTCMgr;

import java.io.ByteArrayOutputStream;

/**
 * Signature pad for the order in DataODeatil: the finger draws on a white pad, OK sends the drawing
 * as PNG with QAppMgr.sendSign (3413) under m_AppMgr.m_nSignType (0 pickup, 1 done).
 */
public class QSign extends QBaseActivity implements View.OnClickListener
{
	// 서버 답(3410, 완료는 그 뒤 4)을 기다리는 간격과 횟수
	static final int TM_WAIT = 200;
	/**
	 * 50 polls of 200 ms give about 10 seconds before both screens close without an answer.
	 */
	static final int MAX_WAIT_COUNT = 50;

	QSignView m_SignView;
	View m_BtnOK;
	Handler m_hWait = new Handler();
	int m_nWaitCnt = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			finish();
			return;
		}

		m_AppMgr = QAppMgr.getInstance(this);

		onSetScreenMode(QPTCMgr.SCREEN_MODE.SIGN);

		setContentView(R.layout.screen_sign);

		m_SignView = new QSignView(this);
		((LinearLayout)findViewById(R.id.llayout_sign)).addView(m_SignView,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		m_BtnOK = findViewById(R.id.btn_sign_ok);
		m_BtnOK.setOnClickListener(this);
		findViewById(R.id.btn_sign_clear).setOnClickListener(this);
		findViewById(R.id.btn_sign_cancel).setOnClickListener(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Removing the pending poll keeps m_WaitAnswer from running after the screen is gone.
		m_hWait.removeCallbacks(m_WaitAnswer);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.btn_sign_ok:		onSignOK();				break;
		case R.id.btn_sign_clear:	m_SignView.clear();		break;
		case R.id.btn_sign_cancel:	finish();				break;
		}
	}

	private void onSignOK()
	{
		// With OK disabled the drawing can only be sent once, so m_nWaitCnt counts a single wait
		// and is never reset.
		m_BtnOK.setEnabled(false);

		// Reset before sending, so a value left over from an earlier signature cannot end the wait
		// at once.
		m_AppMgr.signmove = -1;
		m_AppMgr.sendSign(m_AppMgr.m_Data.DataODeatil.m_OrderID, (short)m_AppMgr.m_nSignType, m_SignView.getSign());

		m_hWait.postDelayed(m_WaitAnswer, TM_WAIT);
	}

	/**
	 * RecvSign (pickup) or the answer to 4 (done) sets signmove. Then this screen and the detail
	 * close, so that QOrderList resumes on the pickup or done tab.
	 */
	private Runnable m_WaitAnswer = new Runnable()
	{
		public void run()
		{
			// The count rises only while no answer has come. On the 50th run it reaches 50, the
			// test fails, and the code falls through, so a timeout closes the screens just as an
			// answer does.
			if (m_AppMgr.signmove == -1 && ++m_nWaitCnt < MAX_WAIT_COUNT) {
				m_hWait.postDelayed(this, TM_WAIT);
				return;
			}

			if (m_AppMgr.m_orderdetail != null)
				m_AppMgr.m_orderdetail.finish();

			finish();
		}
	};

	//--------------------------------------------------------------------------------//
	//서명판
	//--------------------------------------------------------------------------------//
	static class QSignView extends View
	{
		// 보내는 그림의 최대 폭 (sendSign 의 길이는 short)
		static final int SIGN_WIDTH = 320;

		Path m_Path = new Path();
		Paint m_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		public QSignView(Context context)
		{
			super(context);

			setBackgroundColor(Color.WHITE);

			m_Paint.setColor(Color.BLACK);
			m_Paint.setStyle(Paint.Style.STROKE);
			m_Paint.setStrokeWidth(6);
			m_Paint.setStrokeCap(Paint.Cap.ROUND);
			m_Paint.setStrokeJoin(Paint.Join.ROUND);
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			canvas.drawPath(m_Path, m_Paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// DOWN starts a new subpath so separate strokes are not joined; MOVE and UP extend
				// the current one.
				m_Path.moveTo(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				m_Path.lineTo(event.getX(), event.getY());
				break;
			}
			invalidate();
			// Returning true claims the gesture, so the view keeps receiving the following MOVE
			// and UP events.
			return true;
		}

		public void clear()
		{
			m_Path.reset();
			invalidate();
		}

		public byte[] getSign()
		{
			// A view 720 pixels wide gives 320/720, about 0.44; a narrower view keeps a scale of
			// 1, and a width of 0 is treated as 1 so nothing divides by zero.
			float fScale = Math.min(1f, (float)SIGN_WIDTH / Math.max(1, getWidth()));
			ByteArrayOutputStream out;
			// sendSign 은 길이를 short 로 보내므로 그 안에 들 때까지 줄인다
			do {
				// Each side is kept at least 1 pixel, so createBitmap never gets a zero size.
				Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int)(getWidth() * fScale)),
						Math.max(1, (int)(getHeight() * fScale)), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				canvas.scale(fScale, fScale);
				// draw paints the white background and the path, shrunk by the canvas scale.
				draw(canvas);

				out = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				bitmap.recycle();
				// The scale is halved after every try; if the PNG is still larger than
				// Short.MAX_VALUE bytes, the loop redraws smaller, and the last stream is
				// returned.
				fScale /= 2;
			} while (out.size() > Short.MAX_VALUE);
			return out.toByteArray();
		}
	}
}
