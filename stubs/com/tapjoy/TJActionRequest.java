package com.tapjoy;

/**
 * Stand-in for a Tapjoy purchase or reward request (never made: no content is ever shown).
 */
public interface TJActionRequest {
}
