/*
 * Inflates the heart-rate chart layout and checks that its labels are the Raleway text view
 * subclasses. It also checks that their typefaces are set and differ both from the platform
 * defaults and from each other, and that the two bold labels hold one and the same Typeface
 * object.
 */
package com.elvino.idomovepro.customfonts;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elvino.idomovepro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RalewayLayoutTest {

	@Test
	public void heartRateLayoutShowsRalewayFontsFromAssets() {
		View root = LayoutInflater.from(RuntimeEnvironment.getApplication())
				.inflate(R.layout.heartrate_chart_fragment, null);
		TextView link = (TextView) root.findViewById(R.id.learnmore_link);
		TextView max = (TextView) root.findViewById(R.id.max_heartRate);
		TextView average = (TextView) root.findViewById(R.id.average_view);

		assertTrue(link instanceof RalewayRegularTextview);
		assertTrue(max instanceof RalewayBoldTextview);
		assertTrue(average instanceof RalewayBoldTextview);

		Typeface regular = link.getTypeface();
		Typeface bold = max.getTypeface();
		assertNotNull(regular);
		assertNotNull(bold);
		// assertNotSame compares identity, so this passes for any Typeface object other than the
		// default one.
		assertNotSame(Typeface.DEFAULT, regular);
		assertNotSame(Typeface.DEFAULT_BOLD, bold);
		assertNotSame(regular, bold);
		// The bold face is read from its asset once and shared by every instance.
		assertSame(bold, average.getTypeface());
	}
}
