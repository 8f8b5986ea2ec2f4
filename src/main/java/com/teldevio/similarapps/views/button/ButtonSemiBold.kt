package com.teldevio.similarapps.views.button

import android.content.Context
import android.util.AttributeSet
import app.views.button.CustomButton
import com.teldevio.similarapps.R
import f.a.a.a.a_2

class ButtonSemiBold : CustomButton {
    /**
     * Only the XML-style two-argument constructor exists, so a Context alone can't create it.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val font = R.font.axiforma_semibold
        typeface = a_2.a0(this.context, font)
    }
}
