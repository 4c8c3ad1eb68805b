/*
 * Runs the camera screen under Robolectric with a shadowed Camera whose takePicture hands back a
 * JPEG that the test drew with Phone.jpeg. setUp opens the screen from the main screen on a fresh
 * card. surface() fires surfaceCreated, and emitSurfaceChanged then gives the preview a size,
 * which is what the size-choice test checks. The crop test moves the frame with the buttons,
 * presses the shutter, reports autofocus and follows the intent to the file screen, then checks
 * the saved crop's size and its recognised words.
 */
package rallefen.twoOcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/** The camera screen, its crop frame and the picture it hands to the file screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraActivityTest.PhoneCamera.class)
public class CameraActivityTest {
	/** Robolectric's camera, but takePicture hands over a JPEG as a phone's camera does. */
	@Implements(Camera.class)
	public static class PhoneCamera extends ShadowCamera {
		/**
		 * A test sets this before the shutter; takePicture passes it on unchanged, so if it is
		 * unset the callback receives null.
		 */
		static byte[] jpeg;
		@RealObject Camera camera;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				Camera.PictureCallback jpegCallback) {
			// The shutter and raw callbacks are ignored, and the JPEG callback runs at once on the
			// calling thread.
			jpegCallback.onPictureTaken(jpeg, camera);
		}
	}

	CameraActivity screen;
	CameraMask mask;

	@Before
	public void setUp() throws Exception {
		Phone.freshCard();
		screen = Phone.click(Phone.startApp(), R.id.takePhotoBtn, CameraActivity.class);
		mask = (CameraMask) screen.findViewById(R.id.camera_mask);
	}

	/** Creates the preview's surface, as the phone does; returns its holder. */
	private ShadowSurfaceView.FakeSurfaceHolder surface() {
		SurfaceView preview = (SurfaceView) screen.findViewById(R.id.camera_preview);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// Only surfaceCreated is fired; each test sends surfaceChanged itself with the size it
		// needs.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
		return holder;
	}

	private void press(int id, int times) {
		for (int i = 0; i < times; i++) screen.findViewById(id).performClick();
		// The looper is idled once after all the clicks, so work the clicks posted has run before
		// the frame is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aPhotoIsCroppedToTheFrameAndRead() throws Exception {
		surface().emitSurfaceChanged(PixelFormat.RGBA_8888, 640, 480);
		Camera camera = ReflectionHelpers.getField(screen, "mCamera");
		assertTrue(shadowOf(camera).isPreviewing());
		// Three grows and one shrink leave the frame moved from where it started, so the crop is
		// checked against the frame the buttons produced.
		press(R.id.bigbutton, 3);
		press(R.id.smallbutton, 1);
		Rect frame = mask.getmFrame();
		// The picture is 800x600, 1.25 times the surface: words inside the frame, words below it.
		int left = frame.left * 5 / 4, top = frame.top * 5 / 4;
		PhoneCamera.jpeg = Phone.jpeg(800, 600, g -> {
			g.drawString("Inside the frame", left + 20, top + 60);
			g.drawString("Outside the frame", 40, 580);
		});

		screen.findViewById(R.id.mcamerabutton).performClick();
		// Robolectric's camera never calls back an autofocus request on its own, so the test
		// reports success to let the picture be taken.
		shadowOf(camera).invokeAutoFocusCallback(true, camera);

		FileOcrActivity read = Phone.opened(screen, FileOcrActivity.class);
		assertEquals("/sdcard/tessdata/img.jpg", read.getIntent().getStringExtra("file"));
		assertEquals("eng", read.getIntent().getStringExtra("LangKind"));
		BitmapFactory.Options size = new BitmapFactory.Options();
		// With inJustDecodeBounds set, only the saved file's width and height are read, not its
		// pixels.
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile("/sdcard/tessdata/img.jpg", size);
		assertEquals(frame.width() * 5 / 4, size.outWidth);
		assertEquals(frame.height() * 5 / 4, size.outHeight);
		// Only the first line is expected. The second is drawn at y 580, below the frame, so the
		// crop drops it.
		assertEquals("Inside the frame", Phone.recognise(read));
	}

	@Test
	public void theFrameGrowsAndShrinksWithinItsLimits() {
		Rect first = new Rect(mask.getmFrame());
		press(R.id.bigbutton, 1);
		Rect grown = mask.getmFrame();
		// One press moves each edge out by 10 pixels.
		assertEquals(new Rect(first.left - 10, first.top - 10, first.right + 10, first.bottom + 10), grown);

		press(R.id.bigbutton, 100);
		Rect largest = mask.getmFrame();
		// After 100 presses the frame stops within 10 pixels of the left edge, so it stops growing
		// before a step would cross the edge.
		assertTrue(largest.left > 0 && largest.left <= 10 && largest.top >= 0);

		press(R.id.smallbutton, 100);
		Rect smallest = mask.getmFrame();
		// Shrinking stops with a height between 21 and 40 and keeps the frame's horizontal centre.
		assertTrue(smallest.height() > 20 && smallest.height() <= 40);
		assertEquals(first.centerX(), smallest.centerX());
	}

	@Test
	public void previewAndPictureSizesFitTheSurface() {
		ShadowSurfaceView.FakeSurfaceHolder holder = surface();
		Camera.Parameters params = ReflectionHelpers.<Camera>getField(screen, "mCamera").getParameters();

		// No size of the surface's ratio: the last listed is taken.
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 500, 300);
		// A 500x300 surface is 5:3, which no listed size matches, so the expected sizes are the
		// last entries of each list.
		assertEquals(480, params.getPreviewSize().height);
		assertEquals(800, params.getPictureSize().width);

		// The first size of the surface's ratio wins; for the picture, the first 1001 to 2499 wide.
		params.set("picture-size-values", "320x240,2592x1944,1280x960,1600x1200,800x600");
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 640, 480);
		assertEquals(320, params.getPreviewSize().width);
		assertEquals(1280, params.getPictureSize().width);
	}
}
