package start;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.gallavik.archiver.FileManagerActivity;

import fm.FmBase;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;

/**
 * Starts the file manager with the folder named by -Dfolder as the storage root, then prints what
 * the screen shows: the path bar, and the empty-folder text or one line per row (name | info).
 */
public class FileManagerStart extends FmBase {
  @Before
  @Override
  public void storage() {
    String path = System.getProperty("folder", "");
    assertTrue("Name the folder to show: -Dfolder=/path/to/folder", !path.isEmpty());
    File dir = new File(path).getAbsoluteFile();
    assertTrue("No such folder: " + dir, dir.isDirectory());
    use(dir);
  }

  @Test
  public void show() throws Exception {
    // The activity's class init prints the missing native library's trace; the 7zz stand-in does
    // its work, so that trace is kept off the output.
    PrintStream err = System.err;
    System.setErr(new PrintStream(OutputStream.nullOutputStream()));
    try {
      Class.forName(FileManagerActivity.class.getName());
    } finally {
      System.setErr(err);
    }
    start();
    StringBuilder out = new StringBuilder("\nPath: " + String.join("/", a.binding.navigator.items) + "\n");
    if (a.binding.emptyView.getVisibility() == View.VISIBLE) {
      out.append(a.binding.emptyView.getText()).append("\n");
    }
    for (String row : rows()) {
      out.append(row).append("\n");
    }
    System.out.println(out);
  }
}
