/*
 * Part of the STAND-IN host (Robolectric playing the device). Robolectric's own ShadowActivity
 * keeps managed dialogs its own way: it calls onPrepareDialog only when a dialog is first made and
 * before the dialog has built its views, and removeDialog leaves the dialog showing. A device runs
 * Activity's own code: the dialog is created (its views built) once, onPrepareDialog runs before
 * every showing, and removeDialog dismisses it. This shadow lets Activity's own code run for those
 * three calls. robolectric.properties names it for every run and test.
 */
package com.meldarex.stub;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(Activity.class)
public class QShadowActivity extends ShadowActivity {
	@RealObject
	Activity m_Real;

	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		return reflector(Own.class, m_Real).showDialog(id, args);
	}

	@Implementation
	protected void dismissDialog(int id) {
		reflector(Own.class, m_Real).dismissDialog(id);
	}

	@Implementation
	protected void removeDialog(int id) {
		reflector(Own.class, m_Real).removeDialog(id);
	}

	@ForType(Activity.class)
	interface Own {
		@Direct
		boolean showDialog(int id, Bundle args);

		@Direct
		void dismissDialog(int id);

		@Direct
		void removeDialog(int id);
	}
}
