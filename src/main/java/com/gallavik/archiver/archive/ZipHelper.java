/*
 * Builds 7zz command lines for creating and extracting archives and runs each one through the
 * native executeCommand, which returns a result code. Each run is followed by freeing the native
 * resources held for that command string. The callback receives the same string first, so its
 * dialog answers reach the running command. A compound type such as ".tar.gz" is made in two
 * passes: first the files go into a tar inside a temporary folder, then that tar is packed into
 * the outer format. Other types take one pass, whose options depend on whether the type is .7z or
 * .zip.
 */
package com.gallavik.archiver.archive;

import com.google.android.gms.internal.measurement.PathStrings;

import java.io.File;
import java.util.Collection;

import app.archive.FileUtils;

public abstract class ZipHelper {

    //! 同步函数(阻塞)
    public native static int executeCommand(String command, IUICallback callback, IFDCallback cb);

    public native static void setOverwrite(String command, int result);

    public native static void setPassword(String command, String password);

    public native static void freeCmdResource(String command); 

    public native static int getErrorFlags(String command);

    public native static Object[] getCmdArcItems(String command);

    public native static void freeArcItems(Object[] obj);

    public static int createArchive(final String output,
                                    final String fileType,
                                    final boolean solidMode,
                                    final int compressLevel,
                                    String compressMethod,
                                    final int encryptHeader,
                                    String encryptZipMethod,
                                    final String password,
                                    String volumeSize,
                                    final Collection<File> files,
                                    final IUICallback callback) {

        // ".tar.gz" splits into "", "tar" and "gz", three parts, so it takes the two-pass branch;
        // ".7z" gives two parts and does not.
        final String[] sSplit = fileType.split("\\.");

        if (sSplit.length > 2) {
            final StringBuilder cmd1 = new StringBuilder("7zz a -bb0 -t");
            cmd1.append(sSplit[1]);
            // A name ending in the type loses just the type: "/sd/out/a.b.tar.gz" gives
            // "/sd/out/a.b". Other names are cut at the first dot after the last separator.
            int dot = output.endsWith(fileType) ? output.length() - fileType.length() : output.indexOf(".", output.lastIndexOf(File.separator));
            String tempArchive;
            if (dot != -1) {
                tempArchive = output.substring(0, dot);
            } else {
                tempArchive = output;
            }
            // The intermediate tar is made in a folder of its own, so a file of its name beside
            // the output is neither merged into it nor deleted.
            File tempDir = new File(output + ".tmp");
            tempDir.mkdirs();
            // With output "/sd/out/a.b.tar.gz", the tar is "/sd/out/a.b.tar.gz.tmp/a.b.tar".
            File tempTar = new File(tempDir, new File(tempArchive).getName() + "." + sSplit[1]);
            cmd1.append(" ").append(PathStrings.quote(tempTar.getPath()));
            for (File file: files) {
                cmd1.append(" ").append(PathStrings.quote(file.getAbsolutePath()));
            }
            callback.setCommand(cmd1.toString());
            // Blocks until the first pass ends; no descriptor callback is passed.
            int ret = executeCommand(cmd1.toString(), callback, null);
            freeCmdResource(cmd1.toString());

            // On failure, no second pass runs; the temporary files are removed and the first
            // pass's code is returned.
            if (ret != 0) {
                FileUtils.deleteFile(tempTar);
                FileUtils.deleteFile(tempDir);
                return ret;
            }

            //! second pass: compress the intermediate archive into the outer format
            final StringBuilder cmd2 = new StringBuilder("7zz a -bb0");
            // Level 0 gives 1, 2 gives 5 and 4 gives 9, a different mapping from the one-pass
            // branch below.
            cmd2.append(" -mx=").append(2 * compressLevel + 1);

            if (PathStrings.isNotEmpty(volumeSize))
                cmd2.append(" -v").append(volumeSize);

            // "gz" becomes "gzip" and "bz2" becomes "bzip2", while other suffixes pass through
            // unchanged. bz2 is replaced first, and "bzip2" holds no "gz" for the second replace
            // to touch.
            String compressType = sSplit[2].replace("bz2", "bzip2").replace("gz", "gzip");
            cmd2.append(" -t").append(compressType).append(" ");
            // The outer archive is the cut name plus both type parts; for a name ending in the
            // type, that is the output path itself.
            cmd2.append(PathStrings.quote(tempArchive)).append(".").append(sSplit[1]).append(".").append(sSplit[2]);
            cmd2.append(" ").append(PathStrings.quote(tempTar.getPath()));
            callback.setCommand(cmd2.toString());
            ret = executeCommand(cmd2.toString(), callback, null);
            freeCmdResource(cmd2.toString());

            // The temporary tar and folder are removed whatever the second pass returned.
            FileUtils.deleteFile(tempTar);
            FileUtils.deleteFile(tempDir);
            return ret;
        }

        final StringBuilder cmd1 = new StringBuilder("7zz a -bb0");

        // A password is used only for .7z and .zip; other types ignore it.
        if (PathStrings.isNotEmpty(password)) {
            if (fileType.equals(".7z") || fileType.equals(".zip")) {
                cmd1.append(" -p").append(PathStrings.quote(password));
                // encryptHeader must be exactly 1 to turn on header encryption.
                if (fileType.equals(".7z")) {
                    //! header encryption
                    if (encryptHeader == 1)
                        cmd1.append(" -mhe=on");
                }
                if (fileType.equals(".zip") && PathStrings.isNotEmpty(encryptZipMethod)) {
                    cmd1.append(" -mem=").append(encryptZipMethod);
                }
            }
        }

        if (fileType.equals(".7z") || fileType.equals(".zip")) {
            // Level 0 stays 0; otherwise 1 gives 1, 2 gives 3 and 3 gives 5.
            int level = 0;
            if (compressLevel > 0)
                level = 2 * compressLevel - 1;
            //! -mx=0/1/3/5/7/9
            cmd1.append(" -mx=").append(level);

            // The method option depends on the format: -m0 for .7z and -mm for .zip.
            if (PathStrings.isNotEmpty(compressMethod)) {
                if (fileType.equals(".7z")) {
                    cmd1.append(" -m0=").append(compressMethod);
                } else {
                    cmd1.append(" -mm=").append(compressMethod);
                }
            }

            // Solid mode is always stated explicitly for .7z, either on or off.
            if (fileType.equals(".7z")) {
                if (solidMode)
                    cmd1.append(" -ms=on");
                else
                    cmd1.append(" -ms=off");
            }
        }

        if (PathStrings.isNotEmpty(volumeSize))
            cmd1.append(" -v").append(volumeSize);

        // The type is the file type without its leading dot: ".7z" gives "7z".
        cmd1.append(" -t").append(fileType.substring(1));
        if (PathStrings.isNotEmpty(output))
            cmd1.append(" ").append(PathStrings.quote(output));

        for (File file: files) {
            cmd1.append(" ").append(PathStrings.quote(file.getAbsolutePath()));
        }

        // The callback must hold this exact string so its answers reach this run.
        callback.setCommand(cmd1.toString());
        int ret = executeCommand(cmd1.toString(), callback, null);
        // Resources are freed by the same string after the run, whatever it returned.
        freeCmdResource(cmd1.toString());
        return ret;
    }

    public static int extractArchive(final String archive, final String targetDir,
                                     final IUICallback callback) {
        final StringBuilder cmd = new StringBuilder("7zz x -bb0");

        if (PathStrings.isNotEmpty("")) {
            cmd.append(" -p");
        }

        // Archive and target are added only when non-empty, and the target follows -o with no
        // space.
        if (PathStrings.isNotEmpty(archive)) {
            cmd.append(" ").append(PathStrings.quote(archive));
        }

        if (PathStrings.isNotEmpty(targetDir)) {
            cmd.append(" -o").append(PathStrings.quote(targetDir));
        }

        callback.setCommand(cmd.toString());
        int ret = executeCommand(cmd.toString(), callback, null);
        freeCmdResource(cmd.toString());
        return ret;
    }
}
