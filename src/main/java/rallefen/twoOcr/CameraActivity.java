/*
 * Shows a landscape, full-screen camera preview under a resizable crop frame drawn by CameraMask,
 * then photographs the framed region, crops and saves it, and hands it to FileOcrActivity. The
 * surface callbacks own the camera: surfaceCreated opens it, surfaceChanged picks preview and
 * picture sizes that match the surface's aspect ratio and starts the preview, and surfaceDestroyed
 * releases it. The zoom buttons post messages to mHandler, which resizes the frame and keeps
 * nowframe in step with the mask. The shutter button starts autofocus, and a successful focus
 * calls takePicture. Its callback crops by nowframe, scaled with picWratio and picHratio, writes a
 * JPEG to /sdcard/tessdata/img.jpg and starts FileOcrActivity with that path and LangKind.
 */
package rallefen.twoOcr;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CameraActivity extends Activity implements SurfaceHolder.Callback {
	private Camera mCamera;
	private SurfaceView mpreview;
	private SurfaceHolder mSurfaceHolder;
	private ImageButton bigbtn;
	private ImageButton smallbtn;
	private ImageButton photobtn;
	private CameraMask maskView;
	/**
	 * Crop frame in surface pixels. mHandler updates it on each zoom, and the picture callback
	 * reads it to know what to keep.
	 */
	private Rect nowframe;
	private Size previewSize;
	private Size pictureSize;
	/**
	 * Picture size divided by surface size, set in surfaceChanged. The two ratios convert frame
	 * coordinates from screen pixels into photo pixels.
	 */
	private float picWratio;
	private float picHratio;
	private Bitmap mBitmap;
	String LangKind;
	boolean af=false;
	
	/**
	 * Takes the picture only when focus succeeds. After a failed focus nothing happens until the
	 * shutter is pressed again.
	 */
	private AutoFocusCallback mAutoFocusCallBack=new AutoFocusCallback(){
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			if(success){
				mCamera.takePicture( null, null, m_pictureCallback );
			}
		}
	};

	/**
	 * Built during activity construction, so it uses the main thread's looper and the frame
	 * updates and invalidate run on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.zoom_in:
				// The new Rect is pushed back into the mask and redrawn. nowframe tracks it so
				// that the capture crops to exactly what is shown.
				nowframe = frame_zoom_in(maskView.getmFrame());
				maskView.setmFrame(nowframe);
				maskView.invalidate();
				break;
			case R.id.zoom_out:
				nowframe = frame_zoom_out(maskView.getmFrame());
				maskView.setmFrame(nowframe);
				maskView.invalidate();
				break;
			}
			super.handleMessage(msg);
		}

	};
	Camera.PictureCallback m_pictureCallback = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			if (data != null) {
				mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				Log.v("TAG", mBitmap.getWidth() + "*" + mBitmap.getHeight());
				Log.v("TAG", "left" + nowframe.left + "right"
						+ nowframe.right + "width" + nowframe.width()
						+ "height" + nowframe.height());
				
				// Example: with a 1600x960 picture on an 800x480 surface, both ratios are 2. A
				// frame at left 100 and top 80, 400 wide and 160 high, then becomes a crop at
				// 200,160 sized 800x320.
				try {
					/* 按取景框裁剪，坐标换算到照片尺寸 */
					mBitmap = Bitmap.createBitmap(
							mBitmap,
							(int) (nowframe.left * picWratio),
							(int) (nowframe.top * picHratio),
							(int) (nowframe.width() * picWratio),
							(int) (nowframe.height() * picHratio));
					
					FileOutputStream fout = new FileOutputStream("/sdcard/tessdata/img.jpg");
					mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
					fout.flush();
					fout.close();
				} catch (FileNotFoundException e) {
					Log.v("Tag", "take photo error!");
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// Runs even when data is null or saving failed, so FileOcrActivity then opens whatever
			// file is already at that path.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("file", "/sdcard/tessdata/img.jpg");
			bundle.putString("LangKind", LangKind);
			intent.putExtras(bundle);
			intent.setClass(CameraActivity.this, FileOcrActivity.class);
			CameraActivity.this.startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.camera);
		Bundle bundle = this.getIntent().getExtras();
		LangKind = bundle.getString("LangKind");

		mpreview = (SurfaceView) findViewById(R.id.camera_preview);
		mSurfaceHolder = mpreview.getHolder();
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		maskView = (CameraMask) findViewById(R.id.camera_mask);
		// Initial frame, used if the shutter is pressed before any zoom.
		nowframe = maskView.getmFrame();

		bigbtn = (ImageButton) findViewById(R.id.bigbutton);
		smallbtn = (ImageButton) findViewById(R.id.smallbutton);
		photobtn = (ImageButton) findViewById(R.id.mcamerabutton);

		bigbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = R.id.zoom_in;
				mHandler.sendMessage(msg);
			}
		});

		smallbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = R.id.zoom_out;
				mHandler.sendMessage(msg);
			}
		});

		photobtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// mCamera is set only between surfaceCreated and surfaceDestroyed.
				mCamera.autoFocus(mAutoFocusCallBack);
			}
		});
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		Parameters params = mCamera.getParameters();
		// Aspect ratio of the surface; 800x480, for example, gives 1.6667. Sizes below are matched
		// by exact float equality of width over height.
		float camerabili = (float) width / height;
		Log.v("xinli", width + " * " + height);
		/* 选择合适的预览尺寸 */
		List<Size> supportPreviewSizes = params.getSupportedPreviewSizes();
		int i;
		// Stops at the first supported preview size with the surface's ratio. If none matches, the
		// last listed size stays in previewSize.
		for (i = 0; i < supportPreviewSizes.size(); i++) {
			previewSize = supportPreviewSizes.get(i);
			if ((float) previewSize.width / previewSize.height == camerabili)
				break;
		}
		params.setPreviewSize(previewSize.width, previewSize.height);
		Log.v("xinli", previewSize.width + "  * " + previewSize.height);

		/* 选择合适的照片尺寸 */
		List<Size> supportPictureSizes = params.getSupportedPictureSizes();

		// Also requires a width strictly between 1000 and 2500. With no match, the last listed
		// picture size is used, and the scale ratios below are computed from it.
		for (i = 0; i < supportPictureSizes.size(); i++) {
			pictureSize = supportPictureSizes.get(i);
			if (pictureSize.width < 2500 && pictureSize.width > 1000
					&& (float) pictureSize.width / pictureSize.height == camerabili)
				break;
		}
		picWratio = (float) pictureSize.width / width;
		picHratio = (float) pictureSize.height / height;
		params.setPictureSize(pictureSize.width, pictureSize.height);
		Log.v("xinli", pictureSize.width + " * " + pictureSize.height);
		params.setPictureFormat(ImageFormat.JPEG);

		// All size and format choices take effect together here, before the preview is attached
		// and started.
		mCamera.setParameters(params);

		try {
			mCamera.setPreviewDisplay(mSurfaceHolder);
		} catch (IOException e) {
			e.printStackTrace();
		}

		mCamera.startPreview();

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Opens the default camera. surfaceChanged follows and configures it.
		mCamera = Camera.open();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops the preview before releasing the camera. Setting mCamera to null marks the camera
		// as closed.
		mCamera.stopPreview();
		mCamera.release();
		mCamera = null;
	}

	/**
	 * Grows the frame by 10 pixels per side only while left and top exceed 10, so both stay at 1
	 * or more. For example, 11 becomes 1, and growth then stops. When nothing changes, the same
	 * Rect is returned.
	 */
	private Rect frame_zoom_in(Rect rect) {
		Rect tmp = rect;
		if (rect.left > 10 && rect.top > 10) {
			tmp = new Rect();
			tmp.left = rect.left - 10;
			tmp.top = rect.top - 10;
			tmp.right = rect.right + 10;
			tmp.bottom = rect.bottom + 10;
		}
		return tmp;
	}

	/**
	 * Shrinks the frame by 10 pixels per side only while its height exceeds 40. For example, a
	 * height of 50 becomes 30, and shrinking then stops. Otherwise the same Rect is returned.
	 */
	private Rect frame_zoom_out(Rect rect) {
		Rect tmp = rect;
		if ((rect.bottom - rect.top) > 40) {
			tmp = new Rect();
			tmp.left = rect.left + 10;
			tmp.top = rect.top + 10;
			tmp.right = rect.right - 10;
			tmp.bottom = rect.bottom - 10;
		}
		return tmp;
	}

}
