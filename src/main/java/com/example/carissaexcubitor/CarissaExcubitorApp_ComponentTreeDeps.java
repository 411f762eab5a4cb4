/*
 * An empty final class with no members, fields or behaviour.
 */
package com.example.carissaexcubitor;

public final class CarissaExcubitorApp_ComponentTreeDeps {
}
