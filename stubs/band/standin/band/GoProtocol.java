// Stand-in for a wristband device: how a Go answers the app's reads of its ffa0 characteristics (fixed-size values, byte 0 unused) and keeps what the app writes there.
package standin.band;

import java.util.Calendar;

class GoProtocol implements Band.Protocol {

	private final Band band;
	private int historyRead, alarmRead;
	private final byte[][] alarms = {new byte[19], new byte[19]};
	private byte[] profile = new byte[8];

	GoProtocol(Band band) {
		this.band = band;
		alarms[1][1] = 1;
	}

	@Override
	public void written(String id, byte[] value) {
		if (id.equals("ffa5") && value.length == 19 && (value[1] == 0 || value[1] == 1)) {
			alarms[value[1]] = value;
		} else if (id.equals("ffa4")) {
			profile = value;
		}
	}

	@Override
	public byte[] read(String id) {
		Calendar now = Calendar.getInstance();
		byte[] v;
		switch (id) {
			case "ffa1":
				return new byte[]{0, (byte) (now.get(Calendar.YEAR) - 2000), (byte) now.get(Calendar.MONTH),
						(byte) (now.get(Calendar.DAY_OF_MONTH) - 1), (byte) now.get(Calendar.HOUR_OF_DAY),
						(byte) now.get(Calendar.MINUTE), (byte) now.get(Calendar.SECOND), 0};
			case "ffa2":
				v = new byte[19];
				date(v, 1, now);
				v[3] = (byte) now.get(Calendar.HOUR_OF_DAY);
				v[4] = (byte) now.get(Calendar.MINUTE);
				v[5] = (byte) now.get(Calendar.SECOND);
				put(v, 6, band.steps, 4);
				put(v, 10, band.distance * 10, 4);
				put(v, 14, band.calories * 100, 4);
				return v;
			case "ffa3":
				// 7 days (0 = today) of 8 segments: 0-3 steps of hours seg*6..seg*6+5, 4-7 the distance of those hours
				int record = historyRead++ % 56, daysAgo = record / 8, segment = record % 8;
				v = new byte[17];
				v[1] = (byte) (daysAgo << 4 | segment);
				date(v, 2, History.day(daysAgo));
				for (int i = 0; i < 6; i++) {
					int steps = band.history.steps(History.date(daysAgo), segment % 4 * 6 + i);
					put(v, 4 + i * 2, segment < 4 ? steps : steps * 7 / 10, 2);
				}
				return v;
			case "ffa4":
				return profile;
			case "ffa5":
				return alarms[alarmRead++ % 2];
			case "ffa6":
				v = new byte[12];
				String[] mac = band.address.split(":");
				for (int i = 0; i < 6; i++) {
					v[1 + i] = (byte) Integer.parseInt(mac[5 - i], 16);
				}
				return v;
			case "ffa7":
				return new byte[]{0, 1, 0, 7, 0, 2, 1, 0, 0, 0};
			case "2a19":
				return new byte[]{(byte) band.battery};
			default:
				return new byte[]{0};
		}
	}

	/** LE date: year-2000 in bits 9-14, month-1 in 5-8, day-1 in 0-4. */
	private static void date(byte[] v, int at, Calendar c) {
		put(v, at, (c.get(Calendar.YEAR) - 2000) << 9 | c.get(Calendar.MONTH) << 5 | (c.get(Calendar.DAY_OF_MONTH) - 1), 2);
	}

	private static void put(byte[] v, int at, int value, int size) {
		for (int i = 0; i < size; i++) {
			v[at + i] = Band.le(value, i);
		}
	}
}
