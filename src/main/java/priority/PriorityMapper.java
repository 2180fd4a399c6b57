package priority;

import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.util.PriorityMapping;

/**
 * The number under which a priority is stored.
 */
public final class PriorityMapper {

    private PriorityMapper() {
    }

    public static int toValue(Priority priority) {
        return PriorityMapping.toInt(priority);
    }
}
