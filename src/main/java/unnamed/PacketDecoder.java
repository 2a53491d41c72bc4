/*
 * Checks and unpacks framed byte messages from a device into int arrays, lists and strings. Every
 * frame parser first checks for the start byte 0xA5 and a length byte equal to the frame length
 * minus four. It then matches a CRC-16 from computeCrc16, taken over that many payload bytes from
 * index 2, against the last two bytes; a failed check gives null. Fields are then cut out with
 * subBytes, turned around where the device sends the low byte first, and joined with bytesToInt or
 * bytesToShort. parseTimestamp and parseHistory split packed 32-bit times into calendar fields the
 * same way, and no fields are kept, so one instance can serve any number of calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Decodes device frames: 0xA5, a length byte, the payload and a CRC-16 whose low byte comes first.
 */
public class PacketDecoder {
    public PacketDecoder() {
    }


    /**
     * Returns {hex text of the three ID bytes at indices 3 to 5, "000000"} from a frame of at
     * least 9 bytes, or null when any check fails.
     */
    public String[] parseDeviceId(byte[] packet) {
        String[] ID = new String[2];

        String[] result = null;
        if (packet.length >= 5 && packet[0] == -91) {
            if (packet[1] == (packet.length - 4)) {
                // computeCrc16 returns the high byte first, so crc[0] is matched with the final
                // frame byte and crc[1] with the byte before it.
                byte[] crc = computeCrc16(packet, 2, packet.length - 4);
                if (packet.length >= 9 && crc.length == 2 && crc[0] == packet[packet.length - 1] && crc[1] == packet[packet.length - 2]) {
                    // The ID is stored low byte first: bytes 0x12 0x34 0x56 at indices 3 to 5 give
                    // "56 34 12 ", with the trailing space left by bytesToHex.
                    byte[] idBytes = reverseBytes(subBytes(packet, 3, 3));
                    ID[0] = bytesToHex(idBytes);
                    ID[1] = "000000";
                    result = ID;
                }
            }
        }

        return result;
    }

    /**
     * Decodes one frame whose layout is chosen by type (1 to 7 or 16); a frame that fails the
     * checks, is shorter than minimumFrameLength(type), or has any other type gives null.
     */
    public int[] parseFrame(byte[] packet, int type) {
        int[] result = null;
        if (packet.length < 5) {
            result = null;
        } else if (packet[0] != -91) {
            result = null;
        } else if (packet[1] != (packet.length - 4)) {
            result = null;
        } else {
            byte[] crc = computeCrc16(packet, 2, packet.length - 4);
            if (crc.length != 2) {
                result = null;
            } else if (crc[0] == packet[packet.length - 1] && crc[1] == packet[packet.length - 2]) {
                if (packet.length < minimumFrameLength(type)) {
                    result = null;
                } else if (type == 1) {
                    // Type 1: bytes 4 to 7 as unsigned values from 0 to 255.
                    result = new int[]{subBytes(packet, 4, 1)[0] & 255, subBytes(packet, 5, 1)[0] & 255, subBytes(packet, 6, 1)[0] & 255, subBytes(packet, 7, 1)[0] & 255};
                } else if (type == 2) {
                    // Type 2 reverses the whole frame, so reversed indices 2 to 5 are the four
                    // bytes just before the CRC, read low byte first: 0x10 0x27 0x00 0x00 there
                    // give 10000.
                    packet = reverseBytes(packet);
                    byte[] valueBytes = subBytes(packet, 2, 4);
                    result = new int[]{bytesToInt(valueBytes)};
                } else if (type == 3) {
                    // Unlike type 1 these bytes are not masked, so 0xFF yields -1.
                    result = new int[]{subBytes(packet, 4, 1)[0], subBytes(packet, 5, 1)[0], subBytes(packet, 6, 1)[0], subBytes(packet, 7, 1)[0]};
                } else if (type == 4) {
                    result = new int[]{subBytes(packet, 4, 1)[0], subBytes(packet, 5, 1)[0], subBytes(packet, 6, 1)[0], subBytes(packet, 7, 1)[0], subBytes(packet, 8, 1)[0]};
                } else if (type == 5) {
                    // Bytes 4 and 5 form an unsigned value high byte first (0x01 0x2C gives 300);
                    // bytes 6 to 8 stay signed.
                    result = new int[]{bytesToShort(subBytes(packet, 4, 2)), subBytes(packet, 6, 1)[0], subBytes(packet, 7, 1)[0], subBytes(packet, 8, 1)[0]};
                } else if (type == 6) {
                    byte first = subBytes(packet, 4, 1)[0];
                    byte second = subBytes(packet, 5, 1)[0];
                    byte third = subBytes(packet, 6, 1)[0];
                    int fourth = subBytes(packet, 7, 1)[0];
                    // Slot 0 is byte 4 whole, slots 1 and 2 the low bit of byte 5, slot 3 its low
                    // six bits, slot 4 the low bit of byte 6, slots 6 and 7 the low bit and low
                    // seven bits of byte 7; byte 5 = 0x45 gives slots 1 and 2 = 1 and slot 3 = 5.
                    result = new int[]{first & 255, second & 1 & 255, second & 1 & 255, second & 63 & 255, third & 1 & 255, third & 0 & 255, fourth & 1 & 255, fourth & 127 & 255};
                } else if (type == 7) {
                    // Types 7 and 16 both return the signed byte at index 4.
                    result = new int[]{subBytes(packet, 4, 1)[0]};
                } else if (type == 16) {
                    result = new int[]{subBytes(packet, 4, 1)[0]};
                }
            } else {
                result = null;
            }
        }

        return result;
    }

