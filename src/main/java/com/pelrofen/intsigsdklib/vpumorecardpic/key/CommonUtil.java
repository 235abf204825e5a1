/*
 * Static helpers for the key-check and recognition layer: they turn init and recognition return
 * codes into Chinese messages, copy, delete and name files, save bitmaps as JPEG, and build a
 * diagnostic log. getPkgSigKeyLog ties several of them together. It reads the package name, hashes
 * the first signing certificate through getSignature, stringMD5 and byteArrayToHex, and adds the
 * stored web response and init code. It then writes the text through writeEror_to_txt to a fixed
 * file under external storage. The public static fields webLoginfo and code are shared state that
 * other code sets before the log is built.
 */
package com.pelrofen.intsigsdklib.vpumorecardpic.key;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Calendar;

public class CommonUtil {
	// 返回码设置位置
	public static String webLoginfo = "";
	/**
	 * -100 means no init result has been recorded; while code holds it, getPkgSigKeyLog leaves out
	 * the init code and init message lines.
	 */
	public static int code = -100;
	/**
	 * Log folder under the external storage root, resolved once when the class loads;
	 * writeEror_to_txt creates it when it is missing.
	 */
	public static final String DIR_LOG_RESULT = Environment
	.getExternalStorageDirectory() + "/PelrofenLog/";

	private static final String TAG = "CommonUtil";
    // 转换字节数组为16进制字串
    private static String byteArrayToHex(byte[] byteArray) {
        char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'A', 'B', 'C', 'D', 'E', 'F' };
        char[] resultCharArray = new char[byteArray.length * 2];
        int index = 0;
        for (byte b : byteArray) {
            // b >> 4 sign-extends a negative byte, so the & 0xf mask keeps the index in 0..15;
            // e.g. byte 0xA3 (-93) gives indices 10 and 3, which writes "A3" in uppercase.
            resultCharArray[index++] = hexDigits[b >> 4 & 0xf];
            resultCharArray[index++] = hexDigits[b & 0xf];
        }

