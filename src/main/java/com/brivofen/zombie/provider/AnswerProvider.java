/*
 * Picks quiz questions from the question database through Dao and hands them to the game screen.
 * The constructor reads the upper bound for random question ids from shared preferences. idRandom
 * draws below that bound. openAnswer keeps drawing until Dao returns a question, then opens the
 * choice or fill-in screen by the question's type. Each lookup also stores its result in an
 * instance field, which the next call overwrites.
 */
package com.brivofen.zombie.provider;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivofen.zombie.entity.Question;
import com.brivofen.zombie.entity.Solution;
import com.brivofen.zombie.util.ConstantValues;
import com.brivofen.zombie.view.MainGameActivity;

import java.util.ArrayList;
import java.util.Random;

/**
 * 本类负责发放question，给游戏逻辑层使用。
 * 在打开答题界面之前先获得一个question，并将这个question作为MainGameActivity.java
 * 里面为打开界面传递的参数。
 */
public class AnswerProvider {

	private Context context;

	// 随机题目ID的上限
	private int idPool = ConstantValues.QUESTION_AMOUNT_1;

	// 随机数生成类
	private Random random = new Random();

	private Question question;
	private ArrayList<Question> questionList;
	private ArrayList<Solution> solutionList;

	// 保存题库标记的配置
	private SharedPreferences mSharedPreferences;

	public AnswerProvider(Context context) {
		this.context = context;
		// 初始化idPool
		mSharedPreferences = context.getSharedPreferences("SharedPreference",
				Context.MODE_PRIVATE);
		// The stored "question_db_flag" value, or QUESTION_AMOUNT_1 when the key is absent,
		// becomes the exclusive bound used by idRandom.
		idPool = mSharedPreferences.getInt("question_db_flag", ConstantValues.QUESTION_AMOUNT_1);
	}

	/**
	 * 获取一个随机的question
	 */
	public Question getOneQuestionByRandom() {
		question = Dao.questionQueryByQid(idRandom(), context);
		return question;
	}

	public Question getOneQuestionByDifficult(int c_id) {
		// 根据c_id，从相应的难度题库中选取一个随机的条目
		questionList = Dao.questionQueryByCid(context, c_id);
		// nextInt(size) picks an index from 0 to size-1. An empty list makes nextInt throw
		// IllegalArgumentException, and a null list from a failed query throws
		// NullPointerException.
		question = questionList.get(random.nextInt(questionList.size()));
		return question;
	}

	public Question getOneQuestionByType(int t_id) {
		// 根据t_id，按q_cid从题库中选取一个随机的条目
		questionList = Dao.questionQueryByCid(context, t_id);
		question = questionList.get(random.nextInt(questionList.size()));
		return question;
	}

	/**
	 * 获取随机的题目ID。
	 * 
	 * @return 题目ID
	 */
	public int idRandom() {
		// Yields 0 to idPool-1; for example, idPool 100 gives 0..99. idPool must be positive or
		// nextInt throws.
		return random.nextInt(idPool);
	}

	/**
	 * 通过question获取答案（solution）
	 */
	public ArrayList<Solution> getSolutionByQid(Question obj) {
		solutionList = Dao.solutionQuery(obj.getqId(), context);
		return solutionList;
	}

	/**
	 * 随机取一道题，并按题型打开选择题或填空题界面。
	 */
	public void openAnswer(int t) {
		// 先获取一个随机的question。
		while ((question = getOneQuestionByRandom()) == null) {
		}

		// Type 1 or 3 opens the choice screen; every other type value falls to the fill-in screen.
		int type = question.getQ_qTId();
		// 选择题
		if (type == 1 || type == 3) {
			MainGameActivity.instance.openXuanze(question, t);
		}
		// 填空题
		else {
			MainGameActivity.instance.openTiankong(question, t);
		}
	}

	public void openXuanze(int t) {
		// Uses a fixed id instead of idRandom, so the same question opens every time.
		Question question = Dao.questionQueryByQid(1, context);
		MainGameActivity.instance.openXuanze(question, t);
	}

	public void openTiankong(int t) {
		Question question = Dao.questionQueryByQid(78, context);
		MainGameActivity.instance.openTiankong(question, t);
	}

}
