/*
 * Builds byte commands for a Bluetooth LE device and writes them over one BluetoothGatt
 * connection. Most commands hand a short body to sendFramed, which adds an op byte, a one-byte
 * length and a CRC from crc16, then writes to the TX characteristic without response.
 * writeTextChunks instead builds typed, length-prefixed packets, joins them behind a fixed
 * five-byte header and writes them to the RX characteristic in 20-byte pieces. Set the TX and RX
 * characteristics through their setters before any write; most write failures are printed or
 * dropped rather than thrown.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

public class GattCommandWriter {
  /**
   * Target of every sendFramed write; while it is null, writeValue's catch absorbs the failure and
   * nothing is sent.
   */
  private BluetoothGattCharacteristic txCharacteristic;
  /**
   * Used only by writeTextChunks.
   */
  private BluetoothGattCharacteristic rxCharacteristic;
  private BluetoothGatt gatt;

  public GattCommandWriter(BluetoothGatt g) {
    gatt = g;
  }

  public void setTxCharacteristic(BluetoothGattCharacteristic characteristic) {
    txCharacteristic = characteristic;
  }

  public void setRxCharacteristic(BluetoothGattCharacteristic characteristic) {
    rxCharacteristic = characteristic;
  }

  /**
   * The value arrives later through the connection's callback, not from this call; any exception
   * is dropped.
   */
  public void requestRead(BluetoothGattCharacteristic characteristic) {
    try {
      gatt.readCharacteristic(characteristic);
    } catch (Exception e) {}
  }

  /**
   * WRITE_TYPE_NO_RESPONSE means the device is not asked to confirm the write; a null
   * characteristic or any other exception is dropped silently.
   */
  private void writeValue(BluetoothGattCharacteristic characteristic, byte[] bytes) {
    try {
      characteristic.setValue(bytes);
      characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
      gatt.writeCharacteristic(characteristic);
    } catch (Exception e) {}
  }

  // --- frame with 16-bit CRC check ---------------------------------------------------------------
  // The bodies of readCurrentValue, resetState, writeDateTime, readHeartrateValues,
  // readHistoryRecordDate, startHeartRate and update are empty in the first commit; the band's
  // reply is routed by the op-code the caller sets before writing.
  public void readCurrentValue() {
    try {
      byte[] body = {};
      // An empty body makes crc16 return 0, so the frame sent is a5 00 00 00.
      sendFramed(body,true);
    }
    catch (Exception e) {
      System.out.println(""+e.toString());
    }
  }

  public void sendSetting(byte profileID) {
    try {
    // Two-byte body, the 0x20 prefix and the profile id, sent with the 0xa5 op.
    byte[] body = {0x20,profileID};
      sendFramed(body,true);
    }
    catch (Exception e) {
      System.out.println(""+e.toString());
    }
  }
  /**
   * Same 0x20 prefix and profile byte as sendSetting, then every coefficient byte, sent with the
   * 0x25 op; the length byte wraps once coefs has more than 253 entries.
   */
  public void sendPayload(byte profile,byte[] coefs)
  {
    try{
      byte[] body=new byte[coefs.length+2];
      body[0]=(byte)0x20;
      body[1]=profile;
      for(int i=0;i<coefs.length;i++)
        body[i+2]=coefs[i];
      sendFramed(body,false);

    }catch (Exception e) {
      System.out.println(""+e.toString());
    }
  }
  public void resetState() {
    try {
      byte[] body = {};
      sendFramed(body,true);
    }
    catch (Exception e) {
      System.out.println(""+e.toString());
    }

  }

  public void writeDateTime() {
    try {
      Calendar calendar = Calendar.getInstance();

      //Date and Time
      int Hour = calendar.get(Calendar.HOUR_OF_DAY);
      int Year = calendar.get(Calendar.YEAR);
      int Month = calendar.get(Calendar.MONTH);// Months start from 0(Jan)
      Month++;
      int Date = calendar.get(Calendar.DAY_OF_MONTH);
      int HOUR = calendar.get(Calendar.HOUR);
      int Minute = calendar.get(Calendar.MINUTE);
      int Second = calendar.get(Calendar.SECOND);
      int AM_PM = calendar.get(Calendar.AM_PM); // AM=0 PM=1
      int Day = calendar.get(Calendar.DAY_OF_WEEK);// 1:Sunday ... 7:Saturday
      if (Day != 1) Day -= 1; else Day = 7; //change 1:Monday ...7:Sunday
      // Calendar.HOUR runs 0 to 11, so a PM hour plus 12 matches HOUR_OF_DAY, e.g. 3 PM gives 15.
      if ((AM_PM == 1) && (HOUR < 12)) HOUR += 12;

      System.out.println("" + Year + "" + Month + "" + Date + " " + HOUR + "" + Minute + "" + Second);
      System.out.println("" + Day + "" + AM_PM);
      byte[] body = {};
      sendFramed(body,false);
    }
    catch (Exception e) {
      System.out.println(""+e.toString());
    }
  }

  /**
   * Shares the 0x22 prefix with sendSixByteConfig but carries one byte and uses the 0xa5 op.
   */
  public void sendConfig(byte cmd) {
    try {
      byte[] body = {0x22,cmd};
      sendFramed(body,true);
    }
    catch (Exception e) {
      System.out.println(""+e.toString());
    }
  }

  /**
   * Anything other than exactly six bytes returns without sending; otherwise the body is 0x22 plus
   * the six bytes, seven in all, sent with the 0x25 op.
   */
  public void sendSixByteConfig(byte[] data) {
    try {
      if (data == null || data.length != 6) {
        return;
      }
      byte[] body = {0x22,data[0],data[1],data[2],data[3],data[4],data[5]};
      System.out.println(""+data[0]+""+data[1]+""+data[2]+""+data[3]+""+data[4]+""+data[5]);
      sendFramed(body,false);
    }
    catch (Exception e) {
      System.out.println(""+e.toString());
    }
  }

  public void readHeartrateValues() {
    try {
      byte[] body = {};
      sendFramed(body,true);
    }
    catch (Exception e) {
      System.out.println(""+e.toString());
    }
  }

  public void readHistoryRecordDate() {
    try {
      byte[] body = {};
      sendFramed(body,true);
    }
    catch (Exception e) {
      System.out.println(""+e.toString());
    }
  }

  public void sendAlarm(byte id) {
    try {
      // Same 0x07 first byte as sendReminder; only the second byte differs.
      byte[] body = {0x07,0x03,id};
      sendFramed(body,true);
    }
    catch (Exception e) {
      System.out.println(""+e.toString());
    }
  }

  // Plus history (op 52): the record of one hour of a block, 67 bytes back in four notifications
  public void requestHistoryDetail(byte block, byte hour) {
    // Has no try block, but crc16 and writeValue catch their own failures.
    byte[] body = {block, hour};
    sendFramed(body,true);
  }

  public void sendReminder(byte id) {
    try {
      byte[] body = {0x07,0x05,id};
      sendFramed(body,true);
    }
    catch (Exception e) {
      System.out.println(""+e.toString());
    }

  }

  public void sendFlag(byte id) {
    byte[] body={0x23,id};
    sendFramed(body,false);
  }

  public void sendProfile(byte profileID,byte lang)
  {
    // Nine-byte body: 0x61, 0x00, profile id, language byte, 0x01, then A1 A2 A3 A4 as in
    // concatFrames' header.
    byte[] body = {(byte)0x61,0x00,profileID,lang,0x01,(byte)0xA1,(byte)0xA2,(byte)0xA3,(byte)0xA4};
    sendFramed(body,false);
  }

  public void startHeartRate() {
    byte[] body = {};
    sendFramed(body,false);
  }

  public void update() {
    try {
      byte[] body = {};
      sendFramed(body,false);
    }
    catch (Exception e) {
      System.out.println(""+e.toString());
    }
  }

  public void sendMode(byte mode) {
    byte[] body = {0x40, mode};
    sendFramed(body,true);
  }
  /**
   * Encodes the three strings, wraps them with buildPacket (types 0x01, 0x03 and 0x00), joins them
   * with concatFrames and writes 20-byte pieces to rxCharacteristic. A failed encoding becomes an
   * empty byte array. setRxCharacteristic must be called first; each write's exception is
   * swallowed, so without it nothing is sent.
   */
  public void writeTextChunks(String title,String artist,String ac)
  {
    byte[] payload19,payload,payload0;
    try {
      payload19 =title.getBytes("");
    } catch (UnsupportedEncodingException e) {
      payload19 =new byte[0];
      e.printStackTrace();
    }
    try {
      payload =artist.getBytes("");
    } catch (UnsupportedEncodingException e) {
      payload =new byte[0];
      e.printStackTrace();
    }

    try {
      payload0 =ac.getBytes("");
    } catch (UnsupportedEncodingException e) {
      payload0 =new byte[0];
      e.printStackTrace();
    }
    // Title and third string are capped at 32 bytes each.
    byte[] packet19=buildPacket((byte)0x01,payload19,32);
    byte[] packet=new byte[0];
    if(!artist.equals("")){
      // The cap evaluates as 0x20 | (8 << 4) = 0x20 | 0x80 = 160, since << binds tighter than |;
      // an empty artist leaves this packet zero-length, so it adds nothing to the message.
      packet=buildPacket((byte)0x03,payload,(0x20|8<<4));
    }
    byte[] packet0=buildPacket((byte)0x00,payload0,32);
    byte[] message=concatFrames(packet19,packet,packet0);
    byte[][] chunks=splitChunks(20,message);
    for(int i=0;i<chunks.length;i++) {
      try{
        rxCharacteristic.setValue(chunks[i]);
        rxCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        gatt.writeCharacteristic(rxCharacteristic);
        // An interrupt during the pause is swallowed like a write failure, and the loop goes on to
        // the next piece.
        Thread.sleep(100);
      } catch (Exception e) {
      }
    }
  }
  /**
   * Packet is the type byte, the length low byte first (wordToBytes returns high then low, so the
   * order is swapped here), then the data cut to max_len. Example: 40 data bytes with max_len 32
   * give a 35-byte packet starting type, 0x20, 0x00.
   */
  public byte[] buildPacket(byte packet_type,byte[] data,int max_len)
  {
    int len=data.length;
    if(len>max_len)
      len=max_len;
    byte[] lens=wordToBytes(len);
    byte result[]=new byte[len+3];
    result[0]=packet_type;
    result[1]=lens[1];
    result[2]=lens[0];
    for(int i=0;i<len;i++)
      result[i+3]=data[i];
    return  result;
  }
  /**
   * Result is 5 bytes plus the three parts; an empty middle part just moves the third part
   * forward.
   */
  public byte[] concatFrames(byte[] p19,byte[] p3,byte[] p0)
  {
    int len=5+p19.length+p3.length+p0.length;
    byte[] result=new byte[len];
    result[0]=(byte)0x00;
    result[1]=(byte)0xA1;
    result[2]=(byte)0xA2;
    result[3]=(byte)0xA3;
    result[4]=(byte)0xA4;
    for(int i=0;i<p19.length;i++)
      result[i+5]=p19[i];
    for(int i=0;i<p3.length;i++)
      result[i+5+p19.length]=p3[i];
    for(int i=0;i<p0.length;i++)
      result[i+5+p19.length+p3.length]=p0[i];
    return result;
  }
  /**
   * Cuts message into ceil(len / chunk_len) pieces, each chunk_len long except a shorter last one.
   * Example: 47 bytes with chunk_len 20 give num 3 and rem 7, so pieces of 20, 20 and 7. An empty
   * message yields no pieces; chunk_len 0 throws ArithmeticException.
   */
  public byte[][] splitChunks(int chunk_len,byte[] message)
  {
    int len=message.length;

    int num=len/chunk_len;
    int rem=len%chunk_len;
    if(rem!=0)
      num++;
    byte[][] result=new byte[num][chunk_len];
    for(int cnt=0;cnt<num;cnt++)
    {
      if((cnt==num-1)&&(rem!=0))
      {
        byte[] temp=new byte[rem];
        for(int i=0;i<temp.length;i++)
          temp[i]=message[cnt*chunk_len+i];
        result[cnt]=temp;
        // Reached only at the last index, so the break ends nothing early.
        break;
      }
      else
      {
        byte[] temp=new byte[chunk_len];
        for(int i=0;i<temp.length;i++)
          temp[i]=message[cnt*chunk_len+i];
        result[cnt]=temp;
      }
    }
    return result;
  }
  /**
   * Frame layout: op, body length, body, then CRC low byte and CRC high byte. Example: body {0x40,
   * 0x01} with useAck true becomes a5 02 40 01 plus the two CRC bytes. Bodies over 255 bytes wrap
   * the length byte.
   */
  public void sendFramed(byte[] body, boolean useAck) {
    byte op = useAck ? (byte)0xa5 : (byte)0x25;
    byte[] crc = shortToBytes(crc16(body));
    byte[] payload = new byte[2+body.length+2];
    payload[0] = op;
    payload[1] = (byte)body.length;
    payload[payload.length - 2] = crc[1];
    payload[payload.length - 1] = crc[0];
    for (int pos = 2; pos < body.length + 2; pos++) {
      payload[pos] = body[pos - 2];
    }
    writeValue(txCharacteristic, payload);
  }

  /**
   * Puts h at bit 7, f at 6, g at 5, e at 4, d at 3, c at 2, b at 1 and a at 0, so the argument
   * order differs from the bit order. Values other than 0 or 1 spill into neighbouring bits.
   * Example: h=1, a=1, g=1 gives 128 + 32 + 1 = 161 (0xA1).
   */
  public static int packFlags(int h, int f,
                              int a, int b, int c, int d, int e, int g) {
    int flags = 0;
    flags |= h << 7;
    flags |= f << 6;
    flags |= g << 5;
    flags |= e << 4;
    flags |= d << 3;
    flags |= c << 2;
    flags |= b << 1;
    flags |= a;
    return flags;
  }

  /**
   * Fills index 1 then 0, so the high byte comes first: 0x1234 becomes {0x12, 0x34}. For negative
   * values the remainder is negative, but the byte cast keeps the low eight bits and the shift is
   * arithmetic, so -1 becomes {0xFF, 0xFF}.
   */
  public static byte[] shortToBytes(short value) {
    byte[] buffer = new byte[2];
    int pos = 1;
    while (pos >= 0) {
      buffer[pos] = (byte)(value % 256);
      value >>= 8;
      pos--;
    }
    return buffer;
  }

  /**
   * Big-endian low 16 bits; higher bits are dropped, so 0x12345 gives {0x23, 0x45}.
   */
  public static byte[] wordToBytes(int value) {
    byte con1,con2;
    con1=(byte) ((value & 0xff00) >> 8);
    con2=(byte) (value & 0xff);
    byte[] buffer = new byte[2];
    buffer[0]=con1;
    buffer[1]=con2;
    return buffer;
  }

  /**
   * Big-endian, e.g. 0x01020304 gives {1, 2, 3, 4}.
   */
  public static byte[] intToBytes(int n) {
    byte[] b = new byte[4];
    b[3] = (byte) (n & 0xff);
    b[2] = (byte) (n >> 8 & 0xff);
    b[1] = (byte) (n >> 16 & 0xff);
    b[0] = (byte) (n >>> 24);
    return b;
  }

  // 16-bit CRC with polynomial 0x1021, bit by bit
  private short crc16(byte[] data) {
    try {
      short CRC = 0x0000; // Initial value
      short POLYNOMIAL = 0x1021; // Generator polynomial
      // Each byte is taken most significant bit first, starting from 0, so an empty body yields 0.
      // Each step shifts CRC left, XORs the polynomial if the bit shifted out was set, and XORs it
      // again if the current data bit is set.
      for (int i = 0; i < data.length; i++) {
        // Sign extension for bytes above 0x7F does not matter, because j only tests the low eight
        // bits.
        short cur = (short)data[i];
        for (int j = 0x80; j != 0; j >>= 1) {
          int  bit = (CRC & 0x8000);
          CRC <<= 1;
          if (bit != 0) {
            CRC ^= POLYNOMIAL;
          }
          if ((cur & j) != 0) {
            CRC ^= POLYNOMIAL;
          }
        }

      }
      return CRC;
    } catch (Exception e) {
      return -1;
    }
  }
  private String bytesToHex(byte[] bytes) {
    StringBuilder sb = new StringBuilder(bytes.length);
    for (byte b: bytes)
      sb.append(String.format("", b).toString());
    return sb.toString();
  }
}
