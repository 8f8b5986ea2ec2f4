/*
 * Lets the action refresh for the refresher's getOuter() object run wherever a plain Runnable is
 * accepted.
 */
package app.additional

import com.teldevio.similarapps.additional.AdditionalActionsActivity

class RefreshRunnable(private val owner: AdditionalActionsActivity.Refresher) : Runnable {
    override fun run() {
        // Refreshes owner.getOuter(), not the Refresher itself.
        AdditionalActionsActivity.refreshActions(owner.getOuter())
    }
}
