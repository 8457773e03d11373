/*
 * Marker interface with no members; implementing it adds no methods.
 */
package com.ixroria.client.base;

public interface EasyBaseEntity {
}
