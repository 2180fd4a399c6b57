package holders;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;

/** Views of the settings layout (0x7f0c0021) that the screen wires; SettingsActivity fills them. */
public final class SettingsViews {
    public final int kind;
    /** The About card. */
    public MaterialCardView generalCard;
    public MaterialCardView hiddenFilesCard;
    public MaterialSwitch hiddenFilesSwitch;
    /** The 7z level, zip level, 7z method and zip method cards. */
    public MaterialCardView firstLinkCard;
    public MaterialCardView secondLinkCard;
    public MaterialCardView thirdLinkCard;
    public MaterialCardView fourthLinkCard;
    public MaterialCardView defaultZipCard;
    public MaterialSwitch defaultZipSwitch;
    public MaterialCardView solidModeCard;
    public MaterialSwitch solidModeSwitch;
    public Toolbar toolbar;

    public SettingsViews(int kind) {
        this.kind = kind;
    }
}
