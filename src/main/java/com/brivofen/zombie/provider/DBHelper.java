/*
 * Opens or creates the game's SQLite files and builds the save schema on first creation. The
 * three-argument constructor stores a file name in a static flag. onCreate runs when the file does
 * not yet exist. It creates the building, weibo and fensi tables and seeds twelve building rows,
 * but only when that flag equals "lxadk.db3". For any other file onCreate creates nothing, so
 * those tables have to be in the file already.
 */
package com.brivofen.zombie.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public DBHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	/**
	 * Static, so it is shared by all helpers. onCreate checks whatever value the most recent
	 * three-argument constructor stored.
	 */
	private static String flag;
	private final static int VERSION = 1;

	public DBHelper(Context context, String db_name, String flags) {
		this(context, db_name, VERSION);
		flag = flags;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// When only the other constructors have been used, flag may still be null, and equals
		// would then throw.
		if (flag.equals("lxadk.db3")) {
			createFileDatabase(db);
		}
	}

	// 创建存档数据库的表，并在数据库中注册building
	public void createFileDatabase(SQLiteDatabase db) {
		db.execSQL("create table building" + "(bid integer primary key autoincrement,"
				+ "btype integer," 
				+ "bperson_id integer default 0," // 粉丝的id，指向fensi的id
				+ "bisGold integer default 0," + "bisChallenged integer default 0,"
				+ "bisProducting integer default 0,"
				+ "bstartTime datetime,"
				+ "foreign key(bperson_id) references fensi(id))");

		// The weibo table has no primary key, so the same id can be stored more than once.
		db.execSQL("create table weibo(" + "id sqlite_int64," + "startTime datetime"
				+ ")");

		/**
		 * 创建用于存放Fensi信息的表fensi
		 */
		db.execSQL("create table fensi(" + "id integer primary key autoincrement,"
				+ "uid integer," + "name navarchar(20)," + "sex varchar,"
				+ "is_used integer" + ")");
		// 1
		db.execSQL("insert into building"
				+ "(btype, bperson_id, bisGold, bisChallenged, bisProducting)"
				+ " values(1, 0, 1, 1, 0)");
		// 2
		db.execSQL("insert into building"
				+ "(btype, bperson_id, bisGold, bisChallenged)"
				+ " values(2, 0, 0, 1)");
		// 3
		db.execSQL("insert into building"
				+ "(btype, bperson_id, bisGold, bisChallenged)"
				+ " values(3, 0, 0, 1)");
		// 4
		db.execSQL("insert into building"
				+ "(btype, bperson_id, bisGold, bisChallenged)"
				+ " values(4, 0, 0, 1)");
		// 5
		db.execSQL("insert into building"
				+ "(btype, bperson_id, bisChallenged)"
				+ " values(5, 0, 1)");
		// 6
		db.execSQL("insert into building"
				+ "(btype)" +
				" values(6)");
		// 7
		db.execSQL("insert into building"
				+ "(btype)" +
				" values(7)");
		// 8
		db.execSQL("insert into building"
				+ "(btype)" +
				" values(8)");
		// 9
		db.execSQL("insert into building"
				+ "(btype)" +
				" values(9)");
		// 10
		db.execSQL("insert into building"
				+ "(btype)" +
				" values(10)");
		// 11
		db.execSQL("insert into building"
				+ "(btype)" +
				" values(11)");
		// 12
		db.execSQL("insert into building"
				+ "(btype)" +
				" values(12)");
	}

	/**
	 * Empty, so raising VERSION would run this method and leave the schema unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
