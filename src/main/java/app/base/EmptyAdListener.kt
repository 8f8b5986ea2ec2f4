package app.base

/**
 * Singleton listener that ignores every event.
 */
object EmptyAdListener : a.f.b.c.a.w.c {
    override fun a(event: a.f.b.c.a.w.b) {
        // No-op
    }
}
