/*
 * Appends one text entry, followed by a blank line, to a named file in a fixed folder on external
 * storage. It is a Runnable, so it can be handed to a thread or an executor.
 */
package unnamed;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class FileLogWriter implements Runnable{
    public FileLogWriter(String fileName, String data){
        this.fileName=fileName;
        this.data=data;
    }
    @Override
    public void run() {
        try {
            // The folder is created on first use. The result of mkdirs is not checked, so a
            // missing folder shows up as an IOException from the file calls below.
            File root = new File(Environment.getExternalStorageDirectory(), "Idomove");
            if (!root.exists())
                root.mkdirs();
            File gpxfile = new File(root, fileName);
            gpxfile.createNewFile();
            // Append mode keeps earlier entries. The finally block closes the writer even if the
            // append fails, and an IOException is only printed.
            FileWriter writer = new FileWriter(gpxfile, true);
            try {
                writer.append(data + "\n\n");
                writer.flush();
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    final String fileName;
    final String data;
}
