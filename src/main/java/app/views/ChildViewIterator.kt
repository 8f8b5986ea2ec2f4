package app.views

import android.view.View
import android.view.ViewGroup

class ChildViewIterator(val group: ViewGroup) : MutableIterator<View> {
    var index = 0

    override fun hasNext(): Boolean {
        return index < group.childCount
    }

    override fun next(): View {
        return group.getChildAt(index++) ?: throw IndexOutOfBoundsException()
    }

    override fun remove() {
        // Steps index back so the child shifted into this slot isn't skipped.
        group.removeViewAt(--index)
    }
}
