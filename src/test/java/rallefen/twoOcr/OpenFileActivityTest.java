/*
 * Fills tessdata with a subfolder, a text file and two images with upper-case extensions, then
 * opens the file list from the file screen. names() reads the list through its adapter and tap()
 * selects an entry with performItemClick. The tests check that the up entry comes first, then
 * folders, then images only, that an entry that can't be opened gives a toast and leaves the list
 * unchanged, and that a tapped image is passed by path to a new file screen that reads it.
 */
package rallefen.twoOcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The file list of /sdcard and an image opened from it. */
@RunWith(RobolectricTestRunner.class)
public class OpenFileActivityTest {
	OpenFileActivity list;

	@Before
	public void setUp() throws Exception {
		Phone.freshCard();
		TwoOcrActivity app = Phone.startApp();
		new File(Phone.TESSDATA, "scans").mkdir();
		// The contents do not matter for the listing, and the text file is expected to be left out
		// of it.
		Files.write(new File(Phone.TESSDATA, "notes.txt").toPath(), new byte[1]);
		// This file holds one byte and is no real image, yet it is expected in the list, so
		// listing goes by extension in any letter case.
		Files.write(new File(Phone.TESSDATA, "page.BMP").toPath(), new byte[1]);
		Files.write(new File(Phone.TESSDATA, "words.JPG").toPath(),
				Phone.jpeg(560, 120, g -> g.drawString("Open files from the card", 30, 70)));
		FileOcrActivity screen = Phone.click(app, R.id.ocrBtn, FileOcrActivity.class);
		list = Phone.click(screen, R.id.openfilebt, OpenFileActivity.class);
	}

	private List<String> names() {
		ListAdapter adapter = list.getListAdapter();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) names.add((String) adapter.getItem(i));
		return names;
	}

	private void tap(String name) {
		ListView view = list.getListView();
		// Both the position and the id are the entry's index in names(); no row view is passed.
		int position = names().indexOf(name);
		view.performItemClick(null, position, position);
	}

	@Test
	public void listsUpThenFoldersThenImages() {
		assertEquals("/sdcard", ((TextView) list.findViewById(R.id.filedoc)).getText().toString());
		assertEquals("..", names().get(0));
		assertTrue(names().contains("tessdata"));

		tap("tessdata");

		assertEquals(Phone.TESSDATA.getPath(), ((TextView) list.findViewById(R.id.filedoc)).getText().toString());
		List<String> names = names();
		// The up entry and the folder come first in that order; the images after them are compared
		// as a set, in any order.
		assertEquals(Arrays.asList("..", "scans"), names.subList(0, 2));
		assertEquals(new HashSet<>(Arrays.asList("eng.jpg", "china.jpg", "page.BMP", "words.JPG")),
				new HashSet<>(names.subList(2, names.size())));
	}

	@Test
	public void anEntryThatCantBeReadToasts() {
		List<String> before = names();
		// From /sdcard, the up entry leads to a folder the list is expected not to open.
		tap("..");

		assertEquals("无法打开!!!", ShadowToast.getTextOfLatestToast());
		assertEquals(before, names());
	}

	@Test
	public void anImageOpensAndIsRead() {
		tap("tessdata");
		// The upper-case .JPG extension is enough to open the file screen.
		tap("words.JPG");

		FileOcrActivity screen = Phone.opened(list, FileOcrActivity.class);
		assertEquals(new File(Phone.TESSDATA, "words.JPG").getPath(), screen.getIntent().getStringExtra("file"));
		assertEquals("eng", screen.getIntent().getStringExtra("LangKind"));
		assertEquals("Open files from the card", Phone.recognise(screen));
	}
}
