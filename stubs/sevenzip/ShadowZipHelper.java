/*
 * A stand-in for the app's native 7-Zip library "archiver" (libarchiver.so), which cannot be had
 * here. It hands each command line that ZipHelper and the other callers build to Debian's
 * /usr/bin/7zz (package 7zip) and does the rest of the native side: progress, the overwrite and
 * password questions, content:// archives (read-only, as the app opens them) and the listing as
 * ArcItems.
 *
 * It is a Robolectric shadow of com.gallavik.archiver.archive.ZipHelper whose seven methods
 * replace the native ones; src/test/resources/robolectric.properties registers it.
 */
package sevenzip;

import android.net.Uri;

import com.gallavik.archiver.archive.IFDCallback;
import com.gallavik.archiver.archive.IUICallback;
import com.gallavik.archiver.archive.ZipHelper;
import com.gallavik.archiver.data.ArcItem;
import com.google.android.gms.internal.measurement.PathStrings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(ZipHelper.class)
public class ShadowZipHelper {

    private static final String SEVEN_ZIP = "/usr/bin/7zz";

    /**
     * 7-Zip's archive error flags, bit i for message i, as 7zz prints them under "ERRORS:" (and
     * the warning flags, under "WARNINGS:").
     */
    private static final String[] ERROR_FLAGS = {"Is not archive", "Headers Error",
            "Headers Error in encrypted archive. Wrong password?", "Unavailable start of archive",
            "Unconfirmed start of archive", "Unexpected end of archive",
            "There are data after the end of archive", "Unsupported method",
            "Unsupported feature", "Data Error", "CRC Error"};

    private static final String OVERWRITE_QUESTION = "Would you like to replace the existing file:";
    private static final String OVERWRITE_PROMPT = "(Q)uit?";
    private static final String PASSWORD_PROMPT = "(will not be echoed):";
    /** The answer letters 7zz reads for NOverwriteAnswer 0..5. */
    private static final String OVERWRITE_ANSWERS = "yansuq";

    private static final Pattern PROGRESS = Pattern.compile("\\s*(\\d{1,3})%\\s*(.*)");
    private static final Pattern ERRNO = Pattern.compile("errno=(\\d+)");
    private static final Pattern CONTENT = Pattern.compile("/*content:/+(.*)");
    private static final Pattern PROMPT_PATH = Pattern.compile("Path:\\s+(.*)");
    private static final Pattern PROMPT_SIZE = Pattern.compile("Size:\\s+(\\d+) bytes");
    private static final Pattern PROMPT_TIME = Pattern.compile("Modified:\\s+(\\S+ \\S+)");

    /** What the native side keeps for a command until freeCmdResource. */
    private static final class Command {
        Integer overwrite;
        String password;
        int errorFlags;
        ArcItem[] items;
    }

    private static final Object lock = new Object();
    /** Keyed by the command string. */
    private static final Map<String, Command> commands = new HashMap<>();
    /** Listings also under the quoted archive path, the key FileTransferThread asks with. */
    private static final Map<String, Command> listings = new HashMap<>();

    private static Command state(String command) {
        synchronized (lock) {
            return commands.computeIfAbsent(command, c -> new Command());
        }
    }

