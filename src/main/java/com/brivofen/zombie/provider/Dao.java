/*
 * Static data access over two SQLite files. "lxadk.db3" holds save data (buildings, fensi, weibo
 * ids) and "adfdie.db3" holds questions and solutions. Each method builds a new DBHelper, opens
 * the database, does one insert, update, delete or query, and closes the database in finally. Rows
 * are copied into entity objects column by column. The helper, database, cursor and last-built
 * entities all sit in static fields, so every call overwrites them and concurrent calls would
 * share the same db and cursor. When an exception is caught, query methods print it and return
 * null.
 */
package com.brivofen.zombie.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivofen.zombie.entity.Build;
import com.brivofen.zombie.entity.Fensi;
import com.brivofen.zombie.entity.Question;
import com.brivofen.zombie.entity.Solution;
import com.brivofen.zombie.entity.Weibo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Dao {
	/**
	 * Static holders that each query refills. They keep only the most recent result.
	 */
	private static Fensi fensi;
	private static ArrayList<Fensi> fensiList;
	private static Weibo weibo;
	private static ArrayList<Weibo> weiboList;
	private static Build build;
	private static ArrayList<Build> buildList;
	private static Solution solution;
	private static ArrayList<Solution> solutionList;
	private static Question question;
	private static ArrayList<Question> questionList;

	private static DBHelper dbHelper;
	private static SQLiteDatabase db;
	/**
	 * Passed to DBHelper, whose onCreate builds the save tables only when this equals "lxadk.db3".
	 */
	private static String flag;

	private static Cursor cursor;

	public static void buildInsert(Context context, Build build) {

		try {
			// Set before the helper is built, because DBHelper reads this static value when
			// onCreate runs on first open.
			flag = "lxadk.db3";
			dbHelper = new DBHelper(context, "lxadk.db3", flag);
			db = dbHelper.getWritableDatabase();
			ContentValues c = new ContentValues();
			// A null bid lets the autoincrement key assign the next id.
			c.putNull("bid");
			c.put("btype", build.getType());
			c.put("bperson_id", build.getPerson_id());
			c.put("bisGold", build.getIs_gold());
			c.put("bisChallenged", build.getIs_challenged());
			c.put("bisProducting", build.getIs_producted());

			// Must match the pattern buildQuery uses to parse bstartTime, or reading the row back
			// throws a ParseException.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// A build whose start time is not set yet is stored with a null bstartTime.
			String date = build.getStartTime() == null ? null : sdf.format(build.getStartTime());
			c.put("bstartTime", date);

			db.insert("building", null, c);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// If getWritableDatabase threw, db still holds the previous call's database, or null
			// on the first call, which would throw here.
			db.close();
		}
	}

	public static ArrayList<Build> buildQuery(Context context) {

		try {
			flag = "lxadk.db3";
			dbHelper = new DBHelper(context, "lxadk.db3", flag);
			db = dbHelper.getWritableDatabase();
			buildList = new ArrayList<Build>();
			// No selection or order, so every building row comes back in the table's own order.
			cursor = db.query("building", new String[] { "bid", "btype",
					"bperson_id", "bisGold", "bisChallenged", "bisProducting",
					"bstartTime" }, null, null, null, null, null);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			if (cursor != null && cursor.moveToFirst()) {
				do {
					build = new Build(context);
					build.setId(cursor.getInt(cursor.getColumnIndex("bid")));
					build.setType(cursor.getInt(cursor.getColumnIndex("btype")));
					build.setPerson_id(cursor.getInt(cursor
							.getColumnIndex("bperson_id")));
					build.setIs_gold(cursor.getInt(cursor
							.getColumnIndex("bisGold")));
					build.setIs_challenged(cursor.getInt(cursor
							.getColumnIndex("bisChallenged")));
					build.setIs_producted(cursor.getInt(cursor
							.getColumnIndex("bisProducting")));
					String myDate = cursor.getString(cursor
							.getColumnIndex("bstartTime"));
					// A null bstartTime leaves the build's start time unset instead of failing the
					// parse.
					if (myDate != null) {
						Date date = sdf.parse(myDate);
						build.setStartTime(date);
					}
					// These run after every column has been copied in, so they see the loaded
					// values.
					build.initChallengeCost();
					build.updateCdTime();
					build.initPerfectCost();
					buildList.add(build);
				} while (cursor.moveToNext());
			}
			// An empty table gives an empty list, not null. Null comes only from the catch path
			// below.
			return buildList;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// If the query was never reached, cursor still refers to the previous call's cursor,
			// or is null on the first call.
			cursor.close();
			db.close();
		}
		return null;
	}

	public static void updateBuild(Build build, Context context) {
		try {
			flag = "lxadk.db3";
			dbHelper = new DBHelper(context, "lxadk.db3", flag);
			db = dbHelper.getWritableDatabase();
			ContentValues c = new ContentValues();
			// btype is not written, so an update never changes a building's type.
			c.put("bisGold", build.getIs_gold());
			c.put("bperson_id", build.getPerson_id());
			c.put("bisProducting", build.getIs_producted());
			c.put("bisChallenged", build.getIs_challenged());

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// bstartTime is written only when set, so clearing the start time in the object leaves
			// the old value in the row.
			if (build.getStartTime() != null) {
				String date = sdf.format(build.getStartTime());
				c.put("bstartTime", date);
			}
			// Matches on bid, so the build must carry the id that buildQuery read.
			db.update("building", c, "bid=?",
					new String[] { String.valueOf(build.getId()) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}

	public static void fensiInsert(Context context, ArrayList<Fensi> fensiList) {
		try {
			flag = "lxadk.db3";
			dbHelper = new DBHelper(context, "lxadk.db3", flag);
			db = dbHelper.getWritableDatabase();

			// Every existing fensi row is removed before the list is written, so the table ends up
			// holding exactly the passed list. An empty list leaves it empty.
			db.delete("fensi", null, null);

			for (int i = 0; i < fensiList.size(); i++) {
				ContentValues c = new ContentValues();
				c.put("uid", fensiList.get(i).getUid());
				c.put("name", fensiList.get(i).getName());
				c.put("sex", fensiList.get(i).getSex());
				c.put("is_used", fensiList.get(i).getUsed());
				db.insert("fensi", null, c);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}

	public static ArrayList<Fensi> fensiQuery(Context context) {
		try {
			flag = "lxadk.db3";
			dbHelper = new DBHelper(context, "lxadk.db3", flag);
			db = dbHelper.getWritableDatabase();
			fensiList = new ArrayList<Fensi>();

			// A fixed entry is always placed first, with id 10000000 and no uid. It does not come
			// from the table.
			Fensi iyouMM = new Fensi();
			iyouMM.setName("小艾MM");
			iyouMM.setSex("女");
			iyouMM.setId(10000000);


			fensiList.add(iyouMM);

			// Only rows with is_used 0 are read.
			cursor = db.query("fensi", new String[] { "id", "name", "uid",
					"sex", "is_used" }, "is_used=?",
					new String[] { String.valueOf(0) }, null, null, null, null);

			if (cursor != null && cursor.moveToFirst()) {
				do {
					fensi = new Fensi();
					fensi.setId(cursor.getInt(cursor.getColumnIndex("id")));
					fensi.setUid(cursor.getString(cursor.getColumnIndex("uid")));
					fensi.setName(cursor.getString(cursor.getColumnIndex("name")));
					fensi.setSex(cursor.getString(cursor.getColumnIndex("sex")));
					fensi.setUsed(cursor.getInt(cursor.getColumnIndex("is_used")));
					fensiList.add(fensi);

				} while (cursor.moveToNext() && fensiList.size() <= 30);
			}
			return fensiList;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			db.close();
		}
		return null;

	}

	public static void updateFensi(Fensi fensi, Context context) {
		try {
			flag = "lxadk.db3";
			dbHelper = new DBHelper(context, "lxadk.db3", flag);
			db = dbHelper.getWritableDatabase();
			ContentValues c = new ContentValues();
			c.put("is_used", fensi.getUsed());
			// Matches on uid rather than the id key, so every row sharing that uid is updated.
			db.update("fensi", c, "uid=?",
					new String[] { String.valueOf(fensi.getUid()) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}

	public static void weiboIdInsert(Context context, Weibo weibo) {
		try {
			flag = "lxadk.db3";
			dbHelper = new DBHelper(context, "lxadk.db3", flag);
			db = dbHelper.getWritableDatabase();
			ContentValues c = new ContentValues();
			c.put("id", weibo.getId());

			// Uses a date-only pattern, unlike the building table, so the time of day is dropped.
			// weiboIdQuery parses with the same pattern.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = weibo.getStartTime();
			if (date != null) {
				String myDate = sdf.format(date);
				c.put("startTime", myDate);
			}

			// With no key on the table, inserting the same id twice stores two rows.
			db.insert("weibo", null, c);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}

	public static ArrayList<Weibo> weiboIdQuery(Context context) {
		try {
			flag = "lxadk.db3";
			dbHelper = new DBHelper(context, "lxadk.db3", flag);
			db = dbHelper.getWritableDatabase();
			weiboList = new ArrayList<Weibo>();

			cursor = db
					.query("weibo", new String[] { "id", "startTime" }, null,
							null, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					weibo = new Weibo();
					// The id column is read as a string, matching the String argument
					// weiboIdDelete compares against.
					weibo.setId(cursor.getString(cursor.getColumnIndex("id")));
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String myDate = cursor.getString(cursor
							.getColumnIndex("startTime"));
					if (myDate != null) {
						Date date = sdf.parse(myDate);
						weibo.setStartTime(date);
					}
					weiboList.add(weibo);
				} while (cursor.moveToNext());
			}
			return weiboList;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			db.close();
		}
		return null;
	}

	public static void weiboIdDelete(Context context, String weiboId) {
		try {
			flag = "lxadk.db3";
			dbHelper = new DBHelper(context, "lxadk.db3", flag);
			db = dbHelper.getWritableDatabase();
			// Removes every row with that id, including duplicates.
			db.delete("weibo", "id=?", new String[] { weiboId });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}

	public static ArrayList<Solution> solutionQuery(int qId, Context context) {
		try {
			flag = "adfdie.db3";
			dbHelper = new DBHelper(context, "adfdie.db3", flag);
			// Opened read-only. Because the flag is not "lxadk.db3", onCreate builds nothing, so
			// the Questions and Solutions tables must already be in the file. If they are missing,
			// the query throws, the exception is caught and null is returned.
			db = dbHelper.getReadableDatabase();
			solutionList = new ArrayList<Solution>();

			cursor = db.query(
					"Solutions",
					new String[] { "sId", "s_qid", "sAnswer", "sSelectItem",
							"sItemAnswer", "sAnswerByPY" }, "s_qid=?",
					new String[] { Integer.toString(qId) }, null, null, null);

			if (cursor != null && cursor.moveToFirst()) {
				do {
					solution = new Solution();
					solution.setS_qId(cursor.getInt(cursor
							.getColumnIndex("s_qid")));
					solution.setsId(cursor.getInt(cursor.getColumnIndex("sId")));
					solution.setsItemAnswer(cursor.getInt(cursor
							.getColumnIndex("sItemAnswer")));
					solution.setsSelectItem(cursor.getString(cursor
							.getColumnIndex("sSelectItem")));
					solution.setsAswerByPY(cursor.getString(cursor
							.getColumnIndex("sAnswerByPY")));
					solution.setsAnswer(cursor.getString(cursor
							.getColumnIndex("sAnswer")));
					solutionList.add(solution);
				} while (cursor.moveToNext());
			}
			return solutionList;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			db.close();
		}
		return null;
	}

	public static Question questionQueryByQid(int qId, Context context) {
		try {
			flag = "adfdie.db3";
			dbHelper = new DBHelper(context, "adfdie.db3", flag);
			db = dbHelper.getReadableDatabase();
			// The list is filled as rows are read, but only the single question is returned.
			questionList = new ArrayList<Question>();
			// Reset first so that a miss returns null rather than the previous call's question.
			// AnswerProvider.openAnswer retries on that null.
			question = null;

			// Filters on the qd column, not qId. This is the only query that copies qd into the
			// Question.
			cursor = db.query("Questions", new String[] { "qd", "qId",
					"qTitle", "qContent", "qPromptMgs", "qType", "qGrade",
					"q_cid", "qTime" }, "qd=?",
					new String[] { Integer.toString(qId) }, null, null, null);

			if (cursor != null && cursor.moveToFirst()) {
				do {
					question = new Question();
					question.setQd(cursor.getInt(cursor.getColumnIndex("qd")));
					question.setqId(cursor.getInt(cursor.getColumnIndex("qId")));
					question.setqTitle(cursor.getString(cursor
							.getColumnIndex("qTitle")));
					question.setqContent(cursor.getString(cursor
							.getColumnIndex("qContent")));
					question.setqPromptMgs(cursor.getString(cursor
							.getColumnIndex("qPromptMgs")));
					question.setQ_qTId(cursor.getInt(cursor
							.getColumnIndex("qType")));
					question.setqGrade(cursor.getInt(cursor
							.getColumnIndex("qGrade")));
					question.setQ_cId(cursor.getInt(cursor
							.getColumnIndex("q_cid")));

					questionList.add(question);
				} while (cursor.moveToNext());
			}
			// Returns the last row read, or null if nothing matched.
			return question;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			db.close();
		}
		return null;
	}

	public static ArrayList<Question> questionQueryByCid(Context context, int cid) {
		try {
			flag = "adfdie.db3";
			dbHelper = new DBHelper(context, "adfdie.db3", flag);
			db = dbHelper.getReadableDatabase();
			questionList = new ArrayList<Question>();

			// qd is not selected here, so these Question objects leave it unset.
			cursor = db.query("Questions", new String[] { "qId", "qTitle",
					"qContent", "qPromptMgs", "qType", "qGrade", "q_cid",
					"qTime" }, "q_cid=?",
					new String[] { Integer.toString(cid) }, null, null, null);

			if (cursor != null && cursor.moveToFirst()) {
				do {
					question = new Question();
					question.setqId(cursor.getInt(cursor.getColumnIndex("qId")));
					question.setqTitle(cursor.getString(cursor
							.getColumnIndex("qTitle")));
					question.setqContent(cursor.getString(cursor
							.getColumnIndex("qContent")));
					question.setqPromptMgs(cursor.getString(cursor
							.getColumnIndex("qPromptMgs")));
					question.setQ_qTId(cursor.getInt(cursor
							.getColumnIndex("qType")));
					question.setqGrade(cursor.getInt(cursor
							.getColumnIndex("qGrade")));
					question.setQ_cId(cursor.getInt(cursor
							.getColumnIndex("q_cid")));

					questionList.add(question);
				} while (cursor.moveToNext());
			}
			// A cid with no rows gives an empty list. AnswerProvider's random index then fails on
			// it.
			return questionList;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			db.close();
		}
		return null;
	}

	public static ArrayList<Question> questionQueryByType(Context context,
			int qType) {
		try {
			flag = "adfdie.db3";
			dbHelper = new DBHelper(context, "adfdie.db3", flag);
			db = dbHelper.getReadableDatabase();
			questionList = new ArrayList<Question>();

			// Same column mapping as questionQueryByCid, filtered on qType instead of q_cid.
			cursor = db.query("Questions", new String[] { "qId", "qTitle",
					"qContent", "qPromptMgs", "qType", "qGrade", "q_cid",
					"qTime" }, "qType=?",
					new String[] { Integer.toString(qType) }, null, null, null);

			if (cursor != null && cursor.moveToFirst()) {
				do {
					question = new Question();
					question.setqId(cursor.getInt(cursor.getColumnIndex("qId")));
					question.setqTitle(cursor.getString(cursor
							.getColumnIndex("qTitle")));
					question.setqContent(cursor.getString(cursor
							.getColumnIndex("qContent")));
					question.setqPromptMgs(cursor.getString(cursor
							.getColumnIndex("qPromptMgs")));
					question.setQ_qTId(cursor.getInt(cursor
							.getColumnIndex("qType")));
					question.setqGrade(cursor.getInt(cursor
							.getColumnIndex("qGrade")));
					question.setQ_cId(cursor.getInt(cursor
							.getColumnIndex("q_cid")));

					questionList.add(question);
				} while (cursor.moveToNext());
			}
			return questionList;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			db.close();
		}
		return null;
	}
}
