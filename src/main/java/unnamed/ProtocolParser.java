/*
 * Decodes fixed-length byte packets into integer arrays and strings, which callers read through
 * getters after a parse call returns true. Each parser first checks the packet length. It then
 * turns each byte into a two-digit hex string and parses that in base 16, so every byte reads as
 * an unsigned value from 0 to 255. On failure a parser returns false, and most also set their
 * result field to null. parseGroups fills an eight-row table across two frames, and parseDayRecord
 * fills per-day tables across many packets; reset and resetDayRecords reallocate those tables
 * between transfers. No parse method decodes byte 0.
 */
package unnamed;

public class ProtocolParser {
    private String[] rawStrings;
    private int[] userProfile;
    private int[] currentSportData;
    private final int days = 7;
    private final int hoursPerDay = 24;
    private String[] dayLabels = new String[days];
    /**
     * dayData keeps one value per hour per day from segments 0-3 of parseDayRecord. dayStats has
     * the same shape and is filled from segments 4-7.
     */
    private int[][] dayData = new int[days][hoursPerDay];
    private int[][] dayStats = new int[days][hoursPerDay];
    private final int groupCount = 8;
    private final int groupSize = 5;
    /**
     * Rows 0-3 come from frame 0 and rows 4-7 from frame 1 in parseGroups. Each row holds five
     * fields of one entry.
     */
    private int[][] groups = new int[groupCount][groupSize];
    /**
     * Number of 16-bit values carried by one day-record packet, so four packets of six cover the
     * 24 hours.
     */
    private final int perGroup = 6;
    private final int shift = 2;
    private final int threshold = 5;
    private final int frameLength = 9;
    /**
     * parseGroups sets these when it sees frame 0 and frame 1. Only reset clears them, and
     * isComplete needs both to be set.
     */
    private boolean headerSeen = false;
    private boolean footerSeen = false;
    private int[] dateTime;

    public int[] getDateTime() {
        return dateTime;
    }

    public String[] getRawStrings() {
        return rawStrings;
    }

    public int[] getUserProfile() {
        return userProfile;
    }

    public int[] getCurrentSportData() {
        return currentSportData;
    }

    /**
     * Returns null after a failed parseGroups has nulled the table, and keeps returning null until
     * reset allocates a new one. Otherwise it returns the live array, so writes by the caller
     * change the parser's state.
     */
    public int[][] getGroups() {
        if (groups == null || groups.length != groupCount) {
            return null;
        }

        for (int i = 0; i < groupCount; i++) {
            if (groups[i].length != groupSize) {
                return null;
            }
        }

        return groups;
    }

    public String[] getDayLabels() {
        return dayLabels;
    }

    public int[][] getDayData() {
        return dayData;
    }

    public int[][] getDayStats() {
        return dayStats;
    }




    /**
     * Uses integer math: each stat is multiplied by inputValue and then divided by 800, with the
     * result truncated. A stat of 400 with inputValue 1000 gives 400*1000/800 = 500, and a stat of
     * 3 with inputValue 100 gives 300/800 = 0. The int product wraps around instead of throwing
     * when it exceeds the int range.
     */
    public int[][] scaleDayStats(int inputValue) {
        // dayStats is null after parseDayRecord hits an exception, and it stays null until
        // resetDayRecords is called.
        if (dayStats == null) {
            return null;
        }
        if (dayStats.length != days) {
            return null;
        }

        int[][] scaled = new int[days][hoursPerDay];
        try {
            for (int i = 0; i < days; i++) {
                for (int j = 0; j < hoursPerDay; j++) {
                    scaled[i][j] = dayStats[i][j] * inputValue / 800;
                }
            }
        } catch (Exception e) {
            System.out.println("异常");
            return null;
        }
        return scaled;
    }

    /**
     * 转字符串
     */
    public String byteToString(byte[] data) {
        // Reads only the first byte, as a signed decimal, so 0xFF gives "-1". An empty array
        // throws ArrayIndexOutOfBoundsException.
        return String.valueOf(data[0]);
    }

