// Stand-in for Caffeine's ViewUtils, which no registry here serves: only the member that the app
// calls.
package com.percolate.caffeine;

import android.view.View;

public class ViewUtils {
    /** Finds a view below the given one, typed as the caller expects. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View view, int id) {
        return (T) view.findViewById(id);
    }
}
