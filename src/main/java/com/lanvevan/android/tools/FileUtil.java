/*
 * Copies an input stream into a file in 4096-byte chunks and reports success as a boolean. Both
 * streams are closed in the finally block whether or not the copy worked.
 */
package com.lanvevan.android.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类
 */
public class FileUtil {

	/**
	 * 把输入流保存为文件，上级目录不存在时先创建，保存后关闭输入流
	 * 
	 * @param is 输入流
	 * @param file 保存的文件
	 * @return 是否保存成功
	 */
	public static boolean saveStreamAsFile(InputStream is, File file) {
		File parent = file.getParentFile();
		// The mkdirs result isn't checked; if the directory can't be made, opening the output
		// stream throws and the method returns false.
		if (parent != null && !parent.exists())
			parent.mkdirs();
		OutputStream os = null;
		try {
			os = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1)
				os.write(buffer, 0, len);
			os.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				is.close();
				if (os != null)
					os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