    /**
     * Works on the hex text from toHexString, which has no spaces and two characters per byte.
     * Characters 2-9 are bytes 1-4 and characters 10-17 are bytes 5-8, each returned in packet
     * order. For example, bytes 00 11 22 33 44 55 66 77 88 99 give "11223344" and "55667788". With
     * fewer than 10 bytes the text is 18 characters or fewer, and the method returns null.
     */
    public String[] parseHexPairs(byte[] data) {
        //十六进制两个一组

        String str = toHexString(data).trim();
        String[] tempArr = new String[2];
        if (str.length() > 18) {
            tempArr[0] = str.substring(2, 10);
            tempArr[1] = str.substring(10, 18);
            return tempArr;
        } else {
            return null;
        }

    }

    private String toHexString(byte[] data) {
        StringBuilder stringBuilder = new StringBuilder(data.length);
        for (byte byteChar : data) {
            // Formatting a byte with %02X gives its unsigned value, and trim removes the trailing
            // space. So {0x0A, (byte)0xFF} becomes "0AFF".
            stringBuilder.append(String.format("%02X ", byteChar).trim());
        }
        return stringBuilder.toString();
    }

    public boolean parseDateTime(byte[] data) {
        // Bytes 1-6 hold the year offset from 2000, a zero-based month, a zero-based day, the
        // hour, the minute and the second; bytes 0 and 7 are ignored. A month or day byte of 0
        // becomes 1. No value is range-checked, so an hour byte of 30 is stored as 30.
        if (data.length == 8) {
                try {
                    int year = Integer.parseInt(String.format("%02X ", data[1]).trim(), 16) + 2000;
                    int month = Integer.parseInt(String.format("%02X ", data[2]).trim(), 16) + 1;
                    int day = Integer.parseInt(String.format("%02X ", data[3]).trim(), 16) + 1;
                    int hour = Integer.parseInt(String.format("%02X ", data[4]).trim(), 16);
                    int min = Integer.parseInt(String.format("%02X ", data[5]).trim(), 16);
                    int second = Integer.parseInt(String.format("%02X ", data[6]).trim(), 16);
                    dateTime = new int[]{year, month, day, hour, min, second};
                }catch (Exception e){
                    dateTime = null;
                    return false;
                }
        } else {
            dateTime = null;
            return false;
        }
        return true;
    }

    public boolean parseRawStrings(byte[] data) {
        // Each byte of bytes 1-6, and then of bytes 7-10, is put in front of the text built so
        // far, so the text reads from the highest byte down. For example, bytes 01 02 03 04 05 06
        // become "060504030201". Bytes 0 and 11 are ignored.
        if (data.length == 12) {
            String strPer = "";
            String strX = "";
            try {
                for (int i = 1; i < 7; i++) {
                    strPer = String.format("%02X ", data[i]).trim() + strPer;
                }
                for (int i = 7; i < 11; i++) {
                    strX = String.format("%02X ", data[i]).trim() + strX;
                }
                rawStrings = new String[]{strPer, strX};
            } catch (Exception e) {
                rawStrings = null;
                return false;
            }
        } else {
            rawStrings = null;
            return false;
        }
        return true;
    }

    public boolean parseUserProfile(byte[] data) {
        // Height, weight, gender and age each take one unsigned byte, from bytes 1-4.
        if (data.length == 8) {
            try {
                int height = Integer.parseInt(String.format("%02X ", data[1]).trim(), 16);
                int weight = Integer.parseInt(String.format("%02X ", data[2]).trim(), 16);
                int gender = Integer.parseInt(String.format("%02X ", data[3]).trim(), 16);
                int age = Integer.parseInt(String.format("%02X ", data[4]).trim(), 16);
                // Unlike the multi-byte fields in the other parsers, this pair is big-endian: byte
                // 5 is the high byte, so 01 2C gives 300.
                int moves = Integer.parseInt(String.format("%02X ", data[5]).trim() + String.format("%02X ", data[6]).trim(), 16);
                userProfile = new int[]{height, weight, gender, age, moves};
            } catch (Exception e) {
                userProfile = null;
                return false;
            }

        } else {
            userProfile = null;
            return false;
        }

        return true;
    }

