package com.teldevio.similarapps.support

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method

/**
 * Robolectric keeps the app's singletons between tests of one JVM while it makes a new
 * Application (and data folder) for each: this runner resets them first, so BaseApplication
 * starts each test as on a fresh process.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        sandbox.bootstrappedClass<Any>(AppState::class.java).getMethod("reset").invoke(null)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}
