/*
 * Keeps a device license as encoded records in a License.dat file under an IQQI folder on external
 * storage, and checks it. Construction builds a device string from the build manufacturer and
 * model, reads the Google account names and builds a ten-slot character table. It then makes sure
 * a machine-code record exists. run() sends the serial number, account and device string to a
 * registration service and, on a Valid status, writes the license number, device string and expiry
 * date as records. Every write goes through EnCodeRegistryInfo and every read through
 * searchRegistryInfo, both keyed by account name plus field label, and isRegistry() turns the
 * stored values into a status code.
 */
package com.dalviria.iqqijni.persian.preference;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.dalviria.iqqijni.persian.IMEController;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LicenseRegistry implements Runnable {
	public static final String TAG = "[S]"
			+ LicenseRegistry.class.getSimpleName();
	/**
	 * Offset added to each two-digit slot-and-index code, so an encoded char is code + 161;
	 * HashSearch subtracts it again.
	 */
	public static final int HASH_VALUE = 161;
	/**
	 * A character goes to slot code % 10; codes 32..122 span 91 values, so each slot holds at most
	 * 10 characters and every index fits in one digit.
	 */
	public static final int SLOT = 10;

	private Context mContext = null;
	private String mMachineCode = "";
	private String mExpDate;
	private String mGmail;
	private String mLicenseNumber;
	private String mFullLicensePath;
	private String[] mLocalGmails;
	private Handler mHandler = null;
	private ProgressDialog mProgressDialog_Registry;
	/**
	 * Slot i lists, in ascending order, the characters from 32..122 whose code % 10 is i;
	 * onHashing and HashSearch both depend on this exact order.
	 */
	private StringBuffer[] mHashTable;

	/**
	 * Padding appended so a shorter value fills an existing record; getRegistryInfo cuts the value
	 * at the first '*', so stored values cannot contain it.
	 */
	private static final String NULL_SYMBOL = "*";
	private static final String SPLIT_SYMBOL = ";";

	public LicenseRegistry(Context context) {
		mContext = context;
		Initial();
	}

	public LicenseRegistry(Context context, Handler h) {
		mContext = context;
		mHandler = h;
		Initial();
	}

	private void Initial() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		mMachineCode = new StringBuilder(String.valueOf(manufacturer)).append("-").append(model)
				.toString();
		// A character outside 32..122 has no place in the table and could not be encoded, so the
		// fixed placeholder is used instead.
		if (!isHashChar(mMachineCode)) {
			mMachineCode = "manufacturer-model";
		}

		mLocalGmails = getLocalGmail();
		mHashTable = makeHashTable();

		mFullLicensePath = new StringBuilder(String.valueOf(IMEController.getSDPath()))
				.append("/IQQI/com.dalviria.iqqijni.persian").toString();

		new File(mFullLicensePath).mkdirs();

		// If the directory could not be made, no record is read or written here.
		if (new File(mFullLicensePath).isDirectory()) {
			// 判斷 MC 是否需要 HASH , 如果有 Hash 則做處理
			String mc = getRegistryInfo(RegField.MachineCode);
			// A stored machine code with characters outside the table range means the file does
			// not decode properly, so the whole file is removed and a fresh record is written
			// below.
			if (!isHashChar(mc)) {
				deleteRegisterFile();
				mc = "";
			}

			// getRegistryInfo returns "" both when the file is missing and when no record matches,
			// so in either case the current device string is appended.
			if (mc.equals(""))
				setRegistryInfo(RegField.MachineCode, mMachineCode);
		}
	}

	/**
	 * True only when every character lies in 32..122, the range covered by the table; an empty
	 * string passes.
	 */
	private boolean isHashChar(String data) {
		for (int i = 0; i < data.length(); i++) {
			if (data.charAt(i) < 32 || data.charAt(i) > 122) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Example: 'A' (65) lands in slot 5 at index 3, after 35, 45 and 55.
	 */
	private static StringBuffer[] makeHashTable() {
		StringBuffer[] HashTable = new StringBuffer[SLOT];

		for (int i = 0; i < SLOT; i++) {
			HashTable[i] = new StringBuffer("");
		}

		for (int letter = 32; letter <= 122; letter++) {
			int modNum = letter % SLOT;
			HashTable[modNum].append((char) letter);
		}

		return HashTable;
	}

	public void setProgressDialog(ProgressDialog progress) {
		mProgressDialog_Registry = progress;
	}

	public void setLicenseNumber(String LicenseNumber) {
		mLicenseNumber = LicenseNumber;
	}

	public void setGmail(String Gmail) {
		mGmail = Gmail;
	}

	/**
	 * Expects setLicenseNumber, setGmail and setProgressDialog to have been called first; the
	 * dialog is dismissed at the end whatever the outcome. The server base can be replaced through
	 * the iqqi.license.server system property.
	 */
	@Override
	public void run() {
		WebServiceREST webServiceCall = new WebServiceREST(
				System.getProperty("iqqi.license.server", "http://203.0.113.10:88") + "/IQQIRegisterService.ashx/json/syncreply/UserRegister");

		webServiceCall.setParam("SN", mLicenseNumber);
		webServiceCall.addParam("Email", mGmail);
		webServiceCall.addParam("MachineCode", mMachineCode);
		String result = webServiceCall.callService();

		// The response is read as comma-separated key:value pairs.
		WebServiceResultDatalizer analy = new WebServiceResultDatalizer(result,
				",", ":");
		String responseState = analy.getItemValue("Status");

		if (responseState.equals("Valid")) {
			// Slashes are stripped so the stored value has the digit-only form that isRegistry
			// compares as yyyyMMdd.
			mExpDate = analy.getItemValue("ExpiryDate").replace("/", "");

			setRegistryInfo(RegField.LicenseNumber, mLicenseNumber);
			// setRegistryInfo refuses to overwrite a shorter stored value with a longer one,
			// returning 2, and that result is not checked here.
			setRegistryInfo(RegField.MachineCode, mMachineCode);
			setRegistryInfo(RegField.ExpDate, mExpDate);
		}

		if (mHandler != null)
			mHandler.sendMessage(Message.obtain(mHandler, 0, responseState));

		mProgressDialog_Registry.dismiss();
	}

	/**
	 * Returns 1 when there is no file, 3 when the stored machine code differs from this device, 4
	 * when there is no expiry, 0 while still valid and 2 once expired.
	 */
	public int isRegistry() {
		int i = -1;
		File f = new File(new StringBuilder(mFullLicensePath).append(
				"/License.dat").toString());

		if (!f.exists()) {
			// 沒有註冊 License Number
			i = 1;
		} else {
			// 判斷 MC 是否相同
			String mc = getRegistryInfo(RegField.MachineCode);

			if (mc.equals(mMachineCode)) {
				// 依安裝的時間做判斷
				String expDate = getRegistryInfo(RegField.ExpDate);
				if (expDate.equals("")) {
					i = 4;
				} else {
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyyMMdd");
					String currentDate = dateFormat.format(new Date());

					// Fixed-width yyyyMMdd strings sort the same way as dates, so a string
					// compareTo is enough; the expiry day itself still counts as valid.
					if (currentDate.compareTo(expDate) <= 0) {
						// 還在使用時間內
						i = 0;
					} else {
						// 過了安裝時間
						i = 2;
					}
				}
			} else {
				i = 3;
			}
		}
		return i;
	}

	public String getExpireDate() {
		return getRegistryInfo(RegField.ExpDate);
	}

	public boolean isPerpetuity() {
		// Compares the stored expiry with one fixed literal; any other value, including "", gives
		// false.
		return getRegistryInfo(RegField.ExpDate).equals("30001231");
	}

	public boolean isSamsungS5AndPerpetuity() {
		// True only when the stored expiry is that fixed value and either the model name starts
		// with SM-G900 or one specific account is signed in on the device.
		return (android.os.Build.MODEL.startsWith("SM-G900") || isTestAccount())
				&& isPerpetuity();
	}

	private boolean isTestAccount() {
		boolean z = false;

		// Reads the accounts afresh rather than using mLocalGmails.
		for (String s : getLocalGmail()) {
			if (s.equals("testaccount@mail.example")) {
				z = true;
				break;
			}
		}

		return z;
	}

	public enum RegField {
		MachineCode, LicenseNumber, ExpDate, Account
	}

	/**
	 * Type 1 lets a record written under any account on this device match. Returns "" when nothing
	 * is found, and drops any '*' padding.
	 */
	public String getRegistryInfo(RegField Label) {
		StringBuffer result = new StringBuffer("");
		long returns = searchRegistryInfo(Label, result, 1);

		if (returns >= 0) {
			int Index = result.indexOf(NULL_SYMBOL);

			if (Index != -1) {
				result.delete(Index, result.length());
			}
		}

		return result.toString();
	}

	/**
	 * Returns 0 after writing, 1 for null data and 2 when the value is longer than the stored one.
	 * Example: stored "20991231" and new "2024" give "2024****", which reads back as "2024".
	 */
	public int setRegistryInfo(RegField Label, String data) {
		int i = 0;
		if (data == null) {
			i = 1;
		} else {
			long position = -1;
			StringBuffer result = new StringBuffer("");
			long returns = searchRegistryInfo(Label, result, 0);

			if (returns >= 0) {
				position = returns;
				int resultLen = result.length();
				int dataLen = data.length();

				// Records are rewritten in place at the same length, so a longer value would
				// overrun the next record; it is refused instead.
				if (dataLen > resultLen) {
					i = 2;
					return i;
				} else {
					int subNum = resultLen - dataLen;
					for (int j = 0; j < subNum; j++) {
						data = new StringBuilder(data).append(NULL_SYMBOL)
								.toString();
					}
				}
			}

			// position stays -1 when no record matched, so the record is appended at the end of
			// the file.
			EnCodeRegistryInfo(Label, data, position);
		}

		return i;
	}

	/**
	 * Unlike setRegistryInfo, it matches records from any local account (Type 1) and returns 3
	 * without appending anything when no record is found.
	 */
	public int modifyRegistryInfo(RegField Label, String data) {
		int i = 0;

		if (data == null) {
			i = 1;
		} else {
			long position = -1;
			StringBuffer result = new StringBuffer("");
			long returns = searchRegistryInfo(Label, result, 1);

			if (returns >= 0) {
				position = returns;
				int resultLen = result.length();
				int dataLen = data.length();

				if (dataLen > resultLen) {
					i = 2;
					return i;
				} else {
					int subNum = resultLen - dataLen;
					for (int j = 0; j < subNum; j++) {
						data = new StringBuilder(data).append(NULL_SYMBOL)
								.toString();
					}
					EnCodeRegistryInfo(Label, data, position);
				}
			} else {
				i = 3;
			}
		}

		return i;
	}

	/**
	 * Record layout: a 4-byte big-endian length, then that many UTF-16 chars of 2 bytes each. The
	 * text is "account;Label;data", reversed and then hashed one char for one char. If there is no
	 * account name at all, nothing is written.
	 */
	private void EnCodeRegistryInfo(RegField Label, String data, long position) {
		if (data != null) {
			if (mGmail == null) {
				if (mLocalGmails.length > 0)
					mGmail = mLocalGmails[0];
				else
					return;
			}

			String combi = new StringBuilder(mGmail).append(SPLIT_SYMBOL)
					.append(Label.toString()).append(SPLIT_SYMBOL).append(data)
					.toString();
			String dataEncoded = onHashing(combi);
			int dataEncodedLength = dataEncoded.length();

			try {
				RandomAccessFile wFile;
				wFile = new RandomAccessFile(new StringBuilder(
						mFullLicensePath).append("/License.dat").toString(),
						"rw");

				if (position == -1) {
					long lastPos = wFile.length();
					wFile.seek(lastPos);
				} else {
					wFile.seek(position);
				}

				wFile.writeInt(dataEncodedLength);
				wFile.writeChars(dataEncoded);
				wFile.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void deleteRegisterFile() {
		File f = new File(new StringBuilder(mFullLicensePath).append(
				"/License.dat").toString());

		if (f.exists())
			f.delete();
	}

	/**
	 * Returns the byte offset where the matching record's length field starts; -1 when there is no
	 * file; -2 when there is no account, no match or a read error; -3 when a record runs past the
	 * end of the file, which also deletes the file. For the Account label, the first record's
	 * account field is returned, whatever its label.
	 */
	private long searchRegistryInfo(RegField Label, StringBuffer rValue,
			int Type) {
		long currentIndex = -1;
		File file = new File(new StringBuilder(mFullLicensePath).append(
				"/License.dat").toString());

		if (!file.exists()) {
			// 無檔案
			return currentIndex;
		}

		if (mGmail == null) {
			if (mLocalGmails.length > 0) {
				mGmail = mLocalGmails[0];
			} else {
				// 無此識別碼
				return -2;
			}
		}

		try {
			int dataEncodedLength;
			RandomAccessFile readFile = new RandomAccessFile(new StringBuilder(
					mFullLicensePath).append("/License.dat").toString(), "r");

			readFile.seek(0);
			long totalSize = readFile.length();
			currentIndex = readFile.getFilePointer();

			while (currentIndex < totalSize) {
				dataEncodedLength = readFile.readInt();
				// Each char takes two bytes, so a record of 30 chars whose length int sits at
				// offset 0 ends at 4 + 60 = 64.
				long readLength = readFile.getFilePointer()
						+ dataEncodedLength * 2;

				if (readLength > totalSize) {
					// 檔案被竄改
					readFile.close();
					file.delete();
					currentIndex = -3;
					return currentIndex;
				}

				char[] buffer = new char[dataEncodedLength];

				for (int i = 0; i < dataEncodedLength; i++) {
					buffer[i] = readFile.readChar();
				}

				// After decoding, the fields are account, label and value, split at ';'.
				String Decode = HashSearch(String.valueOf(buffer));
				String[] str;

				str = Decode.split(SPLIT_SYMBOL);

				if (Label.equals(RegField.Account)) {
					if (rValue != null) {
						rValue.setLength(0);
						rValue.append(str[0]);
					}

					readFile.close();
					return currentIndex;
				} else {
					boolean isGmailSame = false;
					if (Type == 0) {
						if (str[0].equals(mGmail)) {
							isGmailSame = true;
						}
					} else if (Type == 1) {
						for (int i = 0; i < mLocalGmails.length; i++) {
							if (str[0].equals(mLocalGmails[i])) {
								isGmailSame = true;
								break;
							}
						}
					}

					if (isGmailSame) {
						if (str[1].equals(Label.toString())) {

							if (rValue != null) {
								rValue.setLength(0);
								rValue.append(str[2]);
							}

							readFile.close();
							return currentIndex;
						}
					}
				}

				// currentIndex now points to the start of the next record, which is the offset a
				// match returns.
				currentIndex = readFile.getFilePointer();
			}

			readFile.close();
			// 找不到對應的資料
			currentIndex = -2;
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("License.dat, Read error");
			currentIndex = -2;
		} catch (NegativeArraySizeException e) {
			e.printStackTrace();
			currentIndex = -2;
		} catch (Exception e) {
			e.printStackTrace();
			currentIndex = -2;
		}

		return currentIndex;
	}

	/**
	 * The input is reversed first. Example: 'A' (65) is in slot 5 at index 3, giving "53", and 53
	 * + 161 = 214.
	 */
	private String onHashing(String _source) {
		StringBuffer Source = UpsideDown(_source);
		StringBuffer result = new StringBuffer("");

		for (int i = 0; i < Source.length(); i++) {
			char letter = Source.charAt(i);
			int modNum = letter % SLOT;
			int index = mHashTable[modNum].indexOf(String.valueOf(letter));

			String value;
			if (index == -1) {
				value = String.valueOf(modNum)
						+ String.valueOf(letter)
						+ ":"
						+ String.valueOf(modNum);
			} else {
				value = String.valueOf(modNum) + String.valueOf(index);
			}

			int turnToInt = Integer.parseInt(value) + HASH_VALUE;
			result.append((char) turnToInt);
		}

		return result.toString();
	}

	/**
	 * Inverse of onHashing. A one-digit remainder can only come from slot 0: '(' (40) encodes as
	 * "00", so its char is 161, and 161 - 161 = 0 decodes back to slot 0, index 0. The final
	 * reverse undoes UpsideDown.
	 */
	private String HashSearch(String _source) {
		StringBuffer result = new StringBuffer("");

		for (int i = 0; i < _source.length(); i++) {
			int letter = _source.codePointAt(i);
			String turnToStr = String.valueOf(letter - HASH_VALUE);

			int modNum, index;
			if (turnToStr.length() == 1) {
				modNum = 0;
				index = Integer.parseInt(turnToStr);
			} else {
				modNum = Integer.parseInt(turnToStr.substring(0, 1));
				index = Integer.parseInt(turnToStr.substring(1));
			}

			char value = mHashTable[modNum].charAt(index);
			result.append(value);
		}

		result.reverse();
		return result.toString();
	}

	private StringBuffer UpsideDown(String _source) {
		StringBuffer reversed = new StringBuffer(_source);
		return reversed.reverse();
	}

	/**
	 * Account names are joined with ':' and then split again, giving one entry per Google account;
	 * split drops the trailing empty piece.
	 */
	public String[] getLocalGmail() {
		Account[] accounts = AccountManager.get(mContext).getAccountsByType(
				"com.google");
		String str = "";

		for (Account account : accounts) {
			str = new StringBuilder(str).append(account.name).append(":")
					.toString();
		}

		String[] gmail = str.split(":");
		return gmail;
	}
}
