/*
 * Stand-in for Tesseract's Android binding, whose native library can't load here. It hands the
 * image and the language to Debian's tesseract program (package tesseract-ocr), with the data
 * under the init path's tessdata/, and returns the text that Tesseract read. See README.md.
 */
package com.googlecode.tesseract.android;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TessBaseAPI {
	private String tessdata;
	private String language;
	private File image;

	/** datapath is the folder that holds tessdata/; returns whether the language's data is there. */
	public boolean init(String datapath, String language) {
		this.tessdata = new File(datapath, "tessdata").getPath();
		this.language = language;
		// Only one file, named after the whole language string, is checked here, so a combined
		// code such as eng+chi_sim returns false. Tesseract itself accepts such plus-joined
		// languages.
		return new File(tessdata, language + ".traineddata").exists();
	}

	/** Keeps the bitmap's pixels, as a PNG file, for the next getUTF8Text. */
	public void setImage(Bitmap bitmap) {
		clear();
		try {
			image = File.createTempFile("tess", ".png");
			try (OutputStream out = new FileOutputStream(image)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** The text that Tesseract reads in the image, or null when it can't read it. */
	public String getUTF8Text() {
		ProcessBuilder tesseract = new ProcessBuilder("tesseract", image.getPath(), "stdout",
				"--tessdata-dir", tessdata, "-l", language, "-c", "page_separator=");
		tesseract.redirectError(ProcessBuilder.Redirect.INHERIT);
		try {
			Process process = tesseract.start();
			String text;
			try (InputStream in = process.getInputStream()) {
				text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			return process.waitFor() == 0 ? text.trim() : null;
		} catch (IOException e) {
			return null;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}

	public void clear() {
		if (image != null) {
			image.delete();
			image = null;
		}
	}

	public void end() {
		clear();
	}
}
