/*
 * Final class with no members; it holds no state and declares nothing to call.
 */
package com.mirizo.dashmetercore;

public final class ResourcePlaceholder {
}
