package com.tapjoy;

/**
 * Stand-in for a Tapjoy purchase or reward request (never made: the empty wall asks for nothing).
 */
public interface TJActionRequest {
}
