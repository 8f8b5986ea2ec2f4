/*
 * Immutable holder that wraps a single Boolean value as an object.
 */
package app.base

class BooleanWrapper(
    val value: Boolean
)
