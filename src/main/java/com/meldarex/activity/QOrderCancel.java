/*
 * Shows the order-cancel popup on a fresh start; when restored from saved state it closes at once.
 */
package com.meldarex.activity;

import android.app.Activity;
import android.os.Bundle;

public class QOrderCancel extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(savedInstanceState != null){
			finish();
		}else{
			setContentView(R.layout.popup_order_cancel);
		}
	}
}
