/*
 * A FrameLayout whose release clears only the focus-change listener set on it.
 */
package mutators

import android.content.Context
import android.widget.FrameLayout

class MutatorView(context: Context) : FrameLayout(context) {
    /** Drops the listeners this view holds. */
    fun release() {
        onFocusChangeListener = null
    }
}
