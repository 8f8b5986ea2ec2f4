/*
 * Clears process-wide state before each test: the two TestData system properties, then, for each
 * listed class, its static fields and the fields of any non-null static field holding an instance
 * of that class. The reset depends on each field's value: AtomicBooleans go false, collections and
 * maps are emptied, other final fields stay, non-final booleans go false, non-final references go
 * null and other primitives keep their value.
 */
package com.teldevio.similarapps.support

import java.lang.reflect.Modifier
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Puts the app's process-wide state back to how a new process starts.
 */
object AppState {
    private val singletons = listOf(
        "app.config.ConfigManager", "app.packages.PackageDataRepository", "app.phoneinfo.cache.PhoneInfoLoader",
        "app.startup.LocaleSetup", "app.remoteconfig.RemoteConfigHolder", "app.update.UpdateManager",
        "app.billing.BillingManager", "app.images.ImageLoader", "app.images.Prefs", "app.list.adapter.SimilarAppsLoader",
        "app.locale.LocaleManager", "app.util.AppUtils", "a.c.a.a.d", "org.greenrobot.eventbus.EventBus",
    )

    @JvmStatic
    fun reset() {
        System.clearProperty(TestData.BUCKET)
        System.clearProperty(TestData.REMOTE_CONFIG)
        for (name in singletons) {
            val type = Class.forName(name)
            resetFields(type, null)
            // Reaches singletons kept in a static field typed as their own class.
            type.declaredFields.filter { Modifier.isStatic(it.modifiers) && it.type == type }.forEach { field ->
                field.isAccessible = true
                field.get(null)?.let { resetFields(type, it) }
            }
        }
    }

    /**
     * Static fields when target is null, else the target's own fields: flags off, queues empty,
     * mutable references cleared.
     */
    private fun resetFields(type: Class<*>, target: Any?) {
        for (field in type.declaredFields) {
            // Each pass handles only its own kind of field (static with a null target, instance
            // otherwise) and skips synthetic ones.
            if (Modifier.isStatic(field.modifiers) != (target == null) || field.isSynthetic) continue
            field.isAccessible = true
            val value = field.get(target)
            when {
                value is AtomicBoolean -> value.set(false)
                value is MutableCollection<*> -> value.clear()
                value is MutableMap<*, *> -> value.clear()
                Modifier.isFinal(field.modifiers) -> {}
                field.type == Boolean::class.javaPrimitiveType -> field.setBoolean(target, false)
                !field.type.isPrimitive -> field.set(target, null)
            }
        }
    }
}
