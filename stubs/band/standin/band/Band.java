// Stand-in for a wristband device: advertises one band (Go "2", Go Plus "1", Go Pulse "4") on Robolectric's Bluetooth shadows, accepts the connection, serves its GATT table and answers what the app writes or reads with the data the run gives it.
package standin.band;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.IntSupplier;

import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;
import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

public class Band implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {

	/** One value the app wrote: characteristic (short form, e.g. "ffe4") and bytes. */
	public static final class Write {
		public final String uuid;
		public final byte[] value;

		Write(String uuid, byte[] value) {
			this.uuid = uuid;
			this.value = value;
		}
	}

	static final int NOTIFY = BluetoothGattCharacteristic.PROPERTY_NOTIFY, READ = BluetoothGattCharacteristic.PROPERTY_READ,
			WRITE = BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;

	public final String type, name, address;
	/** Today's totals on the band (distance in m, calories in kcal). */
	public int steps, calories, distance;
	public int battery = 87;
	/** Live heart rate (Pulse); 0 sends none. */
	public int heartRate;
	public String model = "X6", firmware = "1.0.7", hardware = "X6-HW2", software = "2.1", maker = "band maker";
	/** Seconds between checks for new live steps (and heart-rate notifications) once the app enabled them. */
	public int livePeriod = 5;
	/** What the app wrote, in order (the app also writes from its timer threads). */
	public final List<Write> writes = new java.util.concurrent.CopyOnWriteArrayList<>();
	/** Per-hour step history (Go, Plus) and per-minute records (Pulse), see {@link History}. */
	public final History history = new History();
	/**
	 * The op code the app set before writing: the band reads it for the commands whose body the
	 * app leaves empty (current value, history dates), where the frame itself would tell it.
	 */
	final IntSupplier opCode;

	final Handler main = new Handler(Looper.getMainLooper());
	final List<BluetoothGattService> table = new ArrayList<>();
	final Set<String> enabled = new HashSet<>();
	BluetoothGatt gatt;
	BluetoothGattCallback app;
	private final Protocol protocol;
	private boolean advertising, connected;

	public Band(String type, String name, String address) {
		this.type = type;
		this.name = name;
		this.address = address;
		protocol = type.equals("2") ? new GoProtocol(this) : new FrameProtocol(this);
		opCode = type.equals("1") ? () -> BLeServiceIdomovePlus.instance == null ? 0 : BLeServiceIdomovePlus.instance.devOpCode
				: () -> BLeServiceIdomovePulse.instance == null ? 0 : BLeServiceIdomovePulse.instance.commandState;
		if (type.equals("2")) {
			service("ffa0", "ffa1", READ | WRITE, "ffa2", READ, "ffa3", READ, "ffa4", READ | WRITE, "ffa5", READ | WRITE,
					"ffa6", READ, "ffa7", READ, "ffa8", WRITE | NOTIFY, "2a19", READ | NOTIFY);
		} else {
			service("ffe0", "ffe1", NOTIFY, "ffe2", WRITE, "ffe4", WRITE);
			service("ffe5", "ffe9", NOTIFY);
			service("180f", "2a19", READ | NOTIFY);
			service("180a", "2a24", READ, "2a26", READ, "2a27", READ, "2a28", READ, "2a29", READ);
			service("fff0", "fff1", WRITE | NOTIFY, "fff2", WRITE);
			if (type.equals("4")) {
				service("180d", "2a37", NOTIFY | READ);
			}
		}
	}

	public static UUID uuid(String shortId) {
		return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
	}

	static String shortId(UUID uuid) {
		return uuid.toString().substring(4, 8);
	}

