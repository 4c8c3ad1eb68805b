/*
 * Test helpers that act as the phone. freshCard mounts the shadowed card and removes the app's
 * data, and startApp builds the launcher and lets waitFor run the main looper until setup has
 * ended. click and opened follow the intent that a click starts into a newly built activity.
 * recognise presses the recognise button and waits for its progress dialog to close, and jpeg
 * draws test pictures with AWT. Tests call freshCard before startApp so first-run setup runs
 * again.
 */
package rallefen.twoOcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Drives the app as a phone does: SD card, launcher start, clicks, and the app's worker threads. */
final class Phone {
	static final File TESSDATA = new File(TwoOcrActivity.DATA_PATH);
	/**
	 * Tesseract 5 data as installed on the host; the English file is the reference for the merge
	 * test, and putChineseData copies the Chinese one.
	 */
	static final File DEBIAN_TESSDATA = new File("/usr/share/tesseract-ocr/5/tessdata");

	/** A mounted SD card without the app's data on it. */
	static void freshCard() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// This also removes a plain file at that path, such as the one
		// aFailedCopyToastsAndClosesTheApp writes.
		delete(TESSDATA.toPath());
	}

	private static void delete(Path path) throws IOException {
		if (!Files.exists(path)) return;
		try (Stream<Path> all = Files.walk(path)) {
			// Reverse order places each path after everything beneath it, so files are deleted
			// before the folders that hold them.
			all.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
	}

	/** Puts Debian's Chinese data on the card, as a user does by hand. */
	static void putChineseData() throws IOException {
		// This needs the tessdata folder, which startApp's setup makes. A second call throws
		// FileAlreadyExistsException, since no replace option is given.
		Files.copy(new File(DEBIAN_TESSDATA, "chi_sim.traineddata").toPath(),
				new File(TESSDATA, "chi_sim.traineddata").toPath());
	}

	/** Starts the launcher activity and lets its first-run setup end. */
	static TwoOcrActivity startApp() {
		TwoOcrActivity app = Robolectric.buildActivity(TwoOcrActivity.class).setup().get();
		// An enabled English button marks setup as done; isFinishing covers the runs where the app
		// closes instead, with no card or a failed copy.
		waitFor(() -> app.engBtn.isEnabled() || app.isFinishing());
		return app;
	}

	/** Runs the main thread's messages until done holds, while the app's worker threads go on. */
	static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 60_000;
		while (true) {
			// Idling runs the messages that worker threads posted to the main thread since the
			// last pass.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("timed out");
			try {
				// The sleep gives the worker threads time between checks, which repeat every 20 ms
				// up to the 60 second limit.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Clicks a view of the activity and opens the activity that the click starts. */
	static <T extends Activity> T click(Activity from, int id, Class<T> opened) {
		from.findViewById(id).performClick();
		return opened(from, opened);
	}

	/** Opens the activity that from started last, checking that it is of the class opened. */
	static <T extends Activity> T opened(Activity from, Class<T> opened) {
		// Idling first lets work posted by the click start its activity before the started intent
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		// If nothing was started the intent is null, and this line fails with
		// NullPointerException.
		assertEquals(opened.getName(), intent.getComponent().getClassName());
		// The activity is built from the intent, so its getIntent returns the extras the sender
		// set.
		return Robolectric.buildActivity(opened, intent).setup().get();
	}

	/** Presses the recognise button, waits for its progress dialog to close, returns the text box. */
	static String recognise(FileOcrActivity screen) {
		screen.findViewById(R.id.ocrbutton).performClick();
		// The dialog shown last right after the click is taken as the progress dialog.
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		return ((EditText) screen.findViewById(R.id.file_text)).getText().toString();
	}

	/** A JPEG of black words on white, drawn by draw. */
	static byte[] jpeg(int width, int height, Consumer<Graphics2D> draw) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.BLACK);
		// Size-30 black text on white gives tesseract clear glyphs; AWT substitutes a font if
		// DejaVu Sans is not installed.
		g.setFont(new Font("DejaVu Sans", Font.PLAIN, 30));
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		draw.accept(g);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// TYPE_INT_RGB has no alpha, which the JPEG writer needs.
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}
}
