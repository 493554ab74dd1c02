package com.brivofen.zombie.util;

import android.content.Context;

import com.brivofen.zombie.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the bundled question database to the app's database folder once per process.
 */
public class InitQuestionDB {

	private static boolean isInit = false;
	/**
	 * The context's database folder, where Dao opens the file through SQLiteOpenHelper; set in
	 * init. DATABASE_NAME must match DATABASE_NAME_QUESTION.
	 */
	private static String DATABASE_PATH;
	private static String DATABASE_NAME = "adfdie.db3";

	public synchronized static void init(Context context) {
		if (!isInit) {
			DATABASE_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
			String path = DATABASE_PATH + DATABASE_NAME;
			File dbf = new File(path);
			// An existing file is never overwritten, and isInit is set only after a copy, so later
			// calls check the file again.
			if (!dbf.exists()) {
				// 判断数据库文件是否存在，若没有则读入数据库
				// 先打开文件夹
				File fileDir = new File(DATABASE_PATH);
				// Runs before the folder may exist; failures are only printed. The folder stays the
				// app's own.
				String[] command = { "chmod", "700", fileDir.getAbsolutePath() };
				Runtime runtime = Runtime.getRuntime();
				try {
					Process process = runtime.exec(command);
					process.waitFor();
					process.destroy();
				} catch (IOException e) {

					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (!fileDir.exists()) {
					// mkdir creates only the last folder level; the data directory above it must
					// already exist.
					fileDir.mkdir();
				}
				InputStream is = context.getResources().openRawResource(
						R.raw.mydb); // 欲导入的数据库
				OutputStream fos = null;
				try {
					fos = new FileOutputStream(path);
					byte[] buffer = new byte[2048];
					int count = 0;
					// Copies in 2 KB chunks until read returns -1; an error deletes the partial file
					// rather than leave it to be taken for the database.
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					dbf.delete();
				} finally {
					if (fos != null) {
						try {
							fos.flush();
							fos.close();
						} catch (IOException e) {

						}
					}
					try {
						is.close();
					} catch (IOException e) {

					}
				}
				isInit = true;
			}
		}
	}
}
