/*
 * Prepares the OCR data files on external storage on a background thread, then unlocks the main
 * screen's language choice and buttons. onCreate checks that storage is mounted and starts myRun.
 * When any file is missing, myRun rebuilds eng.traineddata from four asset parts via mergeFile and
 * copies two sample images via copyAssetFile. myRun reports to handler with arg1 10 on success or
 * -10 on failure, and handler either wires the camera, file-OCR and language listeners or shows an
 * error and finishes. LangKind is shared state: the radio listener sets it and both buttons pass
 * it on to the next activity.
 */
package rallefen.twoOcr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.youmi.android.AdManager;
import net.youmi.android.AdView;

public class TwoOcrActivity extends Activity {
	
	/**
	 * Directory that holds the traineddata file and sample images; setupLang, engpicfile and
	 * chinapicfile below are fixed paths inside it, so they must change together with it.
	 */
	public static final String DATA_PATH = "/sdcard/tessdata/";
	
	TextView progresstv;
	
	ProgressBar pb;
	ImageButton photoBtn;
	ImageButton ocrBtn;
	
	RadioGroup langBtn;
	RadioButton engBtn;
	RadioButton chinaBtn;
	
	String setupLang = "/sdcard/tessdata/eng.traineddata";
	String engpicfile = "/sdcard/tessdata/eng.jpg";
	String chinapicfile = "/sdcard/tessdata/china.jpg";

	/**
	 * Language code handed to CameraActivity and FileOcrActivity under the key LangKind; it
	 * becomes chi_sim only when the Chinese radio is checked and its traineddata file exists.
	 */
	String LangKind = "eng"; 
	
	/**
	 * Created on the main thread, so messages that myRun sends from its worker thread are handled
	 * there and may touch the views.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Setup finished: the listeners are attached only now, so the buttons do nothing
			// before the data files exist.
			if(msg.arg1 ==10){
				TwoOcrActivity.this.pb.setVisibility(View.GONE);
				TwoOcrActivity.this.progresstv.setText("");
				engBtn.setEnabled(true);
				chinaBtn.setEnabled(true);
				// This runs before the group's listener is attached below, so the default choice
				// does not trigger onCheckedChanged; LangKind already holds eng.
				engBtn.setChecked(true);
            	photoBtn.setOnClickListener(new View.OnClickListener(){
        			@Override
        			public void onClick(View v) {
                		Intent intent=new Intent();
                    		Bundle bundle=new Bundle();
                    		bundle.putString("LangKind", LangKind);
                    		intent.putExtras(bundle);

                			intent.setClass(TwoOcrActivity.this,CameraActivity.class);
						TwoOcrActivity.this
								.startActivity(intent);

        			}
        			
        		});
            	ocrBtn.setOnClickListener(new View.OnClickListener(){
        			@Override
        			public void onClick(View v) {
        				Intent intent=new Intent();
                		Bundle bundle=new Bundle();
                		bundle.putString("LangKind", LangKind);
                		bundle.putString("file", "");
                		intent.putExtras(bundle);
            			
        				intent.setClass(TwoOcrActivity.this, FileOcrActivity.class);
						startActivity(intent);
        			}
        			
        		});
            	langBtn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						
						if(chinaBtn.getId()==checkedId){
							// Setup never provides the Chinese data file; without it the choice
							// reverts to English, which re-enters this listener with engBtn's id,
							// and the warning activity opens.
							if(!fileIsExists("/sdcard/tessdata/chi_sim.traineddata")){
								engBtn.setChecked(true);
								LangKind="eng";
								
							    Intent intent = new Intent();
							    intent.setClass(TwoOcrActivity.this, warning.class);
							    startActivity(intent);
							}else{
								LangKind="chi_sim";
							}
						}
						if(engBtn.getId()==checkedId){
							LangKind="eng";
						}
						
					}
				});
			}
           
			// Any setup failure ends here: the app can't run without its data files, so it closes
			// after the toast.
			if(msg.arg1 ==-10){
				Toast.makeText(TwoOcrActivity.this, "复制文件失败，请检查SD卡！",
						Toast.LENGTH_LONG).show();
				TwoOcrActivity.this.finish();
			}
			// Returning false lets the Handler's own handleMessage run as well; the default one
			// does nothing.
			return false;
		}
	});
		
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        progresstv = (TextView) this.findViewById(R.id.progresstext);
        pb = (ProgressBar) this.findViewById(R.id.progressBar);
        photoBtn = (ImageButton) this.findViewById(R.id.takePhotoBtn);
        ocrBtn = (ImageButton) this.findViewById(R.id.ocrBtn);
        langBtn = (RadioGroup)this.findViewById(R.id.langBtn);
        engBtn = (RadioButton)this.findViewById(R.id.engRadioBtn);
        chinaBtn = (RadioButton)this.findViewById(R.id.chinaRadioBtn);
        
		// The language choice stays disabled until handler receives arg1 10.
		engBtn.setEnabled(false);
		chinaBtn.setEnabled(false);
		
		// Youmi
        
		AdManager.init(this, "YOUR_YOUMI_APP_ID", "YOUR_YOUMI_APP_SECRET", 30, false);
		
		LinearLayout adViewLayout = (LinearLayout) findViewById(R.id.adViewLayout);
 
		
		AdView adView = new AdView(this);
		adViewLayout.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
       
        checkSDCard();
		// Setup runs off the main thread because merging and copying assets on first start can
		// take a while.
		Thread tr = new Thread(myRun);
		tr.start();
         
    }
    
@SuppressWarnings("deprecation")
	private boolean checkSDCard() {
    	
		// Any state other than mounted, read-only included, shows a dialog whose button finishes
		// the activity, and the method returns false.
		String flag = Environment.getExternalStorageState();
		boolean ok = false;
		if (!flag.equals(Environment.MEDIA_MOUNTED)) {
			new AlertDialog.Builder(this)
			.setTitle("警告") /* 设置对话框标题 */
				.setMessage(
					"此程序需要SDCARD才能运行").setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog,
							int which) {
					        TwoOcrActivity.this.finish();
					    }

					}).show();

		} else {
		    ok = true;
		}
		
		return ok;
	}
