package ripple;

/**
 * The view states a ripple answers to.
 */
public final class RippleStates {
    public static final int[] STATES = {android.R.attr.state_pressed};

    private RippleStates() {
    }
}