    /**
     * Each length is one past the highest frame index the type reads, so the subBytes calls in
     * parseFrame stay inside the array; any other type needs only the five-byte minimum frame.
     */
    private static int minimumFrameLength(int type) {
        switch (type) {
            case 1:
            case 3:
            case 6:
                return 8;
            case 2:
                return 6;
            case 4:
            case 5:
                return 9;
            default:
                return 5;
        }
    }

    /**
     * Returns {year, month, day, hour, minute, second, extra} from a frame of at least 8 bytes,
     * where the time is bytes 3 to 6 and extra is the byte at index 7; null when a check fails.
     */
    public int[] parseTimestamp(byte[] packet) {
        int[] result = null;
        if (packet.length >= 5 && packet[0] == -91) {
            if (packet[1] == (packet.length - 4)) {
                byte[] crc = computeCrc16(packet, 2, packet.length - 4);
                if (packet.length >= 8 && crc.length == 2 && crc[0] == packet[packet.length - 1] && crc[1] == packet[packet.length - 2]) {
                    byte[] data = subBytes(packet, 3, 5);
                    // Kept as a signed byte, so 0xFF here becomes -1 in the result.
                    byte extra = data[4];
                    byte[] timeBytes = new byte[4];
                    // The time arrives low byte first, so the four bytes are turned around before
                    // bytesToInt reads them high byte first.
                    timeBytes[0] = data[3];
                    timeBytes[1] = data[2];
                    timeBytes[2] = data[1];
                    timeBytes[3] = data[0];
                    // Packed time: 6 bits year since 2000, 4 bits month, 5 bits day, 5 bits hour, 6 bits minute, 6 bits second
                    int packed = bytesToInt(timeBytes);
                    result = new int[7];
                    // The top six bits are an offset added to 2000; at the bottom, low twelve bits
                    // of 0x7AD give minute 0x7AD >>> 6 = 30 and second 0x7AD & 63 = 45.
                    result[0] = (packed >>> 26 & 63) + 2000;
                    result[1] = packed >>> 22 & 15;
                    result[2] = packed >>> 17 & 31;
                    result[3] = packed >>> 12 & 31;
                    result[4] = packed >>> 6 & 63;
                    result[5] = packed >>> 0 & 63;
                    result[6] = extra;
                }
            }
        }

        return result;
    }

