/*
 * Computes a CRC32 over a ZIP file's central directory. It opens the file for reading and scans
 * backward from the end for the end-of-central-directory record. From that record it takes the
 * directory's size and offset, then reads those bytes in 16 KiB chunks into the checksum. The file
 * is closed whether or not this succeeds.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;
import java.util.zip.ZipException;

final class ZipCrcReader {

    /**
     * 16384 bytes per read.
     */
    private static final int BUFFER_SIZE = 4 * 4 * 1024;

    /**
     * Signature of the end-of-central-directory record in the ZIP format.
     */
    private static final int EOCD_SIGNATURE = 0x06054b50;

    /**
     * Size of that record with an empty archive comment, which is the latest position it can
     * start.
     */
    private static final int EOCD_MIN_LENGTH = 22;

    static long readArchiveCrc(File archiveFile) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(archiveFile, "r");
        try {
            TimeInterval cdLocation = findCentralDirectory(raf);
            return computeCentralDirectoryCrc(raf, cdLocation);
        } finally {
            raf.close();
        }
    }

    static TimeInterval findCentralDirectory(RandomAccessFile raf) throws IOException, ZipException {
        // The scan starts at the last offset where a 22-byte record fits. A 10-byte file gives a
        // negative position and throws.
        long pos = raf.length() - EOCD_MIN_LENGTH;
        if (pos < 0) {
            throw new ZipException("File too short to be a zip file: " + raf.length());
        }
        // The archive comment can be at most 65535 bytes, so the search goes back at most 65536
        // bytes from the first candidate, or to offset 0 for small files.
        long stop = (pos > 65536) ? pos - 65536 : 0;
        // readInt is big-endian but ZIP fields are little-endian, so the signature is byte-swapped
        // once instead of every value read.
        int sig = Integer.reverseBytes(EOCD_SIGNATURE);
        // Scan backwards for the end-of-central-directory record
        do {
            raf.seek(pos);
            if (raf.readInt() == sig) {
                // Skip disk numbers and entry counts
                raf.skipBytes(2);
                raf.skipBytes(2);
                raf.skipBytes(2);
                raf.skipBytes(2);
                TimeInterval result = new TimeInterval();
                // The field named end gets the central directory's size and start gets its offset.
                // The mask keeps values of 2^31 and above positive.
                result.end = Integer.reverseBytes(raf.readInt()) & 0xffffffffL;
                result.start = Integer.reverseBytes(raf.readInt()) & 0xffffffffL;
                return result;
            }
            pos--;
        } while (pos >= stop);
        throw new ZipException("End Of Central Directory signature not found");
    }

    static long computeCentralDirectoryCrc(RandomAccessFile raf, TimeInterval cdLocation) throws IOException {
        CRC32 crc = new CRC32();
        // The size from findCentralDirectory, not an end offset.
        long cdLength = cdLocation.end;
        raf.seek(cdLocation.start);
        // The first read is capped at the smaller of the buffer and the remaining size. A
        // 40000-byte directory is read as 16384, 16384 and then 7232 bytes.
        int read = (int) Math.min(BUFFER_SIZE, cdLength);
        byte[] buffer = new byte[BUFFER_SIZE];
        // Only the bytes actually read are counted, so short reads work. Reaching end of file (-1)
        // stops with what was read so far.
        if ((read = raf.read(buffer, 0, read)) != -1) {
            do {
                crc.update(buffer, 0, read);
                cdLength -= read;
                if (cdLength == 0) {
                    break;
                }
                read = (int) Math.min(BUFFER_SIZE, cdLength);
            } while ((read = raf.read(buffer, 0, read)) != -1);
        }
        // The CRC32 value, from 0 to 2^32 minus 1, returned as a long.
        return crc.getValue();
    }
}
