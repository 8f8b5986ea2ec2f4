package com.teldevio.similarapps.views.textview

import android.content.Context
import android.util.AttributeSet
import app.images.Prefs
import app.views.base.BaseTextView
import com.teldevio.similarapps.R
import f.a.a.a.a_2

class TextViewBold : BaseTextView {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Any Throwable here, including from the preference lookup, is swallowed so inflation
        // still succeeds.
        try {
            // With ARABIC set, no font is applied and the base typeface stays.
            if (!Prefs.getInstance()
                    .getBoolean(Prefs.Key.ARABIC)
            ) {
                val font = R.font.axiforma_bold
                typeface = a_2.a0(this.context, font)
            }
        } catch (t: Throwable) {
            // Keep the default typeface if the font can't be loaded
        }
    }
}
