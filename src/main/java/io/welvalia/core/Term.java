/*
 * Declares no fields, constructors or methods of its own, so instances carry no state.
 */
package io.welvalia.core;

public class Term {

}