    /**
     * Runs the command line with 7zz and blocks until it ends. Returns 7zz's exit code in the low
     * 16 bits and the errno it reported in the high 16 bits.
     */
    @Implementation
    public static int executeCommand(String command, IUICallback callback, IFDCallback fd) {
        Command state = state(command);
        List<String> args = splitCommandLine(command);
        args.set(0, SEVEN_ZIP);
        boolean listing = args.size() > 1 && args.get(1).equals("l");
        // The first name after the command is the archive: as written, and as 7zz gets it.
        String archiveArg = null;
        String archive = null;
        List<File> copies = new ArrayList<>();
        // The app opens a content:// archive read-only (IFDCallback "r"): only the commands that
        // read it (list, extract, test) get its copy; one that would change it does not run.
        boolean readOnly = false;
        for (int i = 2; i < args.size(); i++) {
            String arg = args.get(i);
            if (arg.startsWith("-")) {
                continue;
            }
            if (archiveArg == null && CONTENT.matcher(arg).matches()
                    && !List.of("l", "x", "e", "t").contains(args.get(1))) {
                readOnly = true;
                break;
            }
            String copy = openContent(arg, fd, copies);
            if (copy != null) {
                args.set(i, copy);
            }
            if (archiveArg == null) {
                archiveArg = arg;
                archive = args.get(i);
            }
        }
        // Switches may stand anywhere before the names; these go right after the command. A
        // listing keeps the archive's own block, which holds its warnings.
        if (listing) {
            args.add(2, "-slt");
        } else {
            args.add(Math.min(2, args.size()), "-bsp1");
        }

        int exitCode;
        StringBuilder out = new StringBuilder();
        StringBuilder err = new StringBuilder();
        Process process = null;
        if (readOnly) {
            // A write through the read-only descriptor fails with EBADF.
            err.append("errno=9\n");
            exitCode = 2;
        } else {
            try {
                process = start(args);
                Thread errReader = drain(process.getErrorStream(), err);
                talk(process, callback, state, out);
                exitCode = process.waitFor();
                errReader.join();
            } catch (IOException e) {
                err.append(e.getMessage()).append("\nerrno=2\n");
                exitCode = 2;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                process.destroy();
                exitCode = 255;
            }
        }

        String output = out + "\n" + err;
        Matcher errno = ERRNO.matcher(output);
        int result = (errno.find() ? Integer.parseInt(errno.group(1)) << 16 : 0) | exitCode;
        synchronized (lock) {
            state.errorFlags = errorFlags(output);
            if (listing && exitCode == 0) {
                state.items = parseListing(out.toString(), archive);
                listings.put(PathStrings.quote(archiveArg), state);
            }
        }
        for (File copy : copies) {
            copy.delete();
        }
        callback.onFinished(command, result, state.errorFlags);
        return result;
    }

    /**
     * Splits a command line as 7-Zip does: outside quotes a space or tab ends a token, a double
     * quote toggles quoting and is dropped, and there are no escapes.
     */
    static List<String> splitCommandLine(String command) {
        List<String> tokens = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        boolean quoted = false;
        boolean started = false;
        for (char c : command.trim().toCharArray()) {
            if ((c == ' ' || c == '\t') && !quoted) {
                if (started) {
                    tokens.add(token.toString());
                }
                token.setLength(0);
                started = false;
                continue;
            }
            started = true;
            if (c == '"') {
                quoted = !quoted;
            } else {
                token.append(c);
            }
        }
        if (started) {
            tokens.add(token.toString());
        }
        return tokens;
    }

    private static Process start(List<String> args) throws IOException {
        ProcessBuilder builder = new ProcessBuilder(args);
        // 7zz prints times in local time; in UTC they read as epoch seconds.
        builder.environment().put("TZ", "UTC");
        builder.environment().put("LC_ALL", "C.UTF-8");
        return builder.start();
    }

