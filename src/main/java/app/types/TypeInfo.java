/*
 * Describes a type through its outer TypeInfo, raw class and members.
 */
package app.types;

import lib.common.core.TypeMember;

public interface TypeInfo {

    TypeInfo getOuter();

    Class<?> getRawType();

    TypeMember[] getMembers();

}
