package app.pager

/**
 * The tab alpha when selected and when not.
 */
class PageState(val selected: Float, val unSelected: Float)