    /**
     * Returns bytes 3 to 8 as six signed values from a frame of at least 9 bytes, or null when a
     * check fails.
     */
    public int[] parseCounters(byte[] packet) {
        int[] result = null;
        if (packet.length >= 5 && packet[0] == -91) {
            if (packet[1] == (packet.length - 4)) {
                byte[] crc = computeCrc16(packet, 2, packet.length - 4);
                if (packet.length >= 9 && crc.length == 2 && crc[0] == packet[packet.length - 1] && crc[1] == packet[packet.length - 2]) {
                    result = new int[6];
                    result[0] = subBytes(packet, 3, 1)[0];
                    result[1] = subBytes(packet, 4, 1)[0];
                    result[2] = subBytes(packet, 5, 1)[0];
                    result[3] = subBytes(packet, 6, 1)[0];
                    result[4] = subBytes(packet, 7, 1)[0];
                    result[5] = subBytes(packet, 8, 1)[0];
                }
            }
        }

        return result;
    }

    /**
     * Reads a four-byte array sent low byte first: {0x10, 0x27, 0x00, 0x00} gives 10000. null
     * gives 0, a longer array uses its last four bytes, and fewer than four bytes throw.
     */
    public int readReversedInt(byte[] bytes) {
        int result = 0;
        if (bytes == null) {
            result = 0;
        } else {
            byte[] reversed = reverseBytes(bytes);
            result = bytesToInt(reversed);
        }

        return result;
    }

    /**
     * Reads three four-byte values, each low byte first, from indices 3, 7 and 11 of a frame of at
     * least 15 bytes; null when a check fails.
     */
    public int[] parseThreeValues(byte[] packet) {
        int[] result = null;
        if (packet.length >= 5 && packet[0] == -91) {
            if (packet[1] == (packet.length - 4)) {
                byte[] crc = computeCrc16(packet, 2, packet.length - 4);
                if (packet.length >= 15 && crc.length == 2 && crc[0] == packet[packet.length - 1] && crc[1] == packet[packet.length - 2]) {
                    byte[] firstBytes = subBytes(packet, 3, 4);
                    byte[] secondBytes = subBytes(packet, 7, 4);
                    byte[] thirdBytes = subBytes(packet, 11, 4);
                    byte[] firstReversed = reverseBytes(firstBytes);
                    byte[] secondReversed = reverseBytes(secondBytes);
                    byte[] thirdReversed = reverseBytes(thirdBytes);
                    int first = bytesToInt(firstReversed);
                    int second = bytesToInt(secondReversed);
                    int third = bytesToInt(thirdReversed);
                    result = new int[3];
                    result[0] = first;
                    // The result is not in wire order: the value from index 11 comes second and
                    // the one from index 7 third.
                    result[1] = third;
                    result[2] = second;
                }
            }
        }

        return result;
    }

