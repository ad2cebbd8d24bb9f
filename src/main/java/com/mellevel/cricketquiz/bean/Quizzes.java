package com.mellevel.cricketquiz.bean;

/**
 * An entry of Quiz's quiz list; only named as a type.
 */
public class Quizzes {
}