	private void service(String id, Object... chars) {
		BluetoothGattService service = new BluetoothGattService(uuid(id), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		for (int i = 0; i < chars.length; i += 2) {
			int props = (Integer) chars[i + 1];
			BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid((String) chars[i]), props,
					BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
			c.setValue(new byte[]{0});
			if ((props & NOTIFY) != 0) {
				c.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ));
			}
			service.addCharacteristic(c);
		}
		table.add(service);
	}

	BluetoothGattCharacteristic characteristic(String id) {
		for (BluetoothGattService s : table) {
			BluetoothGattCharacteristic c = s.getCharacteristic(uuid(id));
			if (c != null) {
				return c;
			}
		}
		return null;
	}

	/** Switches Bluetooth on and makes the band visible to scans and connections. */
	public Band advertise() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>());
		BluetoothDevice device = adapter.getRemoteDevice(address);
		ShadowBluetoothDevice shadow = shadowOf(device);
		shadow.setName(name);
		shadow.setGattConnectionInterceptor(this);
		byte[] record = new byte[]{(byte) (name.length() + 1), 9};
		shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -60, SystemClock.elapsedRealtimeNanos()));
		if (!advertising) {
			advertising = true;
			main.post(new Runnable() {
				public void run() {
					for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
						callback.onLeScan(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address), -60, record);
					}
					if (advertising) {
						main.postDelayed(this, 1000);
					}
				}
			});
		}
		return this;
	}

	/** The firmware image received so far (Go Plus, Go Pulse). */
	public byte[] firmware() {
		return protocol instanceof FrameProtocol ? ((FrameProtocol) protocol).image.toByteArray() : new byte[0];
	}

	/** The app called connectGatt: serve the table and report the link up, as a band in range does. */
	@Override
	public void onNewGattConnection(final BluetoothGatt newGatt) {
		if (!advertising) {
			return;
		}
		final ShadowBluetoothGatt shadow = Shadow.extract(newGatt);
		for (BluetoothGattService service : table) {
			shadow.addDiscoverableService(service);
			for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
				if ((c.getProperties() & NOTIFY) != 0) {
					shadow.allowCharacteristicNotification(c);
				}
			}
		}
		gatt = newGatt;
		app = shadow.getGattCallback();
		enabled.clear();
		shadow.setGattCallback(new Link(newGatt));
		main.post(new Runnable() {
			public void run() {
				connected = true;
				shadow.notifyConnection(address);
			}
		});
	}

	/** Sends a notification on a characteristic the app enabled. */
	public void notify(String id, final byte[] value) {
		final BluetoothGattCharacteristic c = characteristic(id);
		if (!connected || !enabled.contains(id)) {
			return;
		}
		final BluetoothGatt target = gatt;
		final BluetoothGattCallback callback = app;
		main.post(new Runnable() {
			public void run() {
				c.setValue(value);
				callback.onCharacteristicChanged(target, c, value);
			}
		});
	}

	/** Sends value in notifications of at most 20 bytes, as the band's link does. */
	void notifyChunks(String id, byte[] value) {
		for (int i = 0; i < value.length; i += 20) {
			byte[] part = new byte[Math.min(20, value.length - i)];
			System.arraycopy(value, i, part, 0, part.length);
			notify(id, part);
		}
	}

	/** Today's steps as the live characteristic carries them (last 4 bytes, little-endian). */
	public void pushSteps() {
		if (type.equals("2")) {
			return;
		}
		notify("ffe9", new byte[]{(byte) 0xA5, 0x05, le(steps, 0), le(steps, 1), le(steps, 2), le(steps, 3)});
	}

	public void pushHeartRate() {
		notify("2a37", new byte[]{0, (byte) heartRate});
	}

	public void pushBattery() {
		notify("2a19", new byte[]{(byte) battery});
	}

	/**
	 * Like a pedometer, the band notifies its count when it changed (checked every livePeriod s), and the heart rate while it reads one.
	 * The count it holds when the app enables the notifications counts as sent: only what the run adds later is notified.
	 */
	private void startLive() {
		main.postDelayed(new Runnable() {
			int sent = steps;

			public void run() {
				if (!connected) {
					return;
				}
				if (steps != sent) {
					sent = steps;
					pushSteps();
				}
				if (heartRate > 0) {
					pushHeartRate();
				}
				main.postDelayed(this, livePeriod * 1000L);
			}
		}, 500);
	}

	static byte le(int value, int index) {
		return (byte) (value >> (8 * index));
	}

	static Calendar today() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/** What the band does with a write or a read; one per band family. */
	interface Protocol {
		void written(String id, byte[] value);

		byte[] read(String id);
	}

	/** Stands between the shadow and the app's callback: sees each write and read, and hands the app its events later on the main looper, as the stack does. */
	private final class Link extends BluetoothGattCallback {
		private final BluetoothGatt link;

		Link(BluetoothGatt link) {
			this.link = link;
		}

		private void later(Runnable r) {
			main.post(r);
		}

		@Override
		public void onConnectionStateChange(final BluetoothGatt g, final int status, final int state) {
			connected = state == 2;
			final BluetoothGattCallback to = app;
			later(new Runnable() {
				public void run() {
					to.onConnectionStateChange(g, status, state);
				}
			});
		}

		@Override
		public void onServicesDiscovered(final BluetoothGatt g, final int status) {
			final BluetoothGattCallback to = app;
			later(new Runnable() {
				public void run() {
					to.onServicesDiscovered(g, status);
				}
			});
		}

		@Override
		public void onDescriptorWrite(final BluetoothGatt g, final BluetoothGattDescriptor d, final int status) {
			String id = shortId(d.getCharacteristic().getUuid());
			enabled.add(id);
			final BluetoothGattCallback to = app;
			later(new Runnable() {
				public void run() {
					to.onDescriptorWrite(g, d, status);
				}
			});
			if (id.equals("ffe9")) {
				startLive();
			} else if (id.equals("2a19")) {
				pushBattery();
			} else if (id.equals("fff1")) {
				protocol.written("2902", new byte[]{1});
			}
		}

		@Override
		public void onCharacteristicWrite(final BluetoothGatt g, final BluetoothGattCharacteristic c, final int status) {
			String id = shortId(c.getUuid());
			byte[] value = c.getValue() == null ? new byte[0] : c.getValue().clone();
			writes.add(new Write(id, value));
			final BluetoothGattCallback to = app;
			later(new Runnable() {
				public void run() {
					to.onCharacteristicWrite(g, c, status);
				}
			});
			protocol.written(id, value);
		}

		@Override
		public void onCharacteristicRead(final BluetoothGatt g, final BluetoothGattCharacteristic c, byte[] ignored, final int status) {
			final String id = shortId(c.getUuid());
			final BluetoothGattCallback to = app;
			later(new Runnable() {
				public void run() {
					byte[] value = protocol.read(id);
					c.setValue(value);
					to.onCharacteristicRead(g, c, value, status);
				}
			});
		}
	}
}
