package app.types;

/**
 * Maps a class to the TypeInfo that describes it.
 */
public interface TypeResolver {

    /**
     * Returns a {@link TypeInfo} instance which contains information about {@code type}.
     *
     * @param type the class to describe.
     * @return a {@link TypeInfo} instance which contains information about {@code type}.
     */
    TypeInfo forType(Class<?> type);

}
