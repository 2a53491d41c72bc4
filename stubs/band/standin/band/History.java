// Stand-in for a wristband device: the activity a band has stored, as the run gives it (steps per hour for the Go and Go Plus, per-minute records for the Go Pulse).
package standin.band;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class History {

	/** date (yyyy-MM-dd) to steps in each hour */
	final Map<String, int[]> hours = new TreeMap<>();
	/** {type, year, month, day, hour, minute, values...}; type 2 activity (steps or sleep), 3 heart rate */
	final List<int[]> records = new ArrayList<>();

	public History hour(int daysAgo, int hour, int steps) {
		String date = date(daysAgo);
		if (!hours.containsKey(date)) {
			hours.put(date, new int[24]);
		}
		hours.get(date)[hour] = steps;
		return this;
	}

	public History minutes(int type, int daysAgo, int hour, int minute, int... values) {
		Calendar c = day(daysAgo);
		int[] record = new int[6 + values.length];
		record[0] = type;
		record[1] = c.get(Calendar.YEAR);
		record[2] = c.get(Calendar.MONTH) + 1;
		record[3] = c.get(Calendar.DAY_OF_MONTH);
		record[4] = hour;
		record[5] = minute;
		System.arraycopy(values, 0, record, 6, values.length);
		records.add(record);
		return this;
	}

	int steps(String date, int hour) {
		return hours.containsKey(date) ? hours.get(date)[hour] : 0;
	}

	static Calendar day(int daysAgo) {
		Calendar c = Band.today();
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		return c;
	}

	static String date(int daysAgo) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day(daysAgo).getTime());
	}
}
