package com.mellevel.cricketquiz.bean;

/**
 * An entry of ScoreActivity's hor_quiz list; only named as a type.
 */
public class QuizArray {
}