        return new String(resultCharArray);
    }

	/**
	 * Maps an init return code to a message, with negative and three-digit codes sharing texts: -1
	 * and 102 give the app-key error, -3 and 103 the time limit, and -2 and 101 the package-name
	 * error. Unknown codes give null, which string concatenation in getPkgSigKeyLog turns into the
	 * text "null".
	 */
	public static String commentMsg(int returnCode) {
		String appKeyError = "AppKEY错误";
		String infoMsg = null;
		switch (returnCode) {
		case -1:
			infoMsg = appKeyError;
			break;
		case -3:
			infoMsg = "超过时间限制";
			break;
		case 102:
			infoMsg = appKeyError;
			break;
		case 103:
			infoMsg = "超过时间限制";
			break;
		case 104:
			infoMsg = "达到设备限制";
			break;
		case 201:
			infoMsg = "签名有误";
			break;
		case 202:
			infoMsg = "其他错误";
			break;
		case 203:
			infoMsg = "服务器错误";
			break;
		case 204:
			infoMsg = "网络错误";
			break;
		case 205:
			infoMsg = "包名/签名错误";
			break;
		case 0:
			infoMsg = "初始化成功";
			break;
		case 101:
		case -2:
			infoMsg = "包名有误";
			break;
		case 302:
			infoMsg = "SDKname错误";
			break;
		default:
			infoMsg = null;
			break;
		}

		return infoMsg;
	}
	/**
	 * 识别异常的消息提示
	 * @param ret 识别返回码
	 * @return 对应的提示信息
	 */
	public static String commentMsgRecg(int ret) {
		// Unlike commentMsg, any code not listed keeps this default "card cannot be recognized"
		// text, so the result is never null.
		String errMsg = "证件无法识别";
		
		switch(ret){
		case -6:
			errMsg = "临时数据错误" ;
			break ;
		case -5:
			errMsg = "在证件中没有文字内容" ;
			break ;
		case -4:
			errMsg = "不可识别的证件" ;
			break ;
		case -3:
			errMsg = "内存分配错误" ;
			break ;
		case -2:
			errMsg = "队列内存错误" ;
			break ;
		case -1:
			errMsg = "指针内存错误" ;
			break ;
		case 304:
			errMsg = "授权模块不支持";
			break;
		}
		
		return errMsg ;
	}
	
	/**
	 * 拷贝源文件（fromFile）的内容到目的文件(toFile)
	 * 
	 * @param fromFile 源文件
	 * @param toFile 目的文件
	 * @param deleFormFile 拷贝成功后是否删除源文件
	 * @param flag 是否追加写入目的文件
	 * @return 拷贝成功返回true，否则false
	 */
	public static boolean copyFile(File fromFile, File toFile,
			boolean deleFormFile, boolean flag) {
		boolean isOk = false;
		// A missing source, or a source that is a directory, returns false without touching
		// toFile.
		if (fromFile.exists() && fromFile.isFile()) {
			try {
				// copyFileFromStream closes the input stream in its finally block, so no close is
				// needed here.
				isOk = copyFileFromStream(new FileInputStream(fromFile),
						toFile, flag);
				// The source is removed only after a successful copy; for a plain file, deleteFile
				// just deletes it.
				if (isOk && deleFormFile)
					deleteFile(fromFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		return isOk;
	}

	/**
	 * Streams sourceIn into toFile in 8 KB chunks, first creating any missing parent folders. Both
	 * streams are closed in finally whatever the outcome, so the caller hands over ownership of
	 * sourceIn. Returns true only after every chunk is written and flushed; an IOException or a
	 * failed mkdirs gives false.
	 */
	public static boolean copyFileFromStream(@NonNull InputStream sourceIn,
			@NonNull File toFile, boolean isAppend) {
		FileOutputStream fileOut = null;
		try {
			File destFile = toFile.getParentFile();
			// A null parent means toFile is a bare relative name, so there is no folder to create.
			if (destFile != null && !destFile.exists() && !destFile.mkdirs()) {
				return false;
			}

			// With isAppend true, the bytes are added to existing content; with false, toFile is
			// truncated first.
			fileOut = new FileOutputStream(toFile, isAppend);

			byte[] buffer = new byte[8 * 1024];
			int readCount = 0;
			while ((readCount = sourceIn.read(buffer)) != -1) {
				fileOut.write(buffer, 0, readCount);
			}
			fileOut.flush();

			return true;
		} catch (IOException e) {

		} finally {
			try {
				sourceIn.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (fileOut != null) {
					fileOut.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 创建目录
	 * 
	 * @param path
	 * @return 创建成功返回true 否则false
	 */
	public static boolean createDirs(String path) {
		boolean isOk = false;
		File destFile = new File(path);
		// An existing directory counts as success, because mkdirs alone would return false for it.
		if (destFile.exists() && destFile.isDirectory()) {
			isOk = true;
		} else {
			isOk = destFile.mkdirs();
		}

		return isOk;
	}

	/**
	 * 删除目录下的所有内容，包括根目录自己
	 * 
	 * @param dir
	 */
	public static void deleteAll(File dir) {
		// list() is null for a plain file or an unreadable path, so in those cases this returns
		// without deleting anything.
		if (dir == null || dir.list() == null) {
			return;
		}

		if (!dir.isFile() && dir.list().length != 0) {

			File file[] = dir.listFiles();

			for (int i = 0; i < file.length; i++) {
				// The recursive call empties and removes a subfolder; the delete that follows
				// removes plain files, which the recursive call skips because their list() is
				// null.
				deleteAll(file[i]);
				file[i].delete();
			}
			if (!dir.exists()) {
				return;
			}
		}
		// Removes the folder itself, which by now is empty; an empty folder passed in goes
		// straight here.
		dir.delete();
	}

	/**
	 * 遍历删除目录下的结构，不包括根目录自己
	 * 
	 * @param file
	 * @return true 删除成功 false 失败
	 */
	public static boolean deleteFile(File file) {
		// Keeps the top folder but empties it; a plain file is simply deleted.
		return deleteFile(file, false);
	}

	/**
	 * 遍历删除目录下的结构
	 * 
	 * @param file
	 * @param flag
	 *            删除根目录标识 ， flag = true 删除根目录自己 false 不删除根目录自己
	 * @return true 删除成功 false 失败
	 */
	public static boolean deleteFile(File file, boolean flag) {
		// A path that does not exist counts as already deleted.
		if (!file.exists())
			return true;

		boolean isOk = false;

		if (file.isFile())
			isOk = file.delete();
		else {
			boolean deleteResult = false;
			File[] listFiles = file.listFiles();
			if (listFiles != null && listFiles.length != 0) {
				isOk = true;
				for (int i = 0; i < listFiles.length; ++i) {
					// Children are always removed completely (flag true); flag only decides about
					// the top folder. E.g. folder a holding file b and empty folder c, with flag
					// false: b and c are deleted, a stays, and the result is true.
					deleteResult = deleteFile(listFiles[i], true);
					isOk = deleteResult & isOk;
				}
				if (flag) {
					// Non-short-circuit & still tries to delete the folder after a child failed,
					// while keeping the failure in the result.
					isOk = isOk & file.delete();
				}
			} else {
				// For an empty or unreadable folder with flag false, nothing is deleted and the
				// call reports success.
				if (flag)
					isOk = file.delete();
				else
					isOk = true;
			}

		}

		return isOk;
	}

	public static boolean deleteFile(String filePath, boolean flag) {
		return deleteFile(new File(filePath), flag);
	}

	/**
	 * Copies with a 1 KB buffer into a target that is always truncated. A missing source returns
	 * false before any stream opens. Any exception while opening or copying returns false after
	 * finally has closed both streams; the target's parent folder must already exist.
	 */
	public static boolean fileCopy(String sourcePath,String targetPath) {
		FileInputStream ins = null;
		FileOutputStream ous = null;
		try {
			if (!fileExists(sourcePath)) {//判断原文件是否存在  
				return false;
			}
		    ins = new FileInputStream(new File(sourcePath));// 原文件  
			byte[] b = new byte[1024]; // 1024个byte拷贝，如果文件比较大,自己随意定义  
			int n = 0;  
			ous = new FileOutputStream(new File(targetPath));// 实例化一个拷贝目标文件  
	       
		    while ((n = ins.read(b)) != -1) {  
		    	ous.write(b, 0, n); // 写入拷贝信息  
		    }  
		} catch (Exception e) {  
			e.printStackTrace();  
			return false;
		} finally {
			try {  
				if (null != ins) {
					ins.close();
				}
		    } catch (IOException e) {
		    	e.printStackTrace();
		    }
		    try {
		    	if (null != ous) {
		    		ous.close();
		    	}
		    } catch (IOException e) {
		    	e.printStackTrace();
		    }
		}
		return true;
	}
	/**
	* 判断文件是否存在
	*
	* @param filePath
	* @return 返回boolean值
	*/
	public static boolean fileExists(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Tries dirName as given, which resolves against the working directory when relative. If that
	 * folder cannot be made, it retries under the external storage root. It returns the path of
	 * the last File tried, whether or not that second attempt succeeded.
	 */
	public static String getDir(String dirName) {
		File dir = new File(dirName);
		String dirPath = dir.getAbsolutePath();
		if (!createDirs(dirPath)) {
			dir = new File(Environment.getExternalStorageDirectory(), dirName);
			dirPath = dir.getAbsolutePath();
			createDirs(dirPath);
		}

		return dir.getAbsolutePath();
	}

	/**
	 * 获取不带文件名后缀的文件名
	 * 
	 * @param fileName
	 * @return 去掉后缀后的文件名
	 */
	public static String getFileNameNoEx(String fileName) {
		String retFileName = fileName;
		if (!TextUtils.isEmpty(fileName)) {
			int pos = fileName.lastIndexOf(".");
			// pos > 0 keeps names that start with a dot whole, e.g. ".nomedia" stays as is while
			// "a.b.jpg" becomes "a.b".
			if (pos > 0 && pos < fileName.length()) {
				retFileName = fileName.substring(0, pos);
			}
		}
		return retFileName;
	}

	/**
	 * 获取文件名的后缀
	 * 
	 * @param fileName
	 * @return 带点的后缀，没有后缀时返回空串
	 */
	public static String getFileNameSuffix(String fileName) {
		String retFileName = "";
		if (!TextUtils.isEmpty(fileName)) {
			int pos = fileName.lastIndexOf(".");

			// pos > -1 lets a leading dot count, so ".nomedia" gives ".nomedia"; "a.b.jpg" gives
			// ".jpg", and a name with no dot gives "".
			if (pos > -1 && pos < fileName.length()) {
				retFileName = fileName.substring(pos);
			}
		}
		return retFileName;
	}
	
	/**
	 * Builds a support log from the package name, the MD5 of the signing certificate, the app key
	 * and, when set, the web response and init code with its message. The same text is written to
	 * the log file and returned, and write errors are ignored so the text is always returned.
	 * appKey must not be null because its length is read.
	 */
	public static String getPkgSigKeyLog(Context context, String appKey) {
		StringBuffer errMsg = new StringBuffer();
		String pkg = context.getPackageName();// 得到包名
		String sig = getSignature(context, pkg); // 获取签名
		
		errMsg.append("请将下面日志发送给合合信息技术支持：");
		errMsg.append("Pkg:" + (pkg == null ? "" : pkg + "\n"));
		errMsg.append("Sig:" + (sig != null ? sig + "\n" : ""));
		errMsg.append("Appkey:" + appKey + "\n");
		// Only keys of 26 or more characters get an ExpireDate line, read through
		// AppkeySDK.getExpireDate.
		if(appKey.length() >= 26) {
			errMsg.append("ExpireDate:" + AppkeySDK.getExpireDate(appKey) + "\n");
		}
		if(!TextUtils.isEmpty(webLoginfo)) {
			errMsg.append("web response:"+webLoginfo+"\n");
		}
		if(code!=-100){
			errMsg.append("init code:"+code+"\n");
			errMsg.append("init msg:"+commentMsg(code)+"\n");
		}
		try {
			writeEror_to_txt(errMsg.toString());
		} catch (IOException e) {
		}
		return errMsg.toString();
	}
	
	/**
	 * Returns the MD5 hex of the first certificate the package manager reports, or null when the
	 * lookup throws or the list is empty.
	 */
	private static String getSignature(Context context, String pkg) {
		String sig = null;
		
		try {
			Signature[] sigs = context.getPackageManager().getPackageInfo(pkg,
					PackageManager.GET_SIGNATURES).signatures;
			if (sigs.length > 0) {
				sig = stringMD5(sigs[0].toByteArray());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sig;
	}
	
	public static String get_nowDate() {
		String datetime = "";
		Calendar tempCal = Calendar.getInstance();
		int year = tempCal.get(Calendar.YEAR);// 获取年份
		// Calendar.MONTH is zero-based, hence the + 1; month and day are not zero-padded, so
		// single digits stay one character.
		int month = tempCal.get(Calendar.MONTH) + 1;// 获取月份
		int day = tempCal.get(Calendar.DATE);// 获取日
		String monthStr = String.valueOf(month);
		String dayStr = String.valueOf(day);
		datetime = String.valueOf(year) + "-" + monthStr + "-" + dayStr;
		return datetime;
	}

	public static String insertSpecialStrInFileName(String fileName,
			String insertStr) {
		// E.g. "scan.jpg" with "_crop" gives "scan_crop.jpg"; a name without a dot just gets
		// insertStr appended.
		return getFileNameNoEx(fileName) + insertStr
				+ getFileNameSuffix(fileName);
	}
	

	/**
	 * Writes the bitmap as JPEG at quality 100. Once writing has started, the bitmap is recycled
	 * in finally whatever the outcome, so the caller must not use map afterwards. An empty name, a
	 * null or recycled bitmap, or a parent folder that cannot be made returns false before
	 * anything is written.
	 */
	public static boolean saveBitmap(String bitmapFileName, Bitmap map) {
		if(TextUtils.isEmpty(bitmapFileName) || null == map || map.isRecycled())
			return false;
		File destFile = new File(bitmapFileName);
		
		File fileParent = destFile.getParentFile();
		if(null != fileParent && !fileParent.exists() && !fileParent.mkdirs())
			return false;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(destFile);
			map.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}finally{
			if(null != out){
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != map && !map.isRecycled()) {
				map.recycle();
			}
		}
		return true;
	}
	
	/**
	 * Any failure yields null, and getPkgSigKeyLog then writes the Sig label with no value.
	 */
	private static String stringMD5(byte[] input) {
		byte inputs[];
		try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input);
            inputs = md.digest();
            return byteArrayToHex(inputs);
        } catch (Exception e) {
            return null;
        }
	}
	
	/**
	 * 写入错误到txt
	 *每次写入覆盖txt中原有数据
	 * @param error
	 * @throws IOException
	 */
	public static void writeEror_to_txt(String error) throws IOException {
		// Creates the folder and file when missing; an IOException from createNewFile reaches the
		// caller, while one from writing is printed and swallowed before the writer is closed.
		File destFile = new File(DIR_LOG_RESULT);
		if (!destFile.exists())
		destFile.mkdirs();
		File file = new File(DIR_LOG_RESULT + "PelrofenLog.txt");
		if (!file.exists())
		file.createNewFile();

		FileWriter writer = null;
		try {
		// Each call replaces the file with a single line prefixed by today's date from
		// get_nowDate.
		error = "时间:" + get_nowDate() + "---error:" + error;
		writer = new FileWriter(file, false);
		writer.write(error + "\r\n");
		} catch (IOException e) {
		e.printStackTrace();
		} finally {
		if (writer != null)
		writer.close();
		}
	}
}
