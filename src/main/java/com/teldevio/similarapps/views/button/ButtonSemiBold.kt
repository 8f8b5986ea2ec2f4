/*
 * Button that loads the semibold font in its constructor, with no system-font preference check and
 * no catch if loading fails.
 */
package com.teldevio.similarapps.views.button

import android.content.Context
import android.util.AttributeSet
import app.views.button.CustomButton
import com.teldevio.similarapps.R
import androidx.core.content.res.ResourcesCompat

class ButtonSemiBold : CustomButton {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val font = R.font.axiforma_semibold
        typeface = ResourcesCompat.getFont(this.context, font)
    }
}
