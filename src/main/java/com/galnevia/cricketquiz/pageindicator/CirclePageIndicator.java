package com.galnevia.cricketquiz.pageindicator;

/**
 * The page indicator HomeActivityNew names as a field type; it is never created or used.
 */
public class CirclePageIndicator {
}
