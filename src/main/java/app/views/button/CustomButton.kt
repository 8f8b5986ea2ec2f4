/*
 * Open subclass of AppCompatButton that passes its arguments straight through unchanged.
 */
package app.views.button

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

open class CustomButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {

}
