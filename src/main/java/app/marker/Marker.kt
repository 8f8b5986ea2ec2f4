/*
 * Declares Marker as an interface that extends Registry.Item and adds no members of its own.
 */
package app.marker

import app.util.registry.Registry

interface Marker : Registry.Item
