package com.meldarex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * Launcher splash: shows screen_loading, then opens QOrderList without setting a screen mode, so
 * that the list runs its first-start path (settings, phone number, connect and log in).
 */
public class QLoading extends QBaseActivity
{
	static final int TM_SPLASH = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.screen_loading);

		new Handler().postDelayed(new Runnable()
		{
			public void run()
			{
				startActivity(new Intent(QLoading.this, QOrderList.class));
				finish();
			}
		}, TM_SPLASH);
	}
}