    /**
     * Returns a list whose first entry is {byte 4, byte 3} and whose later entries are one int
     * array per record; a failed check or a record running past the frame makes the whole result
     * null, dropping records already read.
     */
    public List<int[]> parseHistory(byte[] packet) {
        List<int[]> list = new ArrayList<>();
        if (packet.length < 5) {
            list = null;
        } else if (packet[0] != -91) {
            list = null;
        } else {
            // Masking reads the length byte as 0 to 255, so payloads above 127 bytes pass this
            // check here.
            int payloadLength = packet[1] & 255;
            if (payloadLength + 4 != packet.length) {
                list = null;
            } else {
                byte[] crc = computeCrc16(packet, 2, payloadLength);
                if (crc.length != 2) {
                    list = null;
                } else if (crc[0] == packet[packet.length - 1] && crc[1] == packet[packet.length - 2]) {
                    int recordType = 0;
                    int offset = 5;
                    int headerFirst = subBytes(packet, 4, 1)[0];
                    int headerSecond = subBytes(packet, 3, 1)[0];
                    list.add(new int[]{headerFirst, headerSecond});

                    // Each record: 1 byte (type << 4 | data length), 4 bytes packed time, then the data
                    while(offset < packet.length - 2) {
                        // Each record needs its five header bytes; a frame ending inside one gives
                        // null.
                        if (offset + 5 > packet.length) {
                            list = null;
                            break;
                        }

                        byte[] recordHeader = subBytes(packet, offset, 5);
                        // Header byte 0x23 means type 2 with 3 data bytes, so the record becomes 9
                        // ints: six time and type slots plus the 3 data bytes.
                        recordType = (recordHeader[0] & 255) >>> 4;
                        int dataLength = recordHeader[0] & 15;
                        if (offset + 5 + dataLength > packet.length) {
                            list = null;
                            break;
                        }

                        byte[] data = subBytes(packet, offset + 5, dataLength);
                        offset += 5 + dataLength;
                        int[] record;
                        if (recordType == 0) {
                            if (dataLength < 2) {
                                list = null;
                                break;
                            }

                            // Type 0 data starts with a size sent low byte first: 0x0A 0x00 gives
                            // 10, so the record has 16 slots, and slots 6 onward stay 0 because no
                            // data is copied.
                            byte[] sizeBytes = new byte[]{data[1], data[0]};
                            dataLength = bytesToShort(sizeBytes) + 6;
                            record = new int[dataLength];
                        } else {
                            record = new int[dataLength + 6];

                            for(int index = 0; index < dataLength; ++index) {
                                // Data bytes are stored unsigned after the six fixed slots.
                                record[index + 6] = data[index] & 255;
                            }
                        }

                        byte[] timeBytes = new byte[]{recordHeader[4], recordHeader[3], recordHeader[2], recordHeader[1]};
                        int packed = bytesToInt(timeBytes);
                        // Same packed layout as parseTimestamp, except the seconds are not kept:
                        // slot 5 holds the record type instead.
                        record[0] = (packed >>> 26 & 63) + 2000;
                        record[1] = packed >>> 22 & 15;
                        record[2] = packed >>> 17 & 31;
                        record[3] = packed >>> 12 & 31;
                        record[4] = packed >>> 6 & 63;
                        record[5] = recordType;
                        list.add(record);
                    }
                } else {
                    list = null;
                }
            }
        }

        return list;
    }

    /**
     * Returns each value times factor divided by 241, truncated toward zero: 482 with factor 3
     * gives 6; null input gives null. The product is formed in int first, so very large values
     * wrap before the division.
     */
    public int[] scaleByFactor241(int[] values, int factor) {
        int[] result = null;
        int[] scaled;
        if (values == null) {
            scaled = result;
        } else {
            try {
                int length = values.length;
                int[] buffer = new int[length];
                int index = 0;

                while(true) {
                    if (index >= length) {
                        result = buffer;
                        break;
                    }

                    buffer[index] = values[index] * factor / 241;
                    ++index;
                }
            } catch (Exception e) {
                // On an exception a fixed message is printed and null is returned.
                System.out.println("\ufffd\ucce3");
            }

            scaled = result;
        }

        return scaled;
    }

    /**
     * Same as scaleByFactor241 with divisor 965: 100 with factor 10 gives 1000 / 965 = 1.
     */
    public int[] scaleByFactor965(int[] values, int factor) {
        int[] result = null;
        int[] scaled;
        if (values == null) {
            scaled = result;
        } else {
            try {
                int length = values.length;
                int[] buffer = new int[length];
                int index = 0;

                while(true) {
                    if (index >= length) {
                        result = buffer;
                        break;
                    }

                    buffer[index] = values[index] * factor / 965;
                    ++index;
                }
            } catch (Exception e) {
                System.out.println("\ufffd\ucce3");
            }

            scaled = result;
        }

        return scaled;
    }

