/*
 * Empty public final class; it has no members and, being final, cannot be subclassed.
 */
package com.bratania.cube;

public final class ReservedStub {};
