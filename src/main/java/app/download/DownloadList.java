package app.download;

import android.content.Context;
import android.os.Environment;

import com.norvafen.snaptubsoupratooz.R;
import com.norvafen.snaptubsoupratooz.VDApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Persisted whole through Java serialization to downloads.dat in the app's files directory, so
 * field changes affect reading files written earlier.
 */
public class DownloadList implements Serializable {

    public List<DownloadItem> downloads = new ArrayList<>();

    // creates a unique filename for the file, as well as making sure it's not the same as any
    // file name already in the download list
    public final String uniqueFileName(String filename, String ext) {
        // remove all non-alphanumeric/whitelisted characters
        filename = filename.replaceAll("[^\\w ()'!\\[\\]\\-]", "").trim();
        // ensure string will not be too long after adding extension
        if (filename.length() > 127) {
            // Caps the base name at 127 characters; the space, duplicate counter and extension are
            // added after this cut.
            filename = filename.substring(0, 127);
        } else if (filename.equals("")) {
            // A name stripped to nothing falls back to "video", so the result is never empty.
            filename = "video";
        }
        int duplicate = 0;
        File output = new File(Environment.getExternalStoragePublicDirectory(VDApp.instance.getApplicationContext().getString(R.string.app_name)), filename + "." + ext);
        StringBuilder testFilename = new StringBuilder(filename);
        // First pass checks only the public folder named after app_name: "clip" becomes "clip 1",
        // "clip 2" until no such file exists.
        while (output.exists()) {
            testFilename = new StringBuilder(filename);
            testFilename.append(" ").append(++duplicate);
            output = new File(Environment.getExternalStoragePublicDirectory(VDApp.instance.getApplicationContext().getString(R.string.app_name)), testFilename + "." + ext);
        }
        boolean matchFound;
        // Second pass checks queued downloads by name without extension, so a pending item also
        // blocks a name. The counter carries on from the first pass, and each new number is
        // checked against the disk again.
        do {
            final String testFilenameStr = testFilename.toString();
            matchFound = new File(output.getParentFile(), testFilenameStr + "." + ext).exists();
            for (DownloadItem d : downloads) {
                if (d.fileName.equals(testFilenameStr)) {
                    matchFound = true;
                    break;
                }
            }
            if (matchFound) {
                testFilename = new StringBuilder(filename);
                testFilename.append(" ").append(++duplicate);
            }
        } while (matchFound);
        return testFilename.toString();
    }

    /**
     * Returns an empty list when the file is missing or can't be read; errors are only printed,
     * never thrown.
     */
    public static DownloadList load(Context context) {
        File file = new File(context.getFilesDir(), "downloads.dat");
        DownloadList d = new DownloadList();
        if (file.exists()) {
            try (FileInputStream fi = new FileInputStream(file);
                 ObjectInputStream oi = new ObjectInputStream(fi)) {
                // Fails with ClassCastException, which is not caught here, if the file holds
                // another type.
                d = (DownloadList) oi.readObject();
            } catch (ClassNotFoundException | IOException e) {
                e.printStackTrace();
            }
        }
        return d;
    }

    /**
     * Returns null on an empty list instead of throwing.
     */
    public DownloadItem first() {
        if (downloads.size() > 0) {
            return downloads.get(0);
        }
        return null;
    }

    /**
     * Overwrites downloads.dat with the whole list; failures are only printed, so the caller can't
     * tell a save failed.
     */
    public void save(Context context) {
        File file = new File(context.getFilesDir(), "downloads.dat");
        try (FileOutputStream f = new FileOutputStream(file);
             ObjectOutputStream o = new ObjectOutputStream(f)) {
            o.writeObject(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
