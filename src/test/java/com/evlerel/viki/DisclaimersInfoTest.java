/*
 * Builds the DisclaimersInfo activity and checks two things. The first child of the bar_title view
 * group must show the disclaimer title, and clicking bar_title must finish the activity.
 */
package com.evlerel.viki;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DisclaimersInfoTest {
	@Test
	public void showsDisclaimerAndTitleBarCloses() {
		ActivityController<DisclaimersInfo> controller = Robolectric.buildActivity(DisclaimersInfo.class).setup();
		DisclaimersInfo activity = controller.get();
		// The title is read from the first child, so reordering bar_title's children breaks this
		// lookup.
		TextView title = (TextView) ((android.view.ViewGroup) activity.findViewById(R.id.bar_title)).getChildAt(0);
		assertTrue(title.getText().toString().contains("免责声明"));
		activity.findViewById(R.id.bar_title).performClick();
		assertTrue(activity.isFinishing());
	}
}
