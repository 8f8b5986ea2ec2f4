package g.g.m

import android.view.View
import android.view.ViewGroup

class q(val e: ViewGroup) : MutableIterator<View> {
    var d = 0

    override fun hasNext(): Boolean {
        return d < e.childCount
    }

    override fun next(): View {
        return e.getChildAt(d++) ?: throw  IndexOutOfBoundsException()
    }

    override fun remove() {
        // Steps d back so the child shifted into this slot isn't skipped.
        e.removeViewAt(--d)
    }
}
