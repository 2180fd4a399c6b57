/*
 * Builds the start area of a TextInputLayout: a CheckableImageButton for the start icon followed
 * by a prefix text view, side by side. The constructor configures both from the layout's styled
 * attributes in the TypedArray wrapped by the CompatWrapper, covering tint, tint mode, drawable,
 * description, checkable flag, minimum size, scale type and prefix text, appearance and color.
 * setStartIconDrawable shows or hides the icon through setStartIconVisible, which refreshes the
 * prefix padding and then calls updateVisibility. updateVisibility hides the whole container when
 * neither the icon nor the prefix is shown and asks the input layout to update its dummy
 * drawables. measureStartWidth gives the width that this area takes before the text.
 */
package app.textinput;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;
import com.gallavik.archiver.R;

import compat.CompatWrapper;
import icons.IconUtils;
import resources.ResourceUtils;
import ripple.RippleBackgrounds;
import ripple.RippleStates;
import views.TintModes;

import app.internal.Internals;

public final class StartIconContainer extends LinearLayout {
    public final TextInputLayout inputLayout;
    public final CheckableImageButton startIconView;
    public final AppCompatTextView prefixTextView;
    /**
     * Null when the attribute is empty, which updateVisibility treats as having no prefix.
     */
    public CharSequence prefixText;
    /**
     * Starts at 0 and is changed only when the minimum-size attribute resolves to a different
     * value.
     */
    public int iconSize;
    public ImageView.ScaleType iconScaleType;
    public View.OnLongClickListener startIconLongClickListener;
    public ColorStateList iconTintList;
    public PorterDuff.Mode iconTintMode;
    /**
     * While true, the prefix stays hidden even when prefix text is set.
     */
    public boolean prefixHidden;

    public StartIconContainer(TextInputLayout textInputLayout, CompatWrapper attributes) {
        super(textInputLayout.getContext());
        this.inputLayout = textInputLayout;
        // The container starts hidden; the updateVisibility call at the end of the constructor
        // decides whether it shows.
        setVisibility(GONE);
        setOrientation(LinearLayout.HORIZONTAL);
        // Width wraps content, height matches the parent, and 8388611 is Gravity.START.
        setLayoutParams(new FrameLayout.LayoutParams(-2, -1, 8388611));
        // Inflated without attaching, and added only at the end of the constructor, so the button
        // comes before the prefix.
        CheckableImageButton checkableImageButton = (CheckableImageButton) LayoutInflater.from(getContext()).inflate(R.layout.design_text_input_start_icon, (ViewGroup) this, false);
        this.startIconView = checkableImageButton;
        // Below API 23 the button gets a background from RippleBackgrounds, sized by 4 dp
        // converted to pixels for this display.
        if (Build.VERSION.SDK_INT < 23) {
            Context context = checkableImageButton.getContext();
            int[] states = RippleStates.STATES;
            checkableImageButton.setBackground(RippleBackgrounds.create(context, (int) TypedValue.applyDimension(1, 4, checkableImageButton.getContext().getResources().getDisplayMetrics())));
        }
        AppCompatTextView prefixView = new AppCompatTextView(getContext(), null);
        this.prefixTextView = prefixView;
        // At large font scales the icon's end margin is removed.
        if (ResourceUtils.isLargeFontScale(getContext())) {
            ((ViewGroup.MarginLayoutParams) checkableImageButton.getLayoutParams()).setMarginEnd(0);
        }
        // At construction both listeners are cleared, so a newly built icon has no click or
        // long-click handler.
        View.OnLongClickListener onLongClickListener = this.startIconLongClickListener;
        checkableImageButton.setOnClickListener(null);
        IconUtils.setIconClickable(checkableImageButton, onLongClickListener);
        this.startIconLongClickListener = null;
        checkableImageButton.setOnLongClickListener(null);
        IconUtils.setIconClickable(checkableImageButton, null);
        TypedArray typedArray = (TypedArray) attributes.wrapped;
        if (typedArray.hasValue(R.styleable.TextInputLayout_startIconTint)) {
            this.iconTintList = ResourceUtils.getColorStateList(getContext(), attributes, R.styleable.TextInputLayout_startIconTint);
        }
        if (typedArray.hasValue(R.styleable.TextInputLayout_startIconTintMode)) {
            this.iconTintMode = TintModes.parse(typedArray.getInt(R.styleable.TextInputLayout_startIconTintMode, -1), null);
        }
        // The description and the checkable flag are read only when a drawable is given; checkable
        // defaults to true.
        if (typedArray.hasValue(R.styleable.TextInputLayout_startIconDrawable)) {
            setStartIconDrawable(attributes.getDrawable(R.styleable.TextInputLayout_startIconDrawable));
            if (typedArray.hasValue(R.styleable.TextInputLayout_startIconContentDescription)) {
                CharSequence text = typedArray.getText(R.styleable.TextInputLayout_startIconContentDescription);
                // The description is set only when it is a different object from the current one.
                if (checkableImageButton.getContentDescription() != text) {
                    checkableImageButton.setContentDescription(text);
                }
            }
            checkableImageButton.setCheckable(typedArray.getBoolean(R.styleable.TextInputLayout_startIconCheckable, true));
        }
        // When no minimum size is given, the material minimum touch-target size is used.
        int dimensionPixelSize = typedArray.getDimensionPixelSize(R.styleable.TextInputLayout_startIconMinSize, getResources().getDimensionPixelSize(R.dimen.mtrl_min_touch_target_size));
        if (dimensionPixelSize < 0) {
            throw new IllegalArgumentException("startIconSize cannot be less than 0");
        }
        // Because iconSize starts at 0, any positive size is applied to the button, while a size
        // of 0 leaves the button's minimum width and height untouched.
        if (dimensionPixelSize != this.iconSize) {
            this.iconSize = dimensionPixelSize;
            checkableImageButton.setMinimumWidth(dimensionPixelSize);
            checkableImageButton.setMinimumHeight(dimensionPixelSize);
        }
        if (typedArray.hasValue(R.styleable.TextInputLayout_startIconScaleType)) {
            this.iconScaleType = IconUtils.toScaleType(typedArray.getInt(R.styleable.TextInputLayout_startIconScaleType, -1));
            checkableImageButton.setScaleType(this.iconScaleType);
        }
        prefixView.setVisibility(GONE);
        prefixView.setId(R.id.textinput_prefix_text);
        prefixView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        // 1 is the polite live region, so accessibility services announce changes to the prefix
        // text.
        prefixView.setAccessibilityLiveRegion(1);
        TextViewCompat.setTextAppearance(prefixView, typedArray.getResourceId(R.styleable.TextInputLayout_prefixTextAppearance, 0));
        if (typedArray.hasValue(R.styleable.TextInputLayout_prefixTextColor)) {
            prefixView.setTextColor(attributes.getColorStateList(R.styleable.TextInputLayout_prefixTextColor));
        }
        CharSequence text2 = typedArray.getText(R.styleable.TextInputLayout_prefixText);
        // Empty prefix text counts as none for visibility, while the view still gets the text as
        // read.
        this.prefixText = TextUtils.isEmpty(text2) ? null : text2;
        prefixView.setText(text2);
        updateVisibility();
        addView(checkableImageButton);
        addView(prefixView);
    }

