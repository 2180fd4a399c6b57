package A;

import parcel.ParcelableCreator;

/**
 * The saved-state creator under its other name; ParcelableCreator does the work.
 */
public final class h_2 extends ParcelableCreator {

    public h_2(int kind) {
        super(kind);
    }
}
