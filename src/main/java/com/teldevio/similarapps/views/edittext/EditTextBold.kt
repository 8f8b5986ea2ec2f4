/*
 * Edit text that loads the bold font in its constructor, with no system-font preference check and
 * no catch if loading fails.
 */
package com.teldevio.similarapps.views.edittext

import android.content.Context
import android.util.AttributeSet
import app.views.themed.ThemedEditText
import com.teldevio.similarapps.R
import androidx.core.content.res.ResourcesCompat

class EditTextBold : ThemedEditText {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val font = R.font.axiforma_bold
        typeface = ResourcesCompat.getFont(this.context, font)
    }
}
