/*
 * Shows an image chosen by path, runs Tesseract OCR on it in a background thread, and lets the
 * user copy the result or send it by SMS. onCreate reads the file path and language from the
 * intent, falls back to a sample image when the path is empty, and wires the buttons. The OCR
 * button shows a progress dialog and starts myRun. myRun stores the recognized text in the text
 * field and signals handler, which runs on the main thread, fills the editor and dismisses the
 * dialog. The open button starts OpenFileActivity, which returns here with a new path.
 */
package rallefen.twoOcr;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.googlecode.tesseract.android.TessBaseAPI;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import net.youmi.android.AdManager;
import net.youmi.android.AdView;

public class FileOcrActivity extends Activity {
	private String fileurl = "";
	private ImageView mImageView;
	private EditText editText;
	private ImageButton ocrbtn;
	private ImageButton openfilebtn;
	private Button smsbtn;
	private Button copybtn;
	private Bitmap mbitmap;
	private ProgressDialog mProgressDialog;
	String LangKind;

	/**
	 * Runs off the main thread and never touches views. It reports through handler: arg1 10 means
	 * success, and -10 means the file was missing, not an image or could not be closed.
	 */
	Runnable myRun = new Runnable() {
		@Override
		public void run() {
			TessBaseAPI baseApi = new TessBaseAPI();
			// Tesseract looks for language data under /sdcard/, in its tessdata folder, for the
			// language code held in LangKind.
			baseApi.init("/sdcard/", LangKind);
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			Bitmap bitmap;

			try {
				FileInputStream instream = new FileInputStream(fileurl);
				bitmap = BitmapFactory.decodeStream(instream, null, options);
				try {
					instream.close();
				} catch (IOException e) {
					e.printStackTrace();
					baseApi.end();
					Message msg = handler.obtainMessage();
					msg.arg1 = -10;
					handler.sendMessage(msg);
					return;
				}
				if (bitmap == null) {
					baseApi.end();
					Message msg = handler.obtainMessage();
					msg.arg1 = -10;
					handler.sendMessage(msg);
					return;
				}
				// Tesseract receives a mutable ARGB_8888 copy rather than the decoded bitmap.
				bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
				baseApi.setImage(bitmap);
				text = baseApi.getUTF8Text();
				// Releases the engine on the success path, as each failure branch does before it
				// returns.
				baseApi.clear();
				baseApi.end();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				baseApi.end();
				Message msg = handler.obtainMessage();
				msg.arg1 = -10;
				handler.sendMessage(msg);
				return;
			}
			
			Message msg = handler.obtainMessage();
			msg.arg1 = 10;
			handler.sendMessage(msg);	
		}
	};

	/**
	 * Written by the OCR thread before it sends the success message, and read by handler and the
	 * SMS button. It holds the last successful result and is null before any.
	 */
	String text;
	/**
	 * Created during activity construction on the main thread, so handleMessage can touch views.
	 * Returning false lets the Handler's own handleMessage run as well.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.arg1 == 10) {
				editText.setText(text);
				mProgressDialog.dismiss();
			}
			if (msg.arg1 == -10) {
				mProgressDialog.dismiss();
				System.out.println("3333");
				Toast.makeText(FileOcrActivity.this, "识别出错，请检查设置！",
						Toast.LENGTH_LONG).show();
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.fileocr);
		Bundle bundle = this.getIntent().getExtras();
		fileurl = bundle.getString("file");
		LangKind = bundle.getString("LangKind");
		// An empty path selects a sample image on the card: eng.jpg when LangKind is eng, and
		// china.jpg for any other language.
		if (fileurl.equals("")) {
			if (LangKind.equals("eng"))
				fileurl = "/sdcard/tessdata/eng.jpg";
			else
				fileurl = "/sdcard/tessdata/china.jpg";
		}

		mImageView = (ImageView) findViewById(R.id.file_image);
		// A path that does not decode leaves the image view empty, and OCR on it then reports an
		// error.
		mbitmap = BitmapFactory.decodeFile(fileurl);
		if (mbitmap != null)
			mImageView.setImageBitmap(mbitmap);
		AdManager.init(this, "YOUR_APP_ID", "YOUR_APP_SECRET", 30, false);
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adViewLayout1);
		adLayout.addView(new AdView(this), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		editText = (EditText) findViewById(R.id.file_text);

		ocrbtn = (ImageButton) findViewById(R.id.ocrbutton);
		ocrbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog stays up until handler receives either result code.
				mProgressDialog = ProgressDialog.show(FileOcrActivity.this,
						"请等待", "正在进行文本识别");
				Thread tr = new Thread(myRun);
				tr.start();

			}
		});

		openfilebtn = (ImageButton) findViewById(R.id.openfilebt);
		openfilebtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("LangKind", LangKind);
				intent.putExtras(bundle);
				intent.setClass(FileOcrActivity.this, OpenFileActivity.class);
				FileOcrActivity.this.startActivity(intent);
			}
		});

		smsbtn = (Button) findViewById(R.id.SMSbutton);
		smsbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:"));
				sendIntent.putExtra("address", "");
				// Sends the last recognized text, not the editor contents, so manual edits are
				// left out. The copy button below uses the editor instead.
				sendIntent.putExtra("sms_body", text);
				FileOcrActivity.this.startActivity(sendIntent);
			}
		});

		copybtn = (Button) findViewById(R.id.COPYbutton);
		copybtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(editText.getText());
				Toast.makeText(FileOcrActivity.this, "复制完成!", Toast.LENGTH_LONG)
						.show();
			}
		});

	}

}
