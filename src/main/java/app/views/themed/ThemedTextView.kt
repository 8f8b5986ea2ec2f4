package app.views.themed

import android.content.Context
import android.util.AttributeSet
import g.b.p.j_2

/**
 * Open base adding nothing over j_2; arguments are passed straight through.
 */
open class ThemedTextView(context: Context, attrs: AttributeSet?) : j_2(context, attrs) {
}