    /**
     * Plus history date map (op 51), len bytes of buf: 0xA5, length, a command byte, then one
     * 4-byte row per block: block number (0 = no data in that block), year since 2000, month and
     * day, then the CRC. A full map of 7 blocks is 33 bytes, received as 20 + 13. Returns rows of
     * {block, year, month, day}, or null when a frame check fails.
     */
    public int[][] decodeHistoryDateMapping(byte[] buf, int len) {
        int[][] result = null;
        // len may be less than buf.length, so a frame can be read from the front of a larger
        // receive buffer; bytes after len are ignored.
        if (len >= 9 && len <= buf.length && buf[0] == -91 && buf[1] == (len - 4)) {
            byte[] frame = subBytes(buf, 0, len);
            byte[] crc = computeCrc16(frame, 2, len - 4);
            if (crc.length == 2 && crc[0] == frame[len - 1] && crc[1] == frame[len - 2]) {
                // (len - 5) / 4 leaves out the start, length and command bytes and the CRC: 33
                // bytes give 7 rows, 9 give 1.
                result = new int[(len - 5) / 4][];
                for (int index = 0; index < result.length; index++) {
                    int offset = 3 + index * 4;
                    // Every byte is read unsigned, so a block byte of 0x83 gives 131 rather than
                    // -125; the year byte gets 2000 added.
                    result[index] = new int[]{frame[offset] & 255, (frame[offset + 1] & 255) + 2000,
                            frame[offset + 2] & 255, frame[offset + 3] & 255};
                }
            }
        }

        return result;
    }

    /**
     * Plus history record of one hour (op 52), 67 bytes: 0xA5, 0x3F, a command byte, block, hour,
     * 30 two-minute slots of 2 bytes (see parseTwoNibbles: type in the high nibble of the second
     * byte, 1 = steps, and a 12-bit count), then the CRC. Row 0 is {hour, block}, rows 1 to 30
     * {type, steps}. Returns null when a frame check fails.
     */
    public int[][] decodeHistoryRecordDetail(byte[] buf) {
        int[][] result = null;
        // Only exactly 67 bytes is accepted; any other length gives null even with a matching CRC.
        if (buf.length == 67 && buf[0] == -91 && buf[1] == (buf.length - 4)) {
            byte[] crc = computeCrc16(buf, 2, buf.length - 4);
            if (crc.length == 2 && crc[0] == buf[buf.length - 1] && crc[1] == buf[buf.length - 2]) {
                result = new int[31][];
                result[0] = new int[]{buf[4] & 255, buf[3] & 255};
                for (int slot = 1; slot <= 30; slot++) {
                    // Slot n starts at 3 + 2n, so slot 1 reads bytes 5 and 6 and slot 30 bytes 63
                    // and 64, just before the CRC; subBytes hands parseTwoNibbles a copy, so its
                    // masking leaves buf unchanged.
                    result[slot] = parseTwoNibbles(subBytes(buf, 3 + slot * 2, 2));
                }
            }
        }

        return result;
    }

    /**
     * Splits two bytes sent low byte first into {high nibble of the second byte, 12-bit value from
     * the rest}: {0x2C, 0x11} gives {1, 300}. It also clears the high nibble of bytes[1] in the
     * caller's array.
     */
    public static int[] parseTwoNibbles(byte[] bytes) {
        int[] result = new int[2];
        byte high = bytes[1];
        byte low = bytes[0];
        // The byte is widened with its sign, but the mask after the shift keeps only its own bits
        // 4 to 7, so 0xF1 still gives 15.
        result[0] = high >>> 4 & 15;
        bytes[1] &= 15;
        byte[] valueBytes = new byte[]{bytes[1], low};
        result[1] = bytesToShort(valueBytes);
        return result;
    }

