/*
 * Process-wide flag holder; fetched starts false and anyone can write it.
 */
package app.remoteconfig

object RemoteConfigHolder {
    var fetched = false
}
