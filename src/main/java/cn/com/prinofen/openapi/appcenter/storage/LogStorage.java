/*
 * Builds this app's folder paths under the shared external storage directory and, when that
 * storage is mounted, makes sure a .nomedia file exists there. ensureNoMediaFile checks the mount
 * state, then calls createFileAndParentDir, which runs createParentDir first so the file is only
 * created once its folder exists; both steps log their result. getLogDir turns one of the static
 * folder-name fields into a File under the same app folder.
 */
package cn.com.prinofen.openapi.appcenter.storage;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 存储相关的配置信息
 */
public class LogStorage {
	/**
	 * Resolved through Environment.getExternalStoragePublicDirectory, so this is relative to the
	 * shared external storage root, and the Log and Crash folders sit under it.
	 */
	public static String appDirName = "PrinofenApi/GameApi"; // 应用在根目录（一般是sdcard）下的路径名，不适用files目录。
	/**
	 * Begins with the path separator; getLogDir compares its argument with this exact string, so
	 * callers pass the field itself or an equal string.
	 */
	public static String logDirName = File.separator + "Log"; // 日志路径
	public static String crashDirName = File.separator + "Crash"; // 异常退出文件路径
	public static String logSuffix = ".log"; // 日志后缀

	// 确保*.nomedia文件已存在
	public static void ensureNoMediaFile() {
		// 如果SD卡不可用，则不创建文件
		if (isExternalStorageMounted()) {
			// 创建.nomedia文件
			File noMediaFile = new File(Environment.getExternalStoragePublicDirectory(appDirName), ".nomedia");
			createFileAndParentDir(noMediaFile);
		}
	}

	// SD卡是否可用
	private static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	// 创建文件及父目录，文件已存在时也视为成功
	private static boolean createFileAndParentDir(File file) {
		boolean isCreateParentDirOk = createParentDir(file);
		// Starts from the parent-folder result, so a failed mkdirs returns false without trying
		// the file, and a file that already exists keeps true.
		boolean isCreateNewFileOk = isCreateParentDirOk;
		if (isCreateParentDirOk) {
			if (!file.exists()) {
				try {
					isCreateNewFileOk = file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					isCreateNewFileOk = false;
				}
			}
		}
		Logger.log("Config", "createFileAndParentDir.file = " + file + ", isCreateNewFileOk = " + isCreateNewFileOk);
		return isCreateNewFileOk;
	}

	// 创建父目录
	private static boolean createParentDir(File file) {
		boolean isMkdirs = true;
		// Returns true whenever the file or its parent already exists; false only when mkdirs
		// fails.
		if (!file.exists()) {
			File dir = file.getParentFile();
			if (!dir.exists()) {
				isMkdirs = dir.mkdirs();
				Logger.log("Config", "createParentDir.dir = " + dir + ", isMkdirs = " + isMkdirs);
			}
		}
		return isMkdirs;
	}

	// 获取日志文件目录 dirName：应用目录、日志目录或异常退出目录，其他值返回日志目录
	public static File getLogDir(String dirName) {
		File logDir = null;
		if (appDirName.equals(dirName)) {
			logDir = Environment.getExternalStoragePublicDirectory(appDirName);
		} else if (crashDirName.equals(dirName)) {
			logDir = new File(Environment.getExternalStoragePublicDirectory(appDirName), dirName);
		} else if (logDirName.equals(dirName)) {
			logDir = new File(Environment.getExternalStoragePublicDirectory(appDirName), dirName);
		} else {
			// Any unmatched name, null included, falls back to the Log folder; null does not throw
			// because equals is called on the fields, not on the argument.
			logDir = new File(Environment.getExternalStoragePublicDirectory(appDirName), "Log");
		}

		return logDir;
	}
}
