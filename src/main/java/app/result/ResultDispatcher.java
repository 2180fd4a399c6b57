package app.result;

import androidx.activity.result.ActivityResultRegistry;

import java.io.Serializable;

/**
 * Hands an activity result that was known when the request was launched to the registry that
 * launched it, which delivers it to the request's callback.
 */
public final class ResultDispatcher {
    public final Listener listener;

    public ResultDispatcher(ActivityResultRegistry registry) {
        this.listener = registry::dispatchResult;
    }

    /** Receives the result value of a request code. */
    public interface Listener {
        void dispatch(int requestCode, Serializable value);
    }
}