    /**
     * True only after frame 0 and frame 1 have both been parsed since the last reset, in either
     * order.
     */
    public boolean isComplete() {
        return headerSeen && footerSeen;
    }

    /**
     * Required after a failed parseGroups. groups stays null, and every later parseGroups call
     * fails on it until this method allocates a fresh table. Day-record state is cleared
     * separately by resetDayRecords.
     */
    public void reset() {
        headerSeen = false;
        footerSeen = false;
        groups = new int[groupCount][groupSize];
    }

    public boolean parseGroups(byte[] data) {

        if (data.length == 19) {
            try {
                // The frame number picks the row block: frame 0 writes rows 0-3 and frame 1 writes
                // rows 4-7. A frame of 2 or more indexes past row 7, so the exception nulls groups
                // and the method returns false.
                int frame = Integer.parseInt(String.format("%02X ", data[1]).trim(), 16);
                for (int i = 0; i < 4; i++) {
                    int[] bin = new int[7];
                    // Entry i takes bytes 2+4i to 5+4i, and byte 18 is unused. Field 0 is the
                    // whole first byte. Fields 1 and 2 split the second byte into its top bit and
                    // its low seven bits, so 0xC5 gives 1 and 69. Field 3 is the low five bits of
                    // the third byte, and field 4 is the low six bits of the fourth byte.
                    int highRaw = Integer.parseInt(String.format("%02X ", data[2 + i * 4]).trim(), 16);
                    int highHigh = Integer.parseInt(String.format("%02X ", data[3 + i * 4]).trim(), 16) >> 7;
                    int lowLow = Integer.parseInt(String.format("%02X ", data[3 + i * 4]).trim(), 16) & 0x7F;
                    int lowHigh = Integer.parseInt(String.format("%02X ", data[4 + i * 4]).trim(), 16) & 0x1F;
                    int unknownFlag = Integer.parseInt(String.format("%02X ", data[5 + i * 4]).trim(), 16) & 0x3F;
                    for (int j = 0; j < 7; j++) {
                        bin[j] = ((int) Math.pow(2, 6 - j) & lowLow) >> (6 - j);
                    }
                    groups[frame * 4 + i][0] = highRaw;
                    groups[frame * 4 + i][1] = highHigh;
                    groups[frame * 4 + i][2] = lowLow;
                    groups[frame * 4 + i][3] = lowHigh;
                    groups[frame * 4 + i][4] = unknownFlag;

                }
                if (frame == 0) {
                    headerSeen = true;
                }
                if (frame == 1) {
                    footerSeen = true;
                }

            } catch (Exception e) {
                groups = null;
                return false;
            }

        } else {
            // A wrong length leaves groups and both frame flags unchanged.
            return false;
        }

        return true;
    }


    public boolean parseCurrentSportData(byte[] data) {
        // Layout: bytes 1-2 hold a packed date, 3-5 the time, 6-9 steps, 10-13 distance and 14-17
        // calories. Multi-byte values are little-endian, and byte 18 is ignored.
        if (data.length == 19) {
            try {
                String a1 = String.format("%02X ", data[1]).trim();
                String a2 = String.format("%02X ", data[2]).trim();
                // Byte 2 is placed first, so the pair reads little-endian. Bits 9-14 hold the year
                // offset from 2000, bits 5-8 the zero-based month and bits 0-4 the zero-based day;
                // bit 15 is dropped. For 0x0045 the month bits give 2 and the day bits give 5, so
                // the result is month 3, day 6.
                int date = Integer.parseInt(a2 + a1, 16);

                int year = ((date & 0x7E00) >> 9) + 2000;
                int month = ((date & 0x01E0) >> 5) + 1;
                int day = (date & 0x001F) + 1;

                int hour = Integer.parseInt(String.format("%02X ", data[3]).trim(), 16);
                int minute = Integer.parseInt(String.format("%02X ", data[4]).trim(), 16);
                int second = Integer.parseInt(String.format("%02X ", data[5]).trim(), 16);
                String a6 = String.format("%02X ", data[6]).trim();
                String a7 = String.format("%02X ", data[7]).trim();
                String a8 = String.format("%02X ", data[8]).trim();
                String a9 = String.format("%02X ", data[9]).trim();
                // Four little-endian bytes are read into an int. A value above 0x7FFFFFFF makes
                // parseInt throw, so the method returns false with currentSportData set to null.
                int steps = Integer.parseInt(a9 + a8 + a7 + a6, 16);
                String a14 = String.format("%02X ", data[14]).trim();
                String a15 = String.format("%02X ", data[15]).trim();
                String a16 = String.format("%02X ", data[16]).trim();
                String a17 = String.format("%02X ", data[17]).trim();


                String a10_1 = String.format("%02X ", data[10]).trim();
                String a10_2 = String.format("%02X ", data[11]).trim();
                String a10_3 = String.format("%02X ", data[12]).trim();
                String a10_4 = String.format("%02X ", data[13]).trim();
                int distance = Integer.parseInt(a10_4 + a10_3 + a10_2 + a10_1, 16);
                // Integer division truncates, so a raw 12345 becomes 1234.
                distance = distance / 10;

                int calories = Integer.parseInt(a17 + a16 + a15 + a14, 16);
                // A raw 12345 becomes 123.
                calories = calories / 100;

                currentSportData = new int[]{year, month, day, hour, minute, second, steps, distance, calories};
            } catch (Exception e) {
                currentSportData = null;

                return false;
            }
        } else {
            currentSportData = null;
            return false;
        }
        return true;
    }

