/*
 * Checks the file screen opened by the main screen's OCR button. The tests cover the sample shown
 * for the chosen language, the text Phone.recognise reads into the text box, the error toast when
 * the sample is gone or is not an image, and what the SMS and copy buttons do with the text box.
 * Each test starts on a fresh card, so first-run setup has written the English data and both
 * samples again.
 */
package rallefen.twoOcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.nio.file.Files;

import net.youmi.android.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

/** The file screen: the sample, recognising it, SMS and copy; the screen's banner. */
@RunWith(RobolectricTestRunner.class)
public class FileOcrActivityTest {
	/**
	 * This is the text expected from eng.jpg, lines joined by a newline; the SMS test also expects
	 * it as the message body.
	 */
	static final String ENGLISH_SAMPLE = "Reading text from\na photo is easy";

	TwoOcrActivity app;

	@Before
	public void setUp() throws Exception {
		Phone.freshCard();
		app = Phone.startApp();
	}

	/**
	 * The bitmap shown is compared pixel by pixel with a fresh decode of the sample. The cast
	 * fails with ClassCastException if the image view holds anything but a BitmapDrawable.
	 */
	private static boolean shows(FileOcrActivity screen, String sample) {
		ImageView image = (ImageView) screen.findViewById(R.id.file_image);
		return ((BitmapDrawable) image.getDrawable()).getBitmap()
				.sameAs(BitmapFactory.decodeFile(Phone.TESSDATA + "/" + sample));
	}

	@Test
	public void theEnglishSampleIsShownAndReadIntoTheTextBox() {
		FileOcrActivity screen = Phone.click(app, R.id.ocrBtn, FileOcrActivity.class);

		assertTrue(shows(screen, "eng.jpg"));
		LinearLayout ads = (LinearLayout) screen.findViewById(R.id.adViewLayout1);
		assertTrue(ads.getChildAt(0) instanceof AdView);
		assertEquals(ENGLISH_SAMPLE, Phone.recognise(screen));
	}

	@Test
	public void chineseShowsTheChineseSampleAndReadsItInChinese() throws Exception {
		// The Chinese data must be on the card before the click; without it the main screen falls
		// back to English.
		Phone.putChineseData();
		app.chinaBtn.performClick();
		FileOcrActivity screen = Phone.click(app, R.id.ocrBtn, FileOcrActivity.class);

		assertTrue(shows(screen, "china.jpg"));
		assertEquals("欢迎使用文字识别\n拍照就能读出中文", Phone.recognise(screen));
	}

	@Test
	public void aMissingOrUndecodableFileToastsAnError() throws Exception {
		File sample = new File(Phone.TESSDATA, "eng.jpg");
		// The sample is removed before the screen opens, so the screen starts without the file.
		sample.delete();
		FileOcrActivity screen = Phone.click(app, R.id.ocrBtn, FileOcrActivity.class);

		// On failure the text box stays empty and only the toast reports it.
		assertEquals("", Phone.recognise(screen));
		assertEquals("识别出错，请检查设置！", ShadowToast.getTextOfLatestToast());

		// A phone decodes no bitmap from a file that is not an image.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		Files.write(sample.toPath(), "not a picture".getBytes());
		// The reset ensures the next check sees a toast from the second attempt, not the one left
		// by the first.
		ShadowToast.reset();
		assertEquals("", Phone.recognise(screen));
		assertEquals("识别出错，请检查设置！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void smsCarriesTheRecognisedText() {
		FileOcrActivity screen = Phone.click(app, R.id.ocrBtn, FileOcrActivity.class);
		// Recognising first fills the text box, which is what the SMS button sends.
		Phone.recognise(screen);

		screen.findViewById(R.id.SMSbutton).performClick();
		// Robolectric records the started intent instead of opening a messaging app.
		Intent sms = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The URI carries no number, only the scheme.
		assertEquals("sms:", sms.getDataString());
		assertEquals(ENGLISH_SAMPLE, sms.getStringExtra("sms_body"));
	}

	@Test
	public void copyPutsTheTextBoxOnTheClipboard() {
		FileOcrActivity screen = Phone.click(app, R.id.ocrBtn, FileOcrActivity.class);
		((EditText) screen.findViewById(R.id.file_text)).setText("edited text");

		// The copy takes the text box as it stands, here the edited text rather than any
		// recognised text.
		screen.findViewById(R.id.COPYbutton).performClick();
		ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("edited text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("复制完成!", ShadowToast.getTextOfLatestToast());
	}
}
