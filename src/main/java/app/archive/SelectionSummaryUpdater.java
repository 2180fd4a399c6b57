/*
 * Writes a selection summary into two labels: a pluralised count of folders and files, and the
 * formatted total size.
 */
package app.archive;

import android.widget.TextView;

import com.gallavik.archiver.R;

public final class SelectionSummaryUpdater implements Runnable {
    public final int folderCount;
    public final int fileCount;
    public final TextView countLabel;
    public final TextView sizeLabel;
    public final long totalSize;

    public SelectionSummaryUpdater(int folderCount, int fileCount, TextView countLabel, TextView sizeLabel, long totalSize) {
        this.folderCount = folderCount;
        this.fileCount = fileCount;
        this.countLabel = countLabel;
        this.sizeLabel = sizeLabel;
        this.totalSize = totalSize;
    }

    @Override
    public void run() {
        StringBuilder summaryBuilder = new StringBuilder();

        // Zero counts are left out, and the plural "s" is added for any count other than 1. One
        // folder and three files give "1 folder, 3 files"; no folders and one file give "1 file".
        if (this.folderCount != 0) {
            summaryBuilder.append(String.format("%d folder", this.folderCount));
            if (this.folderCount != 1) {
                summaryBuilder.append("s");
            }
        }

        if (this.fileCount != 0) {
            if (this.folderCount != 0) {
                summaryBuilder.append(", ");
            }
            summaryBuilder.append(String.format("%d file", this.fileCount));
            if (this.fileCount != 1) {
                summaryBuilder.append("s");
            }
        }

        // With both counts zero, the unknown string is shown instead of empty text.
        if (this.folderCount != 0 || this.fileCount != 0) {
            this.countLabel.setText(summaryBuilder.toString());
        } else {
            this.countLabel.setText(R.string.unknown);
        }

        // The size label is set even when both counts are zero.
        String formattedSize = FileUtils.formatSize(this.totalSize);
        this.sizeLabel.setText(formattedSize);

        String.format("1 files: %d, folders: %d, size: %d", this.fileCount, this.folderCount, this.totalSize);
    }
}
