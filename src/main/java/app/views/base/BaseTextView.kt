package app.views.base

import android.content.Context
import android.util.AttributeSet
import g.b.p.x

/**
 * Shared declared type for the adapter's bold and semibold text views.
 */
open class BaseTextView(context: Context, attrs: AttributeSet?) : x(context, attrs) {
}
