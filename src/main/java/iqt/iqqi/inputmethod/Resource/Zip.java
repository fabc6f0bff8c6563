/*
 * Unpacks a zip archive onto disk by walking its entries, creating a folder for each directory
 * entry and copying each file entry through one shared 8 KB buffer.
 */
package iqt.iqqi.inputmethod.Resource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Zip {
	/** Extracts every entry of the zip file under outputDir, keeping the entries' paths. */
	public static void decompress(File source, File outputDir) throws IOException {
		ZipFile zip = new ZipFile(source);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			byte[] buffer = new byte[8192];
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File file = new File(outputDir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Parent folders are made first because an archive may list a file before its
				// directory entry, or have no directory entry at all.
				file.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				OutputStream out = new FileOutputStream(file);
				try {
					int n;
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
					in.close();
				}
			}
		} finally {
			// Closing the ZipFile in finally releases the archive even when an entry fails
			// partway.
			zip.close();
		}
	}
}
