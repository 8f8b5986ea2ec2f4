package app.views.themed

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * Open base adding nothing over AppCompatEditText; arguments are passed straight through.
 */
open class ThemedEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
}