    /**
     * The icon counts only while it is VISIBLE (0), as its measured width plus its end margin; the
     * prefix's and the container's start paddings always count. For example, a 48 px icon with an
     * 8 px margin and no paddings gives 56.
     */
    public final int measureStartWidth() {
        CheckableImageButton checkableImageButton = this.startIconView;
        int width = 0;
        if (checkableImageButton.getVisibility() == 0) {
            width = checkableImageButton.getMeasuredWidth() + ((ViewGroup.MarginLayoutParams) checkableImageButton.getLayoutParams()).getMarginEnd();
        }
        return this.prefixTextView.getPaddingStart() + getPaddingStart() + width;
    }

    /**
     * A drawable is tinted before the icon is shown, and the icon state is refreshed afterwards.
     * Null hides the icon and clears its listeners and its description.
     */
    public final void setStartIconDrawable(Drawable drawable) {
        CheckableImageButton checkableImageButton = this.startIconView;
        checkableImageButton.setImageDrawable(drawable);
        if (drawable != null) {
            IconUtils.applyIconTint(this.inputLayout, checkableImageButton, this.iconTintList, this.iconTintMode);
            setStartIconVisible(true);
            IconUtils.refreshIconState(this.inputLayout, checkableImageButton, this.iconTintList);
        } else {
            setStartIconVisible(false);
            View.OnLongClickListener onLongClickListener = this.startIconLongClickListener;
            checkableImageButton.setOnClickListener(null);
            IconUtils.setIconClickable(checkableImageButton, onLongClickListener);
            this.startIconLongClickListener = null;
            checkableImageButton.setOnLongClickListener(null);
            IconUtils.setIconClickable(checkableImageButton, null);
            if (checkableImageButton.getContentDescription() != null) {
                checkableImageButton.setContentDescription(null);
            }
        }
    }

    /**
     * Acts only when the visibility actually changes, so repeated calls do no padding or layout
     * work.
     */
    public final void setStartIconVisible(boolean visible) {
        CheckableImageButton checkableImageButton = this.startIconView;
        if ((checkableImageButton.getVisibility() == 0) != visible) {
            checkableImageButton.setVisibility(visible ? 0 : 8);
            updatePrefixPadding();
            updateVisibility();
        }
    }

    /**
     * Before an edit text is attached nothing is set, and onMeasure applies the padding later.
     */
    public final void updatePrefixPadding() {
        EditText editText = this.inputLayout.getEditText();
        if (editText == null) {
            return;
        }
        // The prefix's start padding is 0 beside a visible icon; otherwise it takes the edit
        // text's start padding so the prefix lines up with the text. Its top and bottom follow the
        // edit text's compound paddings.
        this.prefixTextView.setPaddingRelative(this.startIconView.getVisibility() == 0 ? 0 : editText.getPaddingStart(), editText.getCompoundPaddingTop(), getContext().getResources().getDimensionPixelSize(R.dimen.material_input_text_to_prefix_suffix_padding), editText.getCompoundPaddingBottom());
    }

    public final void updateVisibility() {
        int visibility = 0;
        // The prefix shows only when it has text and is not hidden.
        boolean prefixShown = (this.prefixText == null || this.prefixHidden) ? false : true;
        // The container is GONE only when the icon is not visible and the prefix is not shown;
        // either one alone keeps it VISIBLE.
        if (this.startIconView.getVisibility() != 0 && !prefixShown) {
            visibility = 8;
        }
        setVisibility(visibility);
        this.prefixTextView.setVisibility(prefixShown ? 0 : 8);
        // The input layout is told after every visibility pass, through Internals by name.
        Internals.call(this.inputLayout, "updateDummyDrawables");
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The padding is recomputed on every measure, so it follows the edit text's paddings as
        // they change.
        updatePrefixPadding();
    }
}