    /**
     * Returns the low eight bits of value with bit 0 at index 0: 5 gives {1, 0, 1, 0, 0, 0, 0, 0};
     * higher bits are dropped by the byte cast.
     */
    public static int[] toBitArray(int value) {
        int[] bits = null;

        try {
            bits = new int[8];
            byte b = (byte)value;

            for(int index = 0; index < 8; ++index) {
                int mask = (int)Math.pow(2.0D, (double)(7 - index));
                bits[7 - index] = (b & mask) >>> (7 - index);
            }
        } catch (Exception e) {
            bits = null;
        }

        return bits;
    }

    // CRC-16 with polynomial 0x1021 and initial value 0, returned high byte first
    private byte[] computeCrc16(byte[] bytes, int start, int length) {
        // For each data bit, most significant first, the register shifts left and is xored with
        // 0x1021 when its top bit was set, then xored with 0x1021 again when that data bit is 1.
        short crc = 0;

        int index;
        try {
            for(index = start; index < start + length; ++index) {
                for(int bit = 128; bit != 0; bit >>= 1) {
                    if ((crc & 0x8000) != 0) {
                        crc = (short)(crc << 1);
                        crc = (short)(crc ^ 0x1021);
                    } else {
                        crc = (short)(crc << 1);
                    }

                    if ((bytes[index] & bit) != 0) {
                        crc = (short)(crc ^ 0x1021);
                    }
                }
            }
        } catch (Exception e) {
            // A range past the end of the array lands here and yields the bytes 0xFF 0xFF instead
            // of a checksum.
            crc = -1;
            return shortToBytes(crc);
        }

        return shortToBytes(crc);
    }

    /**
     * Splits a short into {high byte, low byte}; the result always has two elements.
     */
    private byte[] shortToBytes(short value) {
        byte[] bytes = new byte[2];

        for(int index = 1; index >= 0; --index) {
            // value % 256 is negative for negative shorts, but it equals the low byte modulo 256,
            // so the byte cast still keeps the right bits: -2 gives 0xFE.
            bytes[index] = (byte)(value % 256);
            value >>= 8;
        }

        return bytes;
    }

    /**
     * Returns a new array in reverse order and leaves the input as it was; a null input throws
     * inside the try and comes back as null.
     */
    public static byte[] reverseBytes(byte[] bytes) {
        byte[] reversed = null;

        byte[] result;
        try {
            int length = bytes.length;
            reversed = new byte[length];

            for(int index = 0; index < length; ++index) {
                reversed[index] = bytes[length - index - 1];
            }

            result = reversed;
        } catch (Exception e) {
            result = reversed;
        }

        return result;
    }

    /**
     * Copies length bytes from start into a new array; a range outside bytes throws
     * ArrayIndexOutOfBoundsException, which is why the callers check frame lengths first.
     */
    public static byte[] subBytes(byte[] bytes, int start, int length) {
        byte[] result = new byte[length];

        for(int index = 0; index < length; ++index) {
            result[index] = bytes[start + index];
        }

        return result;
    }

    /**
     * Reads the first four bytes high byte first: {0x00, 0x00, 0x27, 0x10} gives 10000, and fewer
     * than four bytes throw.
     */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;

        for(int index = 0; index < 4; ++index) {
            value = value << 8 | bytes[index] & 255;
        }

        return value & -1;
    }

    /**
     * Reads the first two bytes as an unsigned value, high byte first, from 0 to 65535.
     */
    public static int bytesToShort(byte[] bytes) {
        int value = (bytes[0] & 255) << 8 | bytes[1] & 255;
        return value;
    }

    /**
     * Each byte becomes two upper-case hex digits and a space, so {0x0A, (byte) 0xFF} gives "0A FF
     * " with a trailing space; Formatter prints a negative byte as its unsigned value.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length);
        int length = bytes.length;

        for(int index = 0; index < length; ++index) {
            builder.append(String.format("%02X ", bytes[index]));
        }

        return builder.toString();
    }
}
