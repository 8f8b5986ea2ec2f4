package app.util.registry

interface Registry {
    /**
     * Something a registry holds.
     */
    interface Item
}
