/*
 * Open subclass of AppCompatTextView that passes its arguments straight through unchanged.
 */
package app.views.base

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

open class BaseTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
}
