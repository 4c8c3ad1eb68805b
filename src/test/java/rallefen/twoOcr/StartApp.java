/*
 * Mounts the card, starts the app through Phone.startApp and prints the visible view tree under
 * the content view, one indented line per view. print adds two spaces for each level of nesting
 * and skips a hidden view together with all its children.
 */
package rallefen.twoOcr;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start, not a test: launches the app as a phone with a mounted SD card does, lets the
 * first-run setup end and prints the main screen. Run by name (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		// Unlike Phone.freshCard, this leaves the data folder in place, so files from an earlier
		// run stay and setup makes only what is missing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TwoOcrActivity app = Phone.startApp();
		System.out.println("TwoOcr main screen:");
		print(app.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) return;
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		// A positive id whose top byte is 0x7f belongs to the app's own package, so only those ids
		// get a resource name; framework ids and NO_ID get none.
		if (view.getId() > 0 && view.getId() >> 24 == 0x7f)
			line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
		if (view instanceof TextView)
			line.append(" \"").append(((TextView) view).getText()).append('"');
		if (view instanceof CompoundButton)
			line.append(((CompoundButton) view).isChecked() ? " checked" : " unchecked");
		// Enabled or disabled is printed only for views that react to clicks.
		if (view.isClickable()) line.append(view.isEnabled() ? " enabled" : " disabled");
		System.out.println(line);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
