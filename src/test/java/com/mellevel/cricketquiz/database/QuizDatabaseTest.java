/*
 * Opens a QuizDatabase on the Robolectric application before each test and closes it after. The
 * tests check the bundled contents (categories, subcategories, topics, questions and answers) and
 * that writes to level, score, progress and quiz_master rows read back as given. column() reads a
 * single value from an SQL query through DatabaseUtils.
 */
package com.mellevel.cricketquiz.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;


import com.mellevel.cricketquiz.bean.Answers;
import com.mellevel.cricketquiz.bean.Questions;
import com.mellevel.cricketquiz.bean.Quiz;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuizDatabaseTest {

	private QuizDatabase db;

	@Before
	public void open() {
		Context context = RuntimeEnvironment.getApplication();
		db = new QuizDatabase(context);
	}

	@After
	public void close() {
		db.close();
	}

	@Test
	public void firstStartCopiesTheBundledDatabase() {
		// Bundled counts: 3 categories and 4 subcategories in category 2, the first named
		// "Bollywood".
		assertEquals(3, db.getCategory().size());
		assertEquals(4, db.getSubCategory(2).size());
		assertEquals("Bollywood", db.getSubCategory(2).get(0));

		List<Quiz> topics = new ArrayList<Quiz>();
		// getTopics fills the list passed in rather than returning one.
		db.getTopics(topics, 0, 1);
		assertEquals(2, topics.size());
		assertEquals(5, db.getLastTopicId());
	}

	@Test
	public void aSetOfQuestionsComesWithItsTextAndFourOptions() {
		// The union of the two sets has 10 distinct ids, so the second call skips the ids the
		// first one returned. The database therefore keeps state between calls.
		ArrayList<Integer> first = db.getQuestions(1, true);
		ArrayList<Integer> second = db.getQuestions(1, true);
		assertEquals(5, first.size());
		assertEquals(5, second.size());
		HashSet<Integer> all = new HashSet<Integer>(first);
		all.addAll(second);
		assertEquals("the second set holds other questions", 10, all.size());

		Questions question = db.getAllQuestionMaster(first.get(0), 3);
		assertNotNull("language 0 stands in for a missing language", question);
		assertTrue(question.getQuestionDesc().endsWith("?"));
		assertEquals(20, question.getQuestionMaxTime());
		// Exactly one of the four answers has ans_is_answ set, since the flags add up to 1.
		List<Answers> answers = db.getAnswers(1, first.get(0), 0, 0);
		assertEquals(4, answers.size());
		int right = 0;
		for (Answers answer : answers)
			right += answer.getAns_is_answ();
		assertEquals(1, right);
	}

	@Test
	public void levelScoreAndProgressKeepWhatTheyAreGiven() {
		// The level and score read back are those of the later call: 4 and 5100.
		db.updatelevelScore(2, 3, 4200, 0);
		db.updatelevelScore(2, 4, 5100, 0);
		assertEquals(4, db.getLevel(2));
		assertEquals(5100, db.getScore(2).intValue());

		// Topic 2 holds 15 questions and shows no progress at first. Two update_quizdetails calls
		// with different ids raise the progress to 2.
		assertEquals(15, db.show_totalQuestions(2));
		assertEquals(0, db.show_progress(2));
		db.update_quizdetails(201, 2);
		db.update_quizdetails(202, 2);
		assertEquals(2, db.show_progress(2));
	}

	@Test
	public void aTopicWhoseDateComesInAnotherFormIsStillStored() {
		Quiz topic = new Quiz();
		topic.setID(40);
		topic.setTitle("Hollywood Heroes");
		// The date has no time part. The next lines check that it is stored unchanged in both
		// quiz_modified_dat and added_date.
		topic.setDatetime("2015-02-01");
		db.addSubscriptionMaster(topic);
		assertEquals("2015-02-01", column("select quiz_modified_dat from quiz_master where quiz_id = 40"));

		topic.setID(41);
		db.addQuizMaster(topic);
		assertEquals("2015-02-01", column("select added_date from quiz_master where quiz_id = 41"));
	}

	@Test
	public void aDownloadedTopicKeepsItsType() {
		// Marking topic 1 as downloaded must leave its quiz_type as "free".
		db.updateQuizMaster(1, 2);
		assertEquals("2", column("select downloaded from quiz_master where quiz_id = 1"));
		assertEquals("free", column("select quiz_type from quiz_master where quiz_id = 1"));
	}

	private String column(String sql) {
		return DatabaseUtils.stringForQuery(db.getReadableDatabase(), sql, null);
	}
}
