package com.teldevio.similarapps.views.textview

import android.content.Context
import android.util.AttributeSet
import app.images.Prefs
import app.views.base.BaseTextView
import com.teldevio.similarapps.R
import androidx.core.content.res.ResourcesCompat

class TextViewBold : BaseTextView {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Any Throwable here, including from the preference lookup, is swallowed so inflation
        // still succeeds.
        try {
            // With the system font chosen, no font is applied and the base typeface stays.
            if (!Prefs.getInstance()
                    .getBoolean(Prefs.Key.SYSTEM_FONT)
            ) {
                val font = R.font.axiforma_bold
                typeface = ResourcesCompat.getFont(this.context, font)
            }
        } catch (t: Throwable) {
            // Keep the default typeface if the font can't be loaded
        }
    }
}
