package app.view;

import androidx.transition.TransitionSet;

import java.util.ArrayList;

/**
 * A set of transitions run together or, with playTogether false, one after another in the order
 * added. pendingCount and started track a run of the set for its children's listeners.
 */
public class ViewTransitionSet extends ViewTransition {
    public ArrayList<ViewTransition> transitions = new ArrayList<>();
    public boolean started;
    public int changeFlags;
    public boolean playTogether = true;
    public int pendingCount;

    public ViewTransitionSet() {
        super(new TransitionSet());
    }

    /** Adds a child; the set takes the ordering playTogether holds at that moment. */
    public ViewTransitionSet addTransition(ViewTransition transition) {
        transitions.add(transition);
        TransitionSet set = (TransitionSet) real;
        set.setOrdering(playTogether ? TransitionSet.ORDERING_TOGETHER : TransitionSet.ORDERING_SEQUENTIAL);
        set.addTransition(transition.real);
        return this;
    }

    @Override
    public ViewTransitionSet clone() {
        ViewTransitionSet copy = new ViewTransitionSet();
        TransitionSet set = (TransitionSet) real.clone();
        copy.real = set;
        copy.changeFlags = changeFlags;
        copy.playTogether = playTogether;
        for (int i = 0; i < set.getTransitionCount(); i++) {
            copy.transitions.add(new ViewTransition(set.getTransitionAt(i)));
        }
        return copy;
    }
}