/**
 * A path counts as missing when it doesn't exist or when File throws, as it does for a null path.
 */
public boolean fileIsExists(String strFile)
{
        try
        {
                File f=new File(strFile);
                if(!f.exists())
                {
                        return false;
                }

        }
        catch (Exception e)
        {
                return false;
        }

        return true;
}
    Runnable myRun = new Runnable() {
		
		@Override
		public void run() {
			// Fast path: when all three files are present, nothing is copied and the UI is
			// unlocked at once.
			if(fileIsExists(setupLang)&&fileIsExists(engpicfile)&&fileIsExists(chinapicfile)){
				Message msg =handler.obtainMessage();
				msg.arg1 = 10;
				handler.sendMessage(msg);
			}else{
				// Views can't be touched from the worker thread, so the progress display is posted
				// to the main thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						TwoOcrActivity.this.pb.setVisibility(View.VISIBLE);
						TwoOcrActivity.this.progresstv.setText("首次运行，初始化....");
					}
				});
				File sddir = new File(DATA_PATH);
				// mkdirs also creates missing parent directories; if the directory still can't be
				// made, setup fails with -10.
				if (sddir.exists() || sddir.mkdirs()) {
					// The traineddata file ships as four asset parts merged in the order eng1 to
					// eng4; any other order would produce a different file.
					if (!fileIsExists(setupLang)) {			
						// 判断是否存在SD卡上的language数据，无则复制到SD卡上
						String[] data = { "eng1.fg", "eng2.fg","eng3.fg","eng4.fg"};
						try {
							mergeFile(TwoOcrActivity.this,
									data, setupLang);
	
						} catch (IOException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.arg1 = -10;
							handler.sendMessage(msg);
							// Returns without sending 10, so the images are not copied and the
							// handler closes the activity.
							return;
						}
	
		      }
				// Because of short-circuiting, an image is copied only when it is missing, and
				// china.jpg is tried only after eng.jpg is in place; any failed copy sends -10.
				if(fileIsExists(engpicfile) || copyAssetFile("eng.jpg", DATA_PATH)){
					if(fileIsExists(chinapicfile) ||copyAssetFile("china.jpg", DATA_PATH)){
						
						Message msg = handler.obtainMessage();
						msg.arg1 = 10;
						handler.sendMessage(msg);
				}else{
					Message msg = handler.obtainMessage();
					msg.arg1 = -10;
					handler.sendMessage(msg);
				}
				}else{
					Message msg = handler.obtainMessage();
					msg.arg1 = -10;
					handler.sendMessage(msg);
				}
				} else {
					Message msg = handler.obtainMessage();
					msg.arg1 = -10;
					handler.sendMessage(msg);
				}
			}
		}

	};
	
	/**
	 * Copies an asset into filePath under the same name, replacing any existing file. Returns true
	 * only when the copy finished, and false if the directory can't be made or an IO error occurs;
	 * after an IO error no part of the file is left.
	 */
	private boolean copyAssetFile(String assetsFileName,String filePath){   
		boolean copyIsFinish = false;   
		try {   
		      InputStream is = getResources().getAssets().open(assetsFileName);   
		      File sddir = new File(filePath);   
		      if (sddir.exists() || sddir.mkdirs()) {   
		          File file = new File(filePath,assetsFileName);   
		          if(file.exists()){   
		              file.delete();   
		          }   
		          OutputStream out = new FileOutputStream(file);   
		          // Copies in 1024-byte chunks until read returns -1 at the end of the asset.
		          byte buf[] = new byte[1024];   
		          int len;   
		          try {
		              while ((len = is.read(buf)) > 0) {   
		                  out.write(buf, 0, len);   
		              }   
		          } finally {
		              // Both streams are closed even when a read or write throws; the exception
		              // then reaches the outer catch.
		              is.close();   
		              out.close();   
		          }
		          
		          copyIsFinish = true;   
		      } else {   
		          
		          copyIsFinish = false;   
		      }   
		 } catch (IOException e) {   
		     System.out.println("copy file error");   
		     e.printStackTrace();
		     new File(filePath, assetsFileName).delete();
		
		 }   
		 return copyIsFinish;   
		} 
	/**
	 * Appends each asset in partFileList to dst, in list order. It does nothing when dst already
	 * exists. Open, read or write errors are thrown to the caller, and dst is deleted first, since
	 * a partial file would pass the exists check on the next start.
	 */
	public static void mergeFile(Context c, String[] partFileList,
			String dst) throws IOException {
			if (!(new File(dst)).exists()) {
				OutputStream out = new FileOutputStream(dst);
				byte[] data = new byte[1024];
				int readLen = -1;
				try {
					// All parts go to one output stream, so four parts of 1000 bytes each give a
					// 4000-byte file.
					for (int i = 0; i < partFileList.length; i++) {
						InputStream in = c.getAssets().open(partFileList[i]);
						try {
							while ((readLen = in.read(data)) != -1) {
								out.write(data, 0, readLen);
							}
							out.flush();
						} finally {
							// Each part's stream is closed before the next one opens, even when a
							// read fails.
							in.close();
						}
					}
				} catch (IOException e) {
					new File(dst).delete();
					throw e;
				} finally {
					out.close();
				}
			}
	}
}
