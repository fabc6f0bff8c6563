package com.dalviria.iqqijni.persian.preference;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;

import com.dalviria.iqqijni.persian.R;

import iqt.iqqi.inputmethod.Resource.SQLite;
import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.Resource.iqqijni;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Local backup of the user's data: the words the engine has learned (its file in the data
 * directory given to iqqijni.IQ_Initial_SC) and the phrase database (SQLite's database with the
 * Phrase table). "BACKUP" copies them to the backup folder on external storage, "RESTORE" copies
 * them back and reloads the engine. Runs on a worker thread; the progress dialog is closed and the
 * two preferences are updated on the main thread when it is done.
 */
public class LocalBackupRestoreDB implements Runnable {
	private static final String TAG = LocalBackupRestoreDB.class.getSimpleName();
	private static final String DATA_PATH = "/data/data/com.dalviria.iqqijni.persian";
	/** the engine's learned-words file in its data directory (see iqqijni) */
	private static final String LEARNED_FILE = "iqqi_learned.txt";
	private static final String PHRASE_FILE = "phrase.db";
	private static final String TIME_FILE = "backup_time";

	private final Context mContext;
	private final String mMode;
	private final Preference mBackup;
	private final Preference mRestore;
	private ProgressDialog mProgressDialog;

	public LocalBackupRestoreDB(Context context, String mode, Preference backup, Preference restore) {
		mContext = context;
		mMode = mode;
		mBackup = backup;
		mRestore = restore;
	}

	public void setProgressDialog(ProgressDialog dialog) {
		mProgressDialog = dialog;
	}

	private static File getBackupDir() {
		return new File(Environment.getExternalStorageDirectory(), "IQQI/backup/com.dalviria.iqqijni.persian");
	}

	/** @return the time of the last backup, null when there is none */
	public static String getLastBackupTime() {
		File time = new File(getBackupDir(), TIME_FILE);
		if (!time.exists()) return null;
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time.lastModified()));
	}

	public void run() {
		boolean done = false;
		try {
			File phraseDB = new File(SQLite.getExternalStorageDatabasePath(mContext));
			if ("BACKUP".equals(mMode)) {
				File dir = getBackupDir();
				dir.mkdirs();
				copy(new File(DATA_PATH, LEARNED_FILE), new File(dir, LEARNED_FILE));
				copy(phraseDB, new File(dir, PHRASE_FILE));
				new FileOutputStream(new File(dir, TIME_FILE)).close();
			} else if ("RESTORE".equals(mMode)) {
				copy(new File(getBackupDir(), LEARNED_FILE), new File(DATA_PATH, LEARNED_FILE));
				copy(new File(getBackupDir(), PHRASE_FILE), phraseDB);
				reloadEngine();
			}
			done = true;
		} catch (IOException e) {
			iqlog.i(TAG, mMode + " failed: " + e);
		}

		final boolean result = done;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mProgressDialog != null) mProgressDialog.dismiss();
				String time = getLastBackupTime();
				if (result && time != null && mBackup != null) {
					mBackup.setSummary(mContext.getString(R.string.com_dalviria_iqqijni_summary_db_backup_time_local) + " " + time);
					mRestore.setEnabled(true);
				}
			}
		});
	}

	/** Forgets every word the engine has learned. */
	public void clearUserDB() {
		new File(DATA_PATH, LEARNED_FILE).delete();
		reloadEngine();
	}

	private static void reloadEngine() {
		iqqijni.IQ_Initial_SC(DATA_PATH + "/lib", DATA_PATH, new StringBuffer());
	}

	/** Copies from onto to; a missing from (nothing saved yet) removes to. */
	private static void copy(File from, File to) throws IOException {
		if (!from.exists()) {
			to.delete();
			return;
		}
		to.getParentFile().mkdirs();
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) out.write(buffer, 0, n);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
