/*
 * Empty final class with no members.
 */
package com.ixnetix.sketches;

public final class Manifest {
}
