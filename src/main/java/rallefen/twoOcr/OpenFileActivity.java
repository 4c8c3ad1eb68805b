/*
 * Browses the card for JPG and BMP images and opens the chosen one in FileOcrActivity, passing
 * LangKind along. getFileList fills two parallel lists, full paths and display names, whose
 * indexes match the list rows, and row 0 is always a parent entry. onListItemClick looks up the
 * path for the clicked row, refuses unreadable entries, relists directories and opens files.
 */
package rallefen.twoOcr;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class OpenFileActivity extends ListActivity
{
	String LangKind;
	private String root = "/sdcard";
	private TextView path;
	private ArrayList<String> file_paths;
	private ArrayList<String> file_names;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.openfile);
		Bundle bundle = this.getIntent().getExtras();
		LangKind = bundle.getString("LangKind");
		path = (TextView)findViewById(R.id.filedoc);
		getFileList(root);
	}
	private void getFileList(String filepath)
	{
		File file = new File(filepath);
		path.setText(filepath);
		file_paths = new ArrayList<String>();
		file_names = new ArrayList<String>();
		ArrayList<File> dirlist = new ArrayList<File>();
		ArrayList<File> filelist = new ArrayList<File>();
		File[] fs = file.listFiles();
		// listFiles() returns null when the directory cannot be listed
		if (fs == null) fs = new File[0];
		// Keeps every directory, and keeps other files only when the name ends in .jpg or .bmp, in
		// any letter case.
		for (File f : fs)
		{
			if (f.isDirectory()) dirlist.add(f);
			else if(f.getName().toUpperCase().endsWith(".JPG") || f.getName().toUpperCase().endsWith(".BMP"))
				filelist.add(f);
		}
		// Directories come first and images after them, each group in listFiles order.
		dirlist.addAll(filelist);
		// The parent path is everything before the last slash: /sdcard/tessdata gives /sdcard, and
		// /sdcard gives the empty string.
		file_paths.add(filepath.substring(0,filepath.lastIndexOf("/")));
		file_names.add("..");
		for (File f : dirlist)
		{
			file_paths.add(f.getPath());
			file_names.add(f.getName());
		}
		setListAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,file_names));
	}
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		File file = new File(file_paths.get(position));
		if(!file.canRead())
		{
			Toast.makeText(this, "无法打开!!!", Toast.LENGTH_LONG).show();
		}else
		{
			if (file.isDirectory())getFileList(file_paths.get(position));
			else openFile(file_paths.get(position));
			super.onListItemClick(l, v, position, id);
		}
	}
	private void openFile(String filepath)
	{
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("file", filepath);
		// LangKind is a String stored with putSerializable, so getString in FileOcrActivity still
		// reads it back.
		bundle.putSerializable("LangKind", LangKind);
		intent.putExtras(bundle);
		intent.setClass(this, FileOcrActivity.class);
		this.startActivity(intent);

	}
}
