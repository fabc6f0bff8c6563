package iqt.iqqi.inputmethod.Resource;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

/**
 * Builds, searches and moves IME resource file paths.
 *  
 */
public class IQQIPathOperator {
	/**
	 * Null when built with the no-arg constructor. searchFile needs it to name the excluded
	 * folder.
	 */
	private Context mContext;

	public IQQIPathOperator() {

	}

	public IQQIPathOperator(Context context) {
		mContext = context;
	}

	/**
	 * 
	 * @param root
	 *            : The root path of the each resource file is different, for
	 *            example, "mnt/sdcard/IQQI".
	 * @param Dir
	 *            : Every resource is stored in diffirent directory after
	 *            separate, for example, "skin".
	 * @param subDir
	 *            : Some ime resourse is stored in a double level folder, for
	 *            example, "skin/Basic/".
	 * @param name
	 *            : File name, for example, "TV".
	 * 
	 */

	public String getFilePath(String root, String Dir, String subDir, String... name) {
		// Example: ("mnt/sdcard/IQQI", "skin", "Basic", "TV", "png") gives
		// "mnt/sdcard/IQQI/skin/Basic/TV.png". Empty Dir or subDir parts are skipped.
		StringBuffer imePath = new StringBuffer();

		imePath.append(root);
		imePath.append("/");

		if (Dir.length() > 0) {
			imePath.append(Dir);
			imePath.append("/");
		}

		if (subDir.length() > 0) {
			imePath.append(subDir);
			imePath.append("/");
		}

		for (int i = 0; i < name.length; i++) {
			imePath.append(name[i]);
			if (i + 1 < name.length) {
				imePath.append(".");
			}
		}
		
		return imePath.toString();
	}

	/**
	 * Creates the directory if it is missing, then recurses into every subfolder except the skin
	 * background one. A file is added once for each tip its name contains, so one name can appear
	 * twice.
	 */
	public ArrayList<File> searchFile(String root, String Dir, String... Tip) {
		ArrayList<File> fileList = new ArrayList<File>();
		
		StringBuffer path = new StringBuffer();
		path.append(root);
		path.append("/");
		path.append(Dir);
		File file = new File(path.toString());
		if (!file.exists()) {
			file.mkdir();
		}
		
		if (file.listFiles() != null) {
			for (File tmpFile : file.listFiles()) {
				if (tmpFile.isDirectory()) {
					if (!tmpFile.getName().equals(mContext.getString(R.string.iqqi_preference_para_skin_backgroud))) {
						ArrayList<File> tmpfileList = searchFile(path.toString(),
								tmpFile.getName(), Tip);
						for (File tmp_file : tmpfileList) {
							fileList.add(tmp_file);
						}
					}
				} else {
					try {
						for (String tip : Tip) {
							if (tmpFile.getName().contains(tip)) {
								fileList.add(tmpFile);
							}
						}
					} catch (Exception e) {
					}
				}
			}
		}
		
		path.delete(0 , path.length());
		return fileList;
	}
	
	public void moveFile(File file, String path) {
		File f = new File(path);
		if(!f.exists()){
			f.mkdir();
		}
		StringBuffer pathBuffer = new StringBuffer();
		pathBuffer.append(path);
		pathBuffer.append("/");
		pathBuffer.append(file.getName());
		File dest = new File(pathBuffer.toString());
		// Moves only when the source is newer. A missing destination reports lastModified 0, so
		// any dated source is moved.
		if (file.lastModified() > dest.lastModified()) {
			dest.delete();
			file.renameTo(dest);
		}
		pathBuffer.delete(0, pathBuffer.length());
	}
}
