package util;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.OnTokenCanceledListener;
import com.google.android.gms.tasks.TaskCompletionSource;

import tasks.ViewerBinding;

/**
 * A cancellation token source (kind 25) and its token. The source's value is the token; the
 * token's value is the task that completes when cancellation is requested, so completing that task
 * cancels. token is the Tasks-library token both hand to the tasks they guard.
 */
public final class Wrapper {
    public final Object value;
    public final Object token;

    public Wrapper(int kind) {
        Wrapper cancellation = new Wrapper(new ViewerBinding(new TaskCompletionSource()));
        this.value = cancellation;
        this.token = cancellation.token;
    }

    private Wrapper(ViewerBinding cancelled) {
        this.value = cancelled;
        this.token = new CancellationToken() {
            @Override
            public boolean isCancellationRequested() {
                return cancelled.real.isComplete();
            }

            @Override
            public CancellationToken onCanceledRequested(OnTokenCanceledListener listener) {
                cancelled.real.addOnSuccessListener(Runnable::run, result -> listener.onCanceled());
                return this;
            }
        };
    }
}
