/*
 * Empty marker interface: a type that implements it gains no methods, only the type.
 */
package com.dorvador.ofdview;

public interface WriteLayer {
}
