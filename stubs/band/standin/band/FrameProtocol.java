// Stand-in for a wristband device: how a Go Plus or Go Pulse answers the app's framed commands on ffe4 (replies on ffe1), takes notification texts on ffe2 and a firmware image on fff1/fff2.
package standin.band;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class FrameProtocol implements Band.Protocol {

	private final Band band;
	/** Pulse history frames of the current transfer, sent one per request. */
	private List<byte[]> pulseFrames = new ArrayList<>();
	/** Pulse records already handed over: a band sends each record once, a later read only what came since. */
	private int pulseRead;
	/** Firmware update: 0 wait for size, 1 wait for init packet, 2 image bytes, 3 received. */
	private int dfuStage;
	private long imageSize;
	/** The firmware image the app sent. */
	final java.io.ByteArrayOutputStream image = new java.io.ByteArrayOutputStream();

	FrameProtocol(Band band) {
		this.band = band;
	}

	@Override
	public byte[] read(String id) {
		if (id.equals("2a19")) {
			return new byte[]{(byte) band.battery};
		}
		String text = id.equals("2a24") ? band.model : id.equals("2a26") ? band.firmware : id.equals("2a27") ? band.hardware
				: id.equals("2a28") ? band.software : id.equals("2a29") ? band.maker : null;
		return text == null ? new byte[]{0} : text.getBytes();
	}

	@Override
	public void written(String id, byte[] value) {
		if (id.equals("ffe4") && value.length >= 4 && (value[0] == (byte) 0xA5 || value[0] == 0x25) && value[1] == value.length - 4) {
			byte[] body = new byte[value.length - 4];
			System.arraycopy(value, 2, body, 0, body.length);
			command(body);
		} else if (id.equals("2902")) {
			dfuStage = 0;
			image.reset();
		} else if (id.equals("fff2")) {
			image(value);
		}
	}

	private void command(byte[] body) {
		int op = band.opCode.getAsInt();
		if (body.length == 0) {
			// The first commit left these command bodies empty: the app's op code says what it asked.
			if (op == 2) {
				band.notify("ffe1", frame(2, le4(band.steps), le4(band.calories), le4(band.distance)));
			} else if (op == 51 && band.type.equals("1")) {
				band.notifyChunks("ffe1", dateMap());
			} else if (op == 51) {
				pulseFrames = pulseFrames();
				band.notifyChunks("ffe1", pulseFrames.get(0));
			} else if (op == 8) {
				band.notify("ffe1", frame(8));
			}
		} else if (body[0] == 0x61) {
			band.notify("ffe1", frame(0x61));
		} else if (body[0] == 7 && body.length == 3 && (body[1] == 3 || body[1] == 5)) {
			int next = (body[2] & 0xFF) + 1;
			if (next < pulseFrames.size()) {
				band.notifyChunks("ffe1", pulseFrames.get(next));
			}
		} else if (body.length == 2 && op == 52) {
			band.notifyChunks("ffe1", hourRecord(body[0], body[1]));
		} else if (body[0] == 0x22 && op == 10 && band.type.equals("1")) {
			band.notify("ffe1", frame(0x22));
		}
	}

	/** Date map of the last 7 days, oldest first: {block (its 1-based place), year-2000, month, day}; the band keeps a block a day. */
	private byte[] dateMap() {
		byte[] body = new byte[1 + 28];
		body[0] = 0x33;
		for (int i = 0; i < 7; i++) {
			Calendar day = History.day(6 - i);
			body[1 + i * 4] = (byte) (i + 1);
			body[2 + i * 4] = (byte) (day.get(Calendar.YEAR) - 2000);
			body[3 + i * 4] = (byte) (day.get(Calendar.MONTH) + 1);
			body[4 + i * 4] = (byte) day.get(Calendar.DAY_OF_MONTH);
		}
		return frame(body);
	}

	/** One hour of a block: 30 two-minute slots {steps low, 1 << 4 | steps high}; a short frame when the hour holds nothing. */
	private byte[] hourRecord(byte block, byte hour) {
		int steps = band.history.steps(History.date(7 - block), hour);
		if (steps == 0) {
			return frame(0x34);
		}
		byte[] body = new byte[3 + 60];
		body[0] = 0x34;
		body[1] = block;
		body[2] = hour;
		for (int slot = 0; slot < 30; slot++) {
			int value = steps / 30 + (slot < steps % 30 ? 1 : 0);
			body[3 + slot * 2] = (byte) value;
			body[4 + slot * 2] = (byte) (0x10 | (value >> 8 & 0x0F));
		}
		return frame(body);
	}

	/** Pulse history since the last read: records {type << 4 | count, packed time LE, values} in frames {0x33, step, id}; the last frame says step 6 (done). */
	private List<byte[]> pulseFrames() {
		List<byte[]> bodies = new ArrayList<>();
		byte[] body = new byte[240];
		int length = 3;
		List<int[]> records = band.history.records;
		for (int[] r : records.subList(pulseRead, records.size())) {
			for (int start = 6; start < r.length; start += 15) {
				int count = Math.min(15, r.length - start);
				if (length + 5 + count > body.length) {
					bodies.add(java.util.Arrays.copyOf(body, length));
					length = 3;
				}
				int minute = r[5] + start - 6;
				int packed = (r[1] - 2000) << 26 | r[2] << 22 | r[3] << 17 | (r[4] + minute / 60) << 12 | (minute % 60) << 6;
				body[length++] = (byte) (r[0] << 4 | count);
				for (int i = 0; i < 4; i++) {
					body[length++] = Band.le(packed, i);
				}
				for (int i = 0; i < count; i++) {
					body[length++] = (byte) r[start + i];
				}
			}
		}
		bodies.add(java.util.Arrays.copyOf(body, length));
		pulseRead = records.size();
		List<byte[]> frames = new ArrayList<>();
		for (int id = 0; id < bodies.size(); id++) {
			byte[] b = bodies.get(id);
			b[0] = 0x33;
			b[1] = (byte) (id == bodies.size() - 1 ? 6 : 2);
			b[2] = (byte) id;
			frames.add(frame(b));
		}
		return frames;
	}

	/** Legacy-DFU-like exchange: size, then init packet, then the image; fff1 notifications say what came. */
	private void image(byte[] value) {
		if (dfuStage == 0) {
			imageSize = (value[0] & 0xFFL) | (value[1] & 0xFFL) << 8 | (value[2] & 0xFFL) << 16 | (value[3] & 0xFFL) << 24;
			dfuStage = 1;
			band.notify("fff1", new byte[]{0x10, 0x01, 0x01});
		} else if (dfuStage == 1) {
			dfuStage = 2;
			band.notify("fff1", new byte[]{0x10, 0x02, 0x01});
		} else if (dfuStage == 2) {
			image.write(value, 0, value.length);
			if (image.size() >= imageSize) {
				dfuStage = 3;
				band.notify("fff1", new byte[]{0x10, 0x03, 0x01});
			}
		}
	}

	static byte[] le4(int value) {
		return new byte[]{Band.le(value, 0), Band.le(value, 1), Band.le(value, 2), Band.le(value, 3)};
	}

	/** A5, body length, body (op first), CRC-16/XMODEM of the body, low byte first. */
	static byte[] frame(Object... parts) {
		byte[] body = new byte[0];
		for (Object part : parts) {
			byte[] add = part instanceof byte[] ? (byte[]) part : new byte[]{(byte) (int) (Integer) part};
			byte[] joined = java.util.Arrays.copyOf(body, body.length + add.length);
			System.arraycopy(add, 0, joined, body.length, add.length);
			body = joined;
		}
		byte[] frame = new byte[body.length + 4];
		frame[0] = (byte) 0xA5;
		frame[1] = (byte) body.length;
		System.arraycopy(body, 0, frame, 2, body.length);
		int crc = 0;
		for (byte b : body) {
			crc ^= (b & 0xFF) << 8;
			for (int i = 0; i < 8; i++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
		}
		frame[frame.length - 2] = (byte) crc;
		frame[frame.length - 1] = (byte) (crc >> 8);
		return frame;
	}
}
