package rallefen.twoOcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/** Drives the app as a phone does: SD card, launcher start, clicks, and the app's worker threads. */
final class Phone {
	static final File TESSDATA = new File(TwoOcrActivity.DATA_PATH);
	static final File DEBIAN_TESSDATA = new File("/usr/share/tesseract-ocr/5/tessdata");

	/** A mounted SD card without the app's data on it. */
	static void freshCard() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		delete(TESSDATA.toPath());
	}

	static void delete(Path path) throws IOException {
		if (!Files.exists(path)) return;
		try (Stream<Path> all = Files.walk(path)) {
			all.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
	}

	/** Starts the launcher activity and lets its first-run setup end. */
	static TwoOcrActivity startApp() {
		TwoOcrActivity app = Robolectric.buildActivity(TwoOcrActivity.class).setup().get();
		waitFor(() -> app.engBtn.isEnabled() || app.isFinishing());
		return app;
	}

	/** Runs the main thread's messages until done holds, while the app's worker threads go on. */
	static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 60_000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Clicks a view of the activity and opens the activity that the click starts. */
	static <T extends Activity> T click(Activity from, int id, Class<T> opened) {
		from.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(opened.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(opened, intent).setup().get();
	}
}