    /**
     * Reallocates all three day tables. This is the only way out of the null state that a failed
     * parseDayRecord leaves behind.
     */
    public void resetDayRecords() {
        dayLabels = new String[days];
        dayData = new int[days][hoursPerDay];
        dayStats = new int[days][hoursPerDay];
    }


    /**
     * Each packet carries six values for one day. The high nibble of byte 1 picks the day slot and
     * the low nibble picks the segment. Segments 0-3 fill dayData and segments 4-7 fill dayStats,
     * so eight packets complete one day.
     */
    public boolean parseDayRecord(byte[] data) {
        boolean flag = true;
        int dataLength = data.length;
        try {

            if (dataLength == 17) {
                String a2 = String.format("%02X ", data[2]).trim();
                int date = Integer.parseInt(String.format("%02X ", data[3]).trim() + a2, 16);
                System.out.println();

                // The shift keeps the byte's sign bits and the mask removes them, leaving a value
                // from 0 to 15. Only slots 0-6 exist, so a slot of 7 or more throws at dayLabels,
                // and the catch then nulls all three tables.
                int index = data[1] >> 4 & 0x0F;
                int n = data[1] & 0x0F;

                int year = ((date & 0x7E00) >> 9) + 2000;
                int month = ((date & 0x01E0) >> 5) + 1;
                int day = (date & 0x001F) + 1;
                // The label is written before the segment is checked, so a packet with segment
                // 8-15 still sets the label and then returns false.
                dayLabels[index] = year + "-" + month + "-" + day;

                switch (n) {

                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        // Values come from the byte pairs 4-5 through 14-15, low byte first, and
                        // byte 16 is ignored. Segment 2, for example, fills hours 12-17.
                        for (int i = 0; i < perGroup; i++) {
                            String b1 = String.format("%02X ", data[4 + i * 2]).trim();
                            String b2 = String.format("%02X ", data[5 + i * 2]).trim();
                            int steps = Integer.parseInt(b2 + b1, 16);
                            dayData[index][n * perGroup + i] = steps;
                        }
                        break;
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        for (int i = 0; i < perGroup; i++) {
                            String b1 = String.format("%02X ", data[4 + i * 2]).trim();
                            String b2 = String.format("%02X ", data[5 + i * 2]).trim();
                            int stats = Integer.parseInt(b2 + b1, 16);
                            // Segment 5, for example, fills slots 6-11.
                            dayStats[index][(n - 4) * perGroup + i] = stats;
                        }
                        break;

                    default:
                        flag = false;
                        break;
                }

            } else {
                flag = false;
            }
        } catch (Exception e) {
            // Any exception drops all the day data collected so far, including an exception caused
            // by tables that an earlier failure already nulled.
            dayLabels = null;
            dayData = null;
            dayStats = null;
            flag = false;
        }
        return flag;
    }


}
