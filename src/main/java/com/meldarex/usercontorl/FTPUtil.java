package com.meldarex.usercontorl;

import android.os.Environment;
import android.util.Log;

import com.meldarex.manager.QAppMgr;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;

/**
 * Fetches the update files over FTP into the external storage's download folder. The server is a
 * setting: system properties meldarex.ftp.host (default: the host of QAppMgr.DownloadUrl),
 * meldarex.ftp.port (21), meldarex.ftp.user and meldarex.ftp.password (anonymous login).
 */
public class FTPUtil {

	private static final String TAG = "FTPUtil";

	/**
	 * Downloads the named file from the server's login directory to
	 * <external storage>/download/<name>. Returns false, and leaves no file, when the login or the
	 * transfer is refused.
	 */
	public boolean DownloadContents(String name) throws IOException {
		String host = System.getProperty("meldarex.ftp.host", URI.create(QAppMgr.DownloadUrl).getHost());
		int port = Integer.getInteger("meldarex.ftp.port", FTP.DEFAULT_PORT);

		File dir = new File(Environment.getExternalStorageDirectory() + "/download");
		dir.mkdirs();
		File file = new File(dir, name);

		FTPClient ftp = new FTPClient();
		ftp.connect(host, port);
		try {
			boolean bOK = ftp.login(System.getProperty("meldarex.ftp.user", "anonymous"),
					System.getProperty("meldarex.ftp.password", "anonymous@"));
			if (bOK) {
				ftp.enterLocalPassiveMode();
				ftp.setFileType(FTP.BINARY_FILE_TYPE);

				OutputStream out = new FileOutputStream(file);
				try {
					bOK = ftp.retrieveFile(name, out);
				} finally {
					out.close();
				}
				ftp.logout();
			}
			if (!bOK) {
				Log.e(TAG, "download " + name + " from " + host + ":" + port + " : " + ftp.getReplyString());
				file.delete();
			}
			return bOK;
		} finally {
			ftp.disconnect();
		}
	}
}
