package app.archiver.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.gallavik.archiver.activity.AboutActivity;
import com.gallavik.archiver.activity.TextViewerActivity;

public final class AboutClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; 1 to 3 open the privacy, terms and 7-Zip license texts, and
     * any value outside 0 to 3 falls to the default and opens the unrar license text.
     */
    public final int mode;
    public final AboutActivity activity;

    public AboutClickListener(AboutActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        AboutActivity activity = this.activity;
        switch (mode) {
            case 0:
                int defaultFlags = AboutActivity.DEFAULT_FLAGS;
                activity.finish();
                break;
            case 1:
                int defaultFlags2 = AboutActivity.DEFAULT_FLAGS;
                Intent intent = new Intent(activity, TextViewerActivity.class);
                intent.setData(Uri.parse("file:///android_asset/" + "Privacy Policy" + ".txt"));
                activity.startActivity(intent);
                break;
            case 2:
                int defaultFlags3 = AboutActivity.DEFAULT_FLAGS;
                Intent intent2 = new Intent(activity, TextViewerActivity.class);
                intent2.setData(Uri.parse("file:///android_asset/" + "Terms of Service" + ".txt"));
                activity.startActivity(intent2);
                break;
            case 3:
                int defaultFlags4 = AboutActivity.DEFAULT_FLAGS;
                Intent intent3 = new Intent(activity, TextViewerActivity.class);
                intent3.setData(Uri.parse("file:///android_asset/" + "7zipLicense" + ".txt"));
                activity.startActivity(intent3);
                break;
            default:
                int defaultFlags5 = AboutActivity.DEFAULT_FLAGS;
                Intent intent4 = new Intent(activity, TextViewerActivity.class);
                intent4.setData(Uri.parse("file:///android_asset/" + "unrarLicense" + ".txt"));
                activity.startActivity(intent4);
                break;
        }
    }
}