    private static Thread drain(InputStream stream, StringBuilder sink) {
        Thread thread = new Thread(() -> {
            try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                char[] buffer = new char[4096];
                int n;
                while ((n = reader.read(buffer)) > 0) {
                    synchronized (sink) {
                        sink.append(buffer, 0, n);
                    }
                }
            } catch (IOException ignored) {
            }
        });
        thread.start();
        return thread;
    }

    /**
     * Reads 7zz's standard output as it comes: reports progress lines, and answers the overwrite
     * and password questions with what setOverwrite and setPassword bring for this command.
     */
    private static void talk(Process process, IUICallback callback, Command state, StringBuilder out)
            throws IOException, InterruptedException {
        Reader reader = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8);
        OutputStream stdin = process.getOutputStream();
        StringBuilder segment = new StringBuilder();
        int lastPercent = -1;
        int c;
        while ((c = reader.read()) != -1) {
            out.append((char) c);
            if (c != '\b' && c != '\r' && c != '\n') {
                segment.append((char) c);
            } else {
                Matcher progress = PROGRESS.matcher(segment);
                if (progress.matches() && Integer.parseInt(progress.group(1)) != lastPercent) {
                    lastPercent = Integer.parseInt(progress.group(1));
                    callback.onProgress(progress.group(2).trim(), lastPercent);
                }
                segment.setLength(0);
            }
            String answer = null;
            if (c == '?' && endsWith(segment, OVERWRITE_PROMPT)) {
                answer = OVERWRITE_ANSWERS.charAt(askOverwrite(out, callback, state)) + "\n";
            } else if (c == ':' && endsWith(segment, PASSWORD_PROMPT)) {
                synchronized (lock) {
                    state.password = null;
                }
                // Its return is not the answer: that comes later through setPassword.
                callback.getPassword();
                synchronized (lock) {
                    while (state.password == null) {
                        lock.wait();
                    }
                    answer = state.password + "\n";
                }
            }
            if (answer != null) {
                segment.setLength(0);
                try {
                    stdin.write(answer.getBytes(StandardCharsets.UTF_8));
                    stdin.flush();
                } catch (IOException ignored) {
                    // 7zz has ended already.
                }
            }
        }
        stdin.close();
    }

    private static boolean endsWith(StringBuilder text, String suffix) {
        return text.length() >= suffix.length()
                && text.substring(text.length() - suffix.length()).equals(suffix);
    }

    /**
     * Hands the question to the callback with the disk file and the archive entry, then waits for
     * the answer for this command.
     */
    private static int askOverwrite(StringBuilder out, IUICallback callback, Command state)
            throws InterruptedException {
        String question = out.substring(out.lastIndexOf(OVERWRITE_QUESTION));
        int split = question.indexOf("with the file from archive:");
        String existing = question.substring(0, split);
        String incoming = question.substring(split);
        synchronized (lock) {
            state.overwrite = null;
        }
        callback.askOverwrite(new File(find(PROMPT_PATH, existing, "")).getAbsolutePath(),
                promptTime(existing), promptSize(existing), promptTime(incoming),
                promptSize(incoming));
        synchronized (lock) {
            while (state.overwrite == null) {
                lock.wait();
            }
            return state.overwrite;
        }
    }

    private static String find(Pattern pattern, String text, String otherwise) {
        Matcher m = pattern.matcher(text);
        return m.find() ? m.group(1).trim() : otherwise;
    }

    private static long promptSize(String text) {
        return Long.parseLong(find(PROMPT_SIZE, text, "0"));
    }

    private static long promptTime(String text) {
        return seconds(find(PROMPT_TIME, text, ""));
    }

    /** "2020-01-02 03:04:05[.fraction]" in UTC to epoch seconds; 0 if absent. */
    private static long seconds(String time) {
        if (time.length() < 19) {
            return 0;
        }
        return LocalDateTime.parse(time.substring(0, 19).replace(' ', 'T'))
                .toEpochSecond(ZoneOffset.UTC);
    }

    /**
     * A content:// name (which 7-Zip makes /content:/... against the app's working directory "/")
     * is opened through the callback and copied to a cache file under its own name, whose path
     * 7zz gets instead. Returns null for other names or when it cannot be opened.
     */
    private static String openContent(String arg, IFDCallback fd, List<File> copies) {
        Matcher m = CONTENT.matcher(arg);
        if (fd == null || !m.matches()) {
            return null;
        }
        String name = "/content:/" + m.group(1);
        int n = fd.open(name);
        if (n < 0) {
            return null;
        }
        try {
            String decoded = Uri.decode(m.group(1));
            File dir = Files.createTempDirectory("archiver").toFile();
            File copy = new File(dir, decoded.substring(decoded.lastIndexOf('/') + 1));
            Files.copy(Paths.get("/proc/self/fd/" + n), copy.toPath());
            copies.add(copy);
            copies.add(dir);
            return copy.getPath();
        } catch (IOException e) {
            return null;
        } finally {
            fd.close(n);
        }
    }

    /** The archive error and warning flags that 7zz reported, as 7-Zip's kpv_ErrorFlags bits. */
    private static int errorFlags(String output) {
        int flags = 0;
        boolean inErrors = false;
        for (String line : output.split("\n")) {
            line = line.trim();
            if (line.equals("ERRORS:") || line.equals("WARNINGS:")) {
                inErrors = true;
            } else if (line.isEmpty()) {
                inErrors = false;
            } else if (inErrors) {
                for (int i = 0; i < ERROR_FLAGS.length; i++) {
                    if (line.equals(ERROR_FLAGS[i])) {
                        flags |= 1 << i;
                    }
                }
            }
            if (line.contains("Cannot open encrypted archive. Wrong password?")) {
                flags |= 1 << 2;
            }
        }
        return flags;
    }

    /**
     * Reads the entries' blocks of "7zz l -slt", which follow the archive's own block and its
     * "----------" line. A format that stores no name (bzip2, xz) lists no Path; its name is the
     * one 7zz shows in its plain listing and writes when extracting.
     */
    private static ArcItem[] parseListing(String output, String archive) {
        List<ArcItem> items = new ArrayList<>();
        Map<String, String> block = new HashMap<>();
        output = output.substring(output.indexOf("\n----------\n") + 1);
        for (String line : (output + "\n\n").split("\n", -1)) {
            int eq = line.indexOf(" = ");
            if (eq > 0) {
                block.put(line.substring(0, eq), line.substring(eq + 3));
            } else if (line.isEmpty() && !block.isEmpty()) {
                String path = block.get("Path");
                if (path == null) {
                    path = plainName(archive, items.size());
                }
                // Attributes start with the Windows letters, D for a folder: "D drwxr-xr-x".
                String attributes = block.getOrDefault("Attributes", "") + " ";
                boolean isDir = "+".equals(block.get("Folder"))
                        || attributes.substring(0, attributes.indexOf(' ')).indexOf('D') >= 0;
                ArcItem item = new ArcItem(path, isDir);
                item.fileSize = number(block.get("Size"));
                item.packSize = number(block.get("Packed Size"));
                item.mTime = seconds(block.getOrDefault("Modified", ""));
                item.isEncrypted = "+".equals(block.get("Encrypted"));
                items.add(item);
                block.clear();
            }
        }
        return items.toArray(new ArcItem[0]);
    }

    private static long number(String value) {
        return value == null || value.isEmpty() ? 0 : Long.parseLong(value);
    }

    /** The name in row index of "7zz l -ba", after the date, attribute and size columns. */
    private static String plainName(String archive, int index) {
        try {
            Process process = start(new ArrayList<>(List.of(SEVEN_ZIP, "l", "-ba", archive)));
            process.getOutputStream().close();
            drain(process.getErrorStream(), new StringBuilder());
            List<String> rows = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String row;
                while ((row = reader.readLine()) != null) {
                    if (row.length() > 53) {
                        rows.add(row.substring(53));
                    }
                }
            }
            process.waitFor();
            return index < rows.size() ? rows.get(index) : "";
        } catch (IOException e) {
            return "";
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return "";
        }
    }

    @Implementation
    public static void setOverwrite(String command, int result) {
        Command state = state(command);
        synchronized (lock) {
            state.overwrite = result;
            lock.notifyAll();
        }
    }

    @Implementation
    public static void setPassword(String command, String password) {
        Command state = state(command);
        synchronized (lock) {
            state.password = password;
            lock.notifyAll();
        }
    }

    @Implementation
    public static void freeCmdResource(String command) {
        synchronized (lock) {
            Command state = commands.remove(command);
            listings.values().removeIf(listed -> listed == state);
        }
    }

    @Implementation
    public static int getErrorFlags(String command) {
        synchronized (lock) {
            Command state = commands.get(command);
            return state == null ? 0 : state.errorFlags;
        }
    }

    /**
     * The entries of a successful listing, asked for by its command string or by the quoted path
     * of its archive; null if there is none.
     */
    @Implementation
    public static Object[] getCmdArcItems(String command) {
        synchronized (lock) {
            Command state = commands.get(command);
            if (state == null || state.items == null) {
                state = listings.get(command);
            }
            return state == null ? null : state.items;
        }
    }

    @Implementation
    public static void freeArcItems(Object[] obj) {
        synchronized (lock) {
            for (Command state : commands.values()) {
                if (state.items == obj) {
                    state.items = null;
                }
            }
        }
    }
}
