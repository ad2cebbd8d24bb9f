/*
 * Plays topics end to end with helpers from TopicTestBase: topics opens the grid for a category,
 * tapTile picks a topic, open builds an activity from a started intent, and answer taps a right or
 * wrong option. The first test answers three of five questions right and follows the score intent
 * into ScoreActivity and the local quiz_details table. The second checks that Play again draws
 * five questions, none of them from the first set. The third moves the main looper's clock to test
 * the 20-second countdown, the time-scaled points and the static TimerInWait hold.
 */
package com.galnevia.cricketquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.mellevel.cricketquiz.bean.Questions;

import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J06 and the topic run of issue 5: a topic played from the topic grid to the score screen. */
@RunWith(RobolectricTestRunner.class)
public class QuizPlayTest extends TopicTestBase {

	@Test
	@SuppressWarnings("unchecked")
	public void aTopicPlaysToTheScoreScreenWhichMarksTheRightAnswersCompleted() throws Exception {
		TopicsListActivity topics = topics(1);
		tapTile(topics, "World Cup Legends");
		Intent play = nextActivity();
		QuizActivity quiz = open(play);
		assertEquals("World Cup Legends", text(quiz, R.id.text_quiz_title));
		// Each question starts its countdown at 20 seconds.
		assertEquals("20", text(quiz, R.id.text_timer));
		Set<String> right = new HashSet<String>();
		// Questions 0 to 2 are answered right and 3 to 4 wrong; only the ids of the right answers
		// are kept, to compare against the hash.
		for (int i = 0; i < 5; i++) {
			assertEquals(quiz.questions.get(i).getQuestionDesc(), text(quiz, R.id.text_question));
			if (i < 3)
				right.add(quiz.questions.get(i).getQuestionID() + "");
			answer(quiz, i < 3);
		}

		Intent scoreIntent = nextActivity();
		assertEquals(ScoreActivity.class.getName(), scoreIntent.getComponent().getClassName());
		assertEquals("a right answer at once earns the full 1000", 3000, scoreIntent.getIntExtra("Score", 0));
		assertEquals(1, scoreIntent.getIntExtra("category_id", 0));
		// The hash maps each question id, as a string, to whether it was answered right, so it
		// must hold all five ids, with true only for those in right.
		HashMap<String, Boolean> hash = (HashMap<String, Boolean>) scoreIntent.getSerializableExtra("hash");
		assertEquals(5, hash.size());
		for (String id : hash.keySet())
			assertEquals(right.contains(id), hash.get(id));
		assertTrue(quiz.isFinishing());

		ScoreActivity score = open(scoreIntent);
		assertEquals("3000", text(score, R.id.txt_score_played));
		assertEquals("3 correct out of 5", text(score, R.id.text_showprogress));
		// Opening the score screen leaves quiz 1 with exactly three completed rows, one for each
		// right answer.
		assertEquals("3", query("select count(*) from quiz_details where quiz_id = ? and completed = 1", "1"));
		for (String id : right)
			assertEquals("1", query("select completed from quiz_details where quiz_id = ? and question_id = ?", "1", id));
	}

	@Test
	public void playAgainGetsTheNextSetOfTheQuiz() throws Exception {
		TopicsListActivity topics = topics(2);
		tapTile(topics, "Bollywood Classics");
		QuizActivity first = open(nextActivity());
		Set<Integer> firstSet = new HashSet<Integer>();
		for (Questions q : first.questions)
			firstSet.add(q.getQuestionID());
		for (int i = 0; i < 5; i++)
			answer(first, true);

		ScoreActivity score = open(nextActivity());
		// Play again restarts quiz 2. All five earlier questions were answered right, so none of
		// them may be drawn again.
		score.findViewById(R.id.btn_play).performClick();
		Intent again = nextActivity();
		assertEquals(QuizActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(2, again.getIntExtra("quizID", 0));
		QuizActivity second = open(again);
		assertEquals(5, second.questions.size());
		for (Questions q : second.questions)
			assertFalse(q.getQuestionID() + " was in the first set", firstSet.contains(q.getQuestionID()));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void theCountdownMovesOnWhenTimeIsUpHoldsWhileWaitingAndALateAnswerEarnsLess() throws Exception {
		TopicsListActivity topics = topics(3);
		tapTile(topics, "Famous Landmarks");
		QuizActivity quiz = open(nextActivity());
		Looper main = Looper.getMainLooper();

		// Twenty simulated seconds with no answer run out the timer; the screen moves to question
		// 1 and resets the countdown to 20.
		shadowOf(main).idleFor(Duration.ofSeconds(20));
		assertEquals("time up moves on", quiz.questions.get(1).getQuestionDesc(), text(quiz, R.id.text_question));
		assertEquals("20", text(quiz, R.id.text_timer));

		// Five more seconds leave 15. A right answer then earns 1000 * 15 / 20 = 750.
		shadowOf(main).idleFor(Duration.ofSeconds(5));
		assertEquals("15", text(quiz, R.id.text_timer));
		answer(quiz, true);
		assertEquals("1000 * 15 / 20 s left", "750", text(quiz, R.id.text_points));

		// While the static TimerInWait is set, 30 seconds pass and the countdown stays at 20. It
		// is cleared before the last answers, so play can finish and the flag is not left set for
		// later tests.
		QuizActivity.TimerInWait = true;
		shadowOf(main).idleFor(Duration.ofSeconds(30));
		assertEquals("held while a download is awaited", "20", text(quiz, R.id.text_timer));
		QuizActivity.TimerInWait = false;
		for (int i = 2; i < 5; i++)
			answer(quiz, false);

		// The total is only the 750 from question 1: question 0 timed out and is false in the
		// hash.
		Intent score = nextActivity();
		assertEquals(750, score.getIntExtra("Score", 0));
		HashMap<String, Boolean> hash = (HashMap<String, Boolean>) score.getSerializableExtra("hash");
		assertFalse(hash.get(quiz.questions.get(0).getQuestionID() + ""));
		assertTrue(hash.get(quiz.questions.get(1).getQuestionID() + ""));
	}
}
