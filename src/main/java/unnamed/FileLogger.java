/*
 * Appends timestamped text to log files, one per log type and day. The constructor picks the log
 * folder (external storage when mounted, otherwise the activity's cache folder), creates it and
 * stores it in the static logDir. The static writeLog writes into logDir, so an instance must be
 * built before writeLog. getDateTimeFields supplies the date for each file name and the time for
 * each entry's prefix.
 */
package unnamed;

import android.os.Environment;

import com.elvino.idomovepro.LandingActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

public class FileLogger
{
	private LandingActivity activity;
	public static File logDir;
	/**
	 * writeLog's logType indexes this array, so valid types are 0 to 5; any other value throws
	 * ArrayIndexOutOfBoundsException, which writeLog does not catch.
	 */
	public static String[] logNames = { "HistoryData", "DevSwitchLog", "PostLog", "GetLog", "MsgGetLog", "MsgPushLog" };
	/**
	 * Global switch checked by writeLog; false drops every entry.
	 */
	public static boolean loggingEnabled = true;
	private boolean useExternal = true;
	public FileLogger(LandingActivity activity) {
		this.activity = activity;
		if( isStorageMounted() ) {
			useExternal = true;
			logDir = new File(Environment.getExternalStorageDirectory() + "/A6_log");
		}else{
			useExternal = false;
			logDir = new File(this.activity.getCacheDir().getAbsolutePath() + "/A6_log");
		}
		if (!logDir.exists()) {
			logDir.mkdirs();
		}
	}
	public boolean isStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void writeLog(int logType, String content) {
		if (loggingEnabled) {
			int[] dateTimeFields = getDateTimeFields();
			// Yields names such as PostLog_<year>-<month>-<day>.txt, with month and day not
			// zero-padded.
			String name = logNames[logType] + "_" + dateTimeFields[0] + "-" + dateTimeFields[1] + "-" + dateTimeFields[2] + ".txt";
			File logFile = new File(logDir, name);
			// Two newlines, then H:M:S unpadded, followed directly by the content with no
			// separator.
			content = "\n\n" + dateTimeFields[3] + ":" + dateTimeFields[4] + ":" + dateTimeFields[5] + "" + content;
			try {
				// true opens the file in append mode, so each day's entries accumulate in one
				// file.
				FileWriter fw = new FileWriter(logFile, true);
				BufferedWriter bw = new BufferedWriter(fw);
				bw.write(content);
				bw.newLine();
				bw.close();
				fw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Returns year, month 1 to 12, day of month, hour 0 to 23, minute and second, all from one
	 * Calendar snapshot.
	 */
	public static int[] getDateTimeFields(){
		int[] fields = new int[6];
		Calendar c = Calendar.getInstance();
		int Hour = c.get(Calendar.HOUR_OF_DAY);
		int Year = c.get(Calendar.YEAR);
		int Month = c.get(Calendar.MONTH);
		Month++;
		int Date = c.get(Calendar.DAY_OF_MONTH);
		int HOUR = c.get(Calendar.HOUR);
		int Minute = c.get(Calendar.MINUTE);
		int Second = c.get(Calendar.SECOND);
		int AM_PM = c.get(Calendar.AM_PM);
		// Calendar.HOUR runs 0 to 11, so in the afternoon adding 12 gives the 24-hour value, e.g.
		// 3 PM gives 15.
		if ((AM_PM == 1) && (HOUR < 12)) HOUR += 12;
		fields[0] = Year;
		fields[1] = Month;
		fields[2] = Date;
		fields[3] = HOUR;
		fields[4] = Minute;
		fields[5] = Second;
		return fields;
	}

}
