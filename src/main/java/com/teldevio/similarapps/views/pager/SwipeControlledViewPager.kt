package com.teldevio.similarapps.views.pager

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * The home screen's pager.
 */
class SwipeControlledViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs)
