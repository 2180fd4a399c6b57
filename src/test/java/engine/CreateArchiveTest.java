/*
 * Builds archives through the engine's create helper from files written under the storage root. It
 * then checks each archive in one of three ways: by listing its entries, by extracting it through
 * the UI flow, or by reading item flags with ArchiveReader. The cases are 7z and zip of files and
 * folders, gzip, bzip2 and xz tarballs, a zip and a 7z with a password, and a 7z split into
 * volumes.
 */
package engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;

import app.reader.ArchiveReader;

import com.gallavik.archiver.R;
import com.gallavik.archiver.data.ArcItem;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

public class CreateArchiveTest extends EngineBase {
    @Test
    public void createSevenZipAndZipOfSeveralFiles() throws Exception { // EN-04
        File a = write("in/a.txt", "alpha"), b = write("in/b.txt", "b");
        File d = write("in/d/c.txt", "gamma").getParentFile();
        for (String type : new String[] {".7z", ".zip"}) {
            // Passing the folder d as an input adds both "d" and its child "d/c.txt", because list
            // walks every folder level.
            File arc = create("x" + type, type, "", "", a, b, d);
            assertEquals(Set.of("a.txt", "b.txt", "d", "d/c.txt"), list(arc.getPath()));
        }
    }

    @Test
    public void createTarballsAndExtractThemInTwoPasses() throws Exception { // EN-04 EN-06
        File a = write("in/a.txt", "alpha"), c = write("in/d/c.txt", "gamma");
        // A file with the same name as the tar inside each tarball sits beside them; the last
        // assertion checks that creating and extracting every type leaves it untouched.
        File mine = write("my.t.tar", "mine");
        for (String type : new String[] {".tar.gz", ".tar.bz2", ".tar.xz"}) {
            File arc = create("my.t" + type, type, "", "", a, c.getParentFile());
            // No ".tmp" file is left beside the finished tarball once create returns.
            assertFalse(new File(root, "my.t" + type + ".tmp").exists());
            File out = new File(root, "out" + type);
            assertEquals(activity.getString(R.string.extract_success), extract(arc, out));
            assertEquals("alpha", read(new File(out, "a.txt")));
            assertEquals("gamma", read(new File(out, "d/c.txt")));
            // The output holds exactly a.txt and folder d, so no inner tar stays in the
            // destination after the two passes.
            assertEquals(2, out.list().length);
            assertEquals("mine", read(mine));
        }
    }

    @Test
    public void createWithPasswordAndHeaderEncryption() throws Exception { // EN-04 EN-09
        File a = write("in/a.txt", "alpha");
        File zip = create("p.zip", ".zip", "p w", "", a);
        ArchiveReader reader = new ArchiveReader(zip.getPath());
        // The zip loads on this thread with no prompt, and its entry is still flagged as
        // encrypted.
        reader.load(activity.binding.appBar, null);
        assertTrue(reader.findItem("a.txt").isEncrypted);

        File sevenZip = create("p.7z", ".7z", "p w", "", a);
        ArchiveReader r = new ArchiveReader(sevenZip.getPath());
        // A password on a 7z also encrypts its headers, so load blocks on a password dialog. It
        // runs on its own thread so that this thread can answer the dialog and run the main
        // looper.
        Thread load = new Thread(() -> r.load(activity.binding.appBar, null));
        load.start();
        var dialog = awaitDialog(R.id.password);
        ((EditText) dialog.findViewById(R.id.password)).setText("p w");
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        idle(() -> !load.isAlive());
        ArcItem item = r.findItem("a.txt");
        assertTrue(item.isEncrypted);
        // A size of 5 is the length of "alpha", which can only be read once the password opened
        // the headers.
        assertEquals(5, item.fileSize);
    }

    @Test
    public void createInVolumes() throws Exception { // EN-04
        byte[] data = new byte[40000];
        // A fixed seed gives the same 40000 random bytes on each run, and random bytes barely
        // compress.
        new Random(1).nextBytes(data);
        File big = new File(root, "big.bin");
        Files.write(big.toPath(), data);
        File arc = create("v.7z", ".7z", "", "16k", big);
        // With 16k volumes, two full parts hold about 32k, so 40000 bytes spill into a third part.
        // Only numbered parts exist, and no bare "v.7z" file is written.
        assertEquals(Set.of("v.7z.001", "v.7z.002", "v.7z.003"),
                new TreeSet<>(Set.of(root.list((d, n) -> n.startsWith("v.")))));
        File out = new File(root, "out");
        assertEquals(activity.getString(R.string.extract_success),
                extract(new File(arc + ".001"), out));
        assertTrue(Arrays.equals(data, Files.readAllBytes(new File(out, "big.bin").toPath())));
    }
}
