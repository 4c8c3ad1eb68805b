/*
 * Checks the main screen's first run on a fresh card: the English data merged into one file, the
 * two samples copied, the language buttons enabled and the banner placed. Further tests cover
 * files that already exist being kept, a merge that fails partway, a worker that starts late, the
 * two paths that close the app (no card, and a tessdata path that is a file), and the Chinese
 * button with and without its data.
 */
package rallefen.twoOcr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import net.youmi.android.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The main screen: first-run setup, language choice, warning screen and banner. */
@RunWith(RobolectricTestRunner.class)
public class TwoOcrActivityTest {
	@Before
	public void setUp() throws Exception {
		Phone.freshCard();
	}

	@Test
	public void firstRunMergesTheDataAndCopiesTheSamples() throws Exception {
		TwoOcrActivity app = Phone.startApp();

		// The merged file must equal the host's English data byte for byte.
		assertArrayEquals(Files.readAllBytes(new File(Phone.DEBIAN_TESSDATA, "eng.traineddata").toPath()),
				Files.readAllBytes(new File(Phone.TESSDATA, "eng.traineddata").toPath()));
		assertTrue(new File(Phone.TESSDATA, "eng.jpg").length() > 0);
		assertTrue(new File(Phone.TESSDATA, "china.jpg").length() > 0);
		// Once setup ends, the progress bar is gone and both language buttons accept clicks.
		assertEquals(View.GONE, app.pb.getVisibility());
		assertTrue(app.engBtn.isEnabled() && app.chinaBtn.isEnabled());
		assertTrue(app.engBtn.isChecked());
		assertEquals("eng", app.LangKind);
		LinearLayout ads = (LinearLayout) app.findViewById(R.id.adViewLayout);
		assertTrue(ads.getChildAt(0) instanceof AdView);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** The launcher, but its worker starts only once the screen shows, as on a busy phone. */
	public static class LateWorker extends TwoOcrActivity {
		/**
		 * The worker blocks in fileIsExists until the test counts down after setup() returns, so
		 * it checks files only once the screen is up.
		 */
		final CountDownLatch shown = new CountDownLatch(1);

		@Override
		public boolean fileIsExists(String strFile) {
			try {
				// There is no timeout: if countDown is never called, the worker waits forever.
				shown.await();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			return super.fileIsExists(strFile);
		}
	}

	@Test
	public void setupEndsWhenItsWorkerStartsAfterTheScreenShows() {
		LateWorker app = Robolectric.buildActivity(LateWorker.class).setup().get();
		app.shown.countDown();
		Phone.waitFor(app.engBtn::isEnabled);
	}

	@Test
	public void aFailedMergeLeavesNoPartialData() {
		File data = new File(Phone.TESSDATA, "eng.traineddata");
		// The folder is made first, so the expected IOException comes from the parts and not from
		// a missing folder.
		Phone.TESSDATA.mkdirs();
		assertThrows(IOException.class, () -> TwoOcrActivity.mergeFile(RuntimeEnvironment.getApplication(),
				new String[] {"eng1.fg", "eng5.fg"}, data.getPath()));
		// After the throw, no partly written target may remain.
		assertFalse(data.exists());
	}

	@Test
	public void onlyWhatIsMissingIsMade() throws Exception {
		String[] onCard = {"eng.traineddata", "eng.jpg"};
		Phone.TESSDATA.mkdirs();
		for (String name : onCard)
			Files.write(new File(Phone.TESSDATA, name).toPath(), name.getBytes());

		TwoOcrActivity app = Phone.startApp();

		assertTrue(app.engBtn.isEnabled() && app.engBtn.isChecked());
		for (String name : onCard)
			assertEquals(name, new String(Files.readAllBytes(new File(Phone.TESSDATA, name).toPath())));
		// A copied sample is far larger than the few bytes of the name markers written above.
		assertTrue(new File(Phone.TESSDATA, "china.jpg").length() > 100);
	}

	@Test
	public void withoutAnSdCardAnAlertClosesTheApp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		TwoOcrActivity app = Phone.startApp();

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("此程序需要SDCARD才能运行", shadowOf(alert).getMessage().toString());
		// Confirming the alert is expected to close the app.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.waitFor(app::isFinishing);
	}

	@Test
	public void aFailedCopyToastsAndClosesTheApp() throws Exception {
		// tessdata is a file, so nothing can be written into it.
		new File("/sdcard").mkdirs();
		// A one-byte file stands where the tessdata folder belongs.
		Files.write(Phone.TESSDATA.toPath(), new byte[1]);
		try {
			TwoOcrActivity app = Phone.startApp();

			assertEquals("复制文件失败，请检查SD卡！", ShadowToast.getTextOfLatestToast());
			assertTrue(app.isFinishing());
		} finally {
			// freshCard also deletes a plain file, so later tests again get a folder at this path.
			Phone.freshCard();
		}
	}

	@Test
	public void chineseWithoutItsDataFallsBackToEnglishAndWarns() {
		TwoOcrActivity app = Phone.startApp();

		// With no Chinese data on the card, the click is expected to open the warning screen.
		warning warn = Phone.click(app, R.id.chinaRadioBtn, warning.class);

		assertTrue(app.engBtn.isChecked());
		assertEquals("eng", app.LangKind);
		assertEquals(app.getString(R.string.warncontent),
				((TextView) warn.findViewById(R.id.warn_text)).getText().toString());
		assertTrue(((LinearLayout) warn.findViewById(R.id.adViewLayout2)).getChildAt(0) instanceof AdView);
	}

	@Test
	public void chineseWithItsDataIsKept() throws Exception {
		TwoOcrActivity app = Phone.startApp();
		// The data is added after setup, because the check is expected at the time of the click.
		Phone.putChineseData();

		app.chinaBtn.performClick();

		assertTrue(app.chinaBtn.isChecked());
		assertEquals("chi_sim", app.LangKind);
		// With the data present, no warning screen is started.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
