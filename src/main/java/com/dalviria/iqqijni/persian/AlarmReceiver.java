/*
 * Runs a daily automatic cloud backup check. A broadcast with the action auto_backup reaches
 * onReceive, which starts a background backup only when Wi-Fi is active and at least CYCLE_DAY
 * days have passed since the time stored under IQCloud_Backup. It then always schedules the next
 * alarm, which is a one-shot alarm, so the chain continues only while each alarm fires and
 * re-arms. The constructor's Context is used for alarms and connectivity, while preferences come
 * from the IMEServiceInfo service.
 */
package com.dalviria.iqqijni.persian;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalviria.iqqijni.persian.IQCloud.BaseIQCloud;
import com.dalviria.iqqijni.persian.IQCloud.IQCloudBackup;

import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver {
    public static final String IQ_CLOUD_AUTO_BACKUP = "auto_backup";
    private static final int CYCLE_DAY = 3;
    private static final int ALARM_HOUR_OF_DAY = 4;
    private Context mContext;
    private static final String TAG = AlarmReceiver.class.getSimpleName();

    public AlarmReceiver(Context context) {
        mContext = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        iqlog.i(TAG, "onReceive()" );
        String action = intent.getAction();
        if (action.equals(IQ_CLOUD_AUTO_BACKUP)) {
            if (isWifiConnected() && shouldCloudBackup()) {
                callIQCloudBackupService();
            }
            // Re-arming happens whether or not a backup ran, so a day skipped for lack of Wi-Fi or
            // because it is too early still leads to a check the next day.
            setAutoBackupAlarm();
        }
    }

    /**
     * Adds CYCLE_DAY days to the stored yyyyMMdd HH:mm stamp and compares the result with now; a
     * stamp of day D at 10:00 yields true from day D+3 at 10:00 onward. If the stamp cannot be
     * parsed, the exception is caught and false is returned.
     */
    private boolean shouldCloudBackup() {
        boolean _shouldBackup = false;
        iqlog.i(TAG, "shouldCloudBackup()" );
        SharedPreferences settings = IMEServiceInfo.getService().getSharedPreferences(
                "DBService_User_Data", 0);
        if (settings != null) {
            Calendar now = Calendar.getInstance();
            try {
                long _now = now.getTimeInMillis();
                String s = settings.getString("IQCloud_Backup", "");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm");
                Date date = sdf.parse(s);
                // The same Calendar is reused, which is fine because the current time was already
                // captured in _now.
                now.setTime(date);
                now.add(Calendar.DATE, CYCLE_DAY);
                long _CYCLE_DAY = now.getTimeInMillis();
                if (_now >= _CYCLE_DAY) {
                    _shouldBackup = true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        return _shouldBackup;
    }

    private void callIQCloudBackupService() {
        iqlog.i(TAG, "callIQCloudBackupService()" );
        SharedPreferences settings = IMEServiceInfo.getService().getSharedPreferences(
                "DBService_User_Data", 0);
        if (settings != null) {
            String _account = settings.getString("Login_User", "-1");
            // "-1" is the default when Login_User is absent, so only a stored account triggers a
            // backup.
            if (!_account.equals("-1")) {
                IQCloudBackup backup = new IQCloudBackup();
                backup.setHandler(null);
                String _guid = settings.getString("User_Guid", "");
                backup.setGuid(_guid);
                backup.setProductName(BaseIQCloud.ProductName.ZHUYIN);
                String _key = settings.getString("User_Key", "");
                backup.setEncryptKey(_key);
                // The backup runs on a plain new thread with a null handler, so onReceive returns
                // at once and no result comes back here.
                new Thread(backup).start();
            }
        }
    }

    public void setAutoBackupAlarm() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 1);
        cal.set(Calendar.HOUR_OF_DAY, ALARM_HOUR_OF_DAY);
        cal.set(Calendar.MINUTE, 0);
        // Seconds are randomized to 0–59, so the alarm fires tomorrow between 04:00:00 and
        // 04:00:59.
        cal.set(Calendar.SECOND, (int) (Math.random() * 60));
        if (mContext != null) {
            Intent intentAlarm = new Intent(mContext, AlarmReceiver.class);
            intentAlarm.setAction(IQ_CLOUD_AUTO_BACKUP);
            // Identical request code and intent each time means set replaces any pending alarm for
            // this PendingIntent rather than adding another.
            PendingIntent pi =
                    PendingIntent.getBroadcast(mContext, 0, intentAlarm,
                            0);
            AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
        }
    }

    private boolean isWifiConnected() {
        if (mContext != null) {
            ConnectivityManager mConnectivity =
                    (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mConnectivity != null) {
                NetworkInfo info = mConnectivity.getActiveNetworkInfo();
                // Requires both isConnected and state CONNECTED, plus a type name of exactly WIFI;
                // any other network returns false.
                if (info != null && info.isConnected() && (info.getState() == NetworkInfo.State.CONNECTED)
                        && info.getTypeName().equals("WIFI")) {
                    iqlog.i(TAG, "isWifiConnected" );
                    return true;
                }
            }
        }
        return false;
    }
}
