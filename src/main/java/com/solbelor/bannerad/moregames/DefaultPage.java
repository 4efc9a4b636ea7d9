/*
 * Checks that the downloaded games page exists in the app's files folder, then asks the server on
 * a background thread whether a newer zip exists and downloads it into a zip folder there. All of
 * this runs only while external storage reports mounted. State is shared through preferences
 * (version_code, file_name, download_tag, first_install, zip_tag) and the static ZipState fields.
 * checkIndexExists fills those fields before the thread reads them.
 */
package com.solbelor.bannerad.moregames;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import com.solbelor.server.api.ServerApi;
import com.solbelor.server.api.model.ZipInfo;
import com.solbelor.server.error.ServerException;
import com.solbelor.util.DeviceInfo;
import com.solbelor.util.Downloader;
import com.solbelor.util.prefs.PreferenceUtil;
import com.solbelor.bannerad.moregames.zip.ZipState;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public abstract class DefaultPage extends Activity {
	/**
	 * Version of the last downloaded zip, loaded from version_code. checkIndexExists may reset it
	 * to 0, and the download thread raises it after a file is saved.
	 */
	int versionCode = 0;

	private boolean sdcardMounted = false;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without mounted external storage nothing below runs: no preference is read, ZipState is
		// untouched and no server check starts.
		sdcardMounted = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdcardMounted) {
			// first install file exist?
			boolean zipTag = PreferenceUtil.getBoolean(
					this.getApplicationContext(), "zip_tag", false);
			versionCode = PreferenceUtil.getInt(
					this.getApplicationContext(), "version_code", 0);
			ZipState.isFirstInstall = PreferenceUtil.getBoolean(
					this.getApplicationContext(), "first_install", true);
			System.err.println("[ZIP]default page->first: zip_tag = " + zipTag
					+ " versionCode = " + versionCode + " isFirstInstall = "
					+ ZipState.isFirstInstall);
			// Must run before the thread starts, because it sets ZipState.sdcardPath, which the
			// download path is built from, and it may zero versionCode.
			checkIndexExists();

			// network check and download
			new Thread() {
				@Override
				public final void run() {

					String deviceId = DeviceInfo
							.getDeviceId(DefaultPage.this);
					final String language = Locale.getDefault()
							.getDisplayLanguage();
					String country = Locale.getDefault().getCountry();
					int sdkVersion = Build.VERSION.SDK_INT;
					String packageName = getPackageName();
					ZipInfo serveInfo;
					try {
						serveInfo = ServerApi.client.fetchZipInfo(deviceId,
								language, country, sdkVersion, packageName);
						System.err.println("[ZIP]download serve info->vesionCode = "
								+ serveInfo.versionCode
								+ " fileName = "
								+ serveInfo.fileName
								+ " link = " + serveInfo.link);
					} catch (ServerException e) {
						e.printStackTrace();
						// A failed fetch changes no preference, so the check repeats on the next
						// onCreate.
						return;
					}
					// Downloads only when the server version is positive and newer than the stored
					// one. With stored 3, server 4 downloads, while server 0 or 3 does nothing.
					if (serveInfo.versionCode > 0 && versionCode < serveInfo.versionCode) {
						System.err.println("[ZIP]begin to download!");
						try {
							String path = ZipState.sdcardPath
									+ "/.solbelor/zip/" + serveInfo.fileName;
							// A file name that would leave the zip folder throws, lands in the
							// catch below and sets download_tag to false.
							if (!isInsideFolder(new File(ZipState.sdcardPath
									+ "/.solbelor/zip"), new File(path))) {
								throw new IOException("invalid file name: "
										+ serveInfo.fileName);
							}
							System.err.println("[ZIP]download file path = "
									+ path);
							Downloader.download(
									serveInfo.link,
									path);

							// Version and file name are stored only after Downloader.download
							// returns without throwing, so a failed download keeps the old version
							// and is retried later.
							versionCode = serveInfo.versionCode;
							PreferenceUtil.putInt(
									getApplicationContext(), "version_code",
									versionCode);
							PreferenceUtil.putString(
									getApplicationContext(), "file_name",
									serveInfo.fileName);
							PreferenceUtil.putBoolean(
									getApplicationContext(), "download_tag",
									true);
							System.err
									.println("[ZIP]download end: fileName = "
											+ PreferenceUtil.getString(
													getApplicationContext(),
													"file_name", "")
											+ " versionCode = "
											+ PreferenceUtil.getInt(
													getApplicationContext(),
													"version_code", 0)
											+ " download_tag = "
											+ PreferenceUtil.getBoolean(
													getApplicationContext(),
													"download_tag", false));

						} catch (IOException e) {
							e.printStackTrace();
							System.err.println("[ZIP]download failure!");
							PreferenceUtil.putBoolean(
									getApplicationContext(), "download_tag",
									false);
						}
					}

				}

			}.start();

		} else {
			System.err.println("[ZIP]no sdcard");
		}

	}

	/**
	 * Canonical paths resolve .. segments and symbolic links. The trailing separator stops a
	 * sibling such as zip2 matching zip, and also rejects the folder itself: an empty file name
	 * gives .../zip, which does not start with .../zip/.
	 */
	private static boolean isInsideFolder(final File base, final File target)
			throws IOException {
		String basePath = base.getCanonicalPath() + File.separator;
		return target.getCanonicalPath().startsWith(basePath);
	}

	private boolean checkIndexExists() {
		boolean result = false;
		// The path is the internal files folder, not external storage. MoreGamesPage loads
		// index.html from this same folder.
		ZipState.sdcardPath = getFilesDir().toString();
		try {
			result = new File(ZipState.sdcardPath
					+ "/.solbelor/moregames/index.html").exists();
			System.err.println("[ZIP]check index.html is exist? = " + result);
			// On first install nothing changes. Otherwise every stored value is reset to
			// first-install defaults, and versionCode is zeroed in memory so the download check
			// treats any server version above 0 as new.
			if (!result) {
				if (ZipState.isFirstInstall) {
					System.err.println("first download && unzip");
				} else {
					PreferenceUtil.putBoolean(getApplicationContext(),
							"first_install", true);
					PreferenceUtil.putBoolean(getApplicationContext(), "zip_tag",
							false);
					PreferenceUtil.putInt(getApplicationContext(),
							"version_code", 0);
					versionCode = 0;
					PreferenceUtil.putBoolean(getApplicationContext(),
							"download_tag", false);
					PreferenceUtil.putString(getApplicationContext(), "file_name",
							"");
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}
}
