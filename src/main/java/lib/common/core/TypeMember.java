package lib.common.core;

/**
 * A member of a described type.
 */
public interface TypeMember {
}
