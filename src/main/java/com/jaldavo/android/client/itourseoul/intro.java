/*
 * Runs the intro screen: after the location-use agreement, it compares the version code saved in
 * ver.txt with the installed one to choose a full content download, an add-on download, or
 * neither. Downloads run as chained AsyncTasks (fetch zip, copy bundled databases, unzip, write
 * ver.txt), and each chain ends in init(). init() asks the server which top-level themes have
 * newer content. The user picks themes, a worker thread fetches them into the shared
 * JSONParseUpdate object, per-table methods replace the matching SQLite rows and save images, and
 * start() applies the saved language.
 */
package com.jaldavo.android.client.itourseoul;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.jaldavo.android.client.Utils.ConvertHexTo;
import com.jaldavo.android.client.Utils.DebugMgr;
import com.jaldavo.android.client.Utils.ITS2Util;
import com.jaldavo.android.client.Utils.LanguageUtil;
import com.jaldavo.android.client.Utils.STOProgressBar;
import com.jaldavo.android.client.Utils.SharedPreferenceUtil;
import com.jaldavo.android.client.Utils.ZipUtils;
import com.jaldavo.android.client.Utils.copyDB;
import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.itourseoul.Tab.OurActivity;
import com.jaldavo.android.client.json.update.JSONParseUpdate;
import com.jaldavo.android.client.json.update.JsonUtil;
import com.jaldavo.android.client.sqlite.ITSDataBaseDAO;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Instance fields carry state between dialogs, AsyncTasks and a worker thread, so most methods
 * assume an earlier step has already filled them (parse, the update lists, dialog, mAppVersion).
 */
public class intro extends OurActivity {
	// 콘텐츠 zip 서버 주소
	public static String CONTENTS_URL = "http://contents.tourguide.example/android/iTourSeoul/11/";
	/**
	 * Records the current phase: set to IMAGE_DOWNLOAD when a zip download starts and to UPDATE
	 * when the theme update prompt or list is shown.
	 */
	private int STATUS = -1;

	private final int IMAGE_DOWNLOAD = 0;
	private final int UPDATE = 1;
	/**
	 * DIALOG_PROGRESS has the same value as UPDATE (1), so showDialog(DIALOG_PROGRESS) is built by
	 * the UPDATE case in onCreateDialog.
	 */
	protected final int DIALOG_PROGRESS = 1;
	protected final int DATA_DOWNLOAD = 2;
	protected final int DATA_UNZIP = 3;

	boolean downloadCancel = false;

	/**
	 * Next value that dialogPlus writes into the progress bar; it starts at 1 and is reset to 1
	 * after each update run, whether it succeeded or failed.
	 */
	int DIALOG_STATUS = 1;

	/**
	 * file and fileAdd are the download targets for the full and add-on zips, both inside dir;
	 * unZip and unZipAdd delete them after extracting.
	 */
	File file;
	File fileAdd;
	File dir;
	String path;

	ProgressDialog dialog;
	/**
	 * Created anew by each updateCheck and then shared by handleUpdateCheck, processUpdate,
	 * updateCategory and every table writer, which read its result field and row lists.
	 */
	JSONParseUpdate parse = null;
	/**
	 * Maps a top-level theme id to the "id-date" token sent to the server, so updateDataCount can
	 * turn the ids the server reports back into the same tokens.
	 */
	HashMap<String, String> updateThemeDate = new HashMap<String, String>();
	/**
	 * One flag per entry of updateName; the multi-choice dialog writes the ticks into it, and the
	 * OK handler reads them by the same index.
	 */
	boolean itemsChecked[] = null;
	/**
	 * updateTheme and updateName are filled together in updateDataCount, so index i in both refers
	 * to the same theme; updateList relies on this pairing.
	 */
	ArrayList<String> updateTheme = new ArrayList<String>();
	ArrayList<String> updateName = new ArrayList<String>();
	
	/**
	 * Number of themes ticked in updateList; it becomes the progress maximum and is reset to 0
	 * once the update finishes or fails.
	 */
	int totalCount = 0;
	/**
	 * Set by the download tasks: true only when the whole zip stream was written without an
	 * exception. The unzip tasks store "1" under the "download" preference only when it is true.
	 */
	boolean downCheck = false;
	
	/**
	 * Filled as a side effect of getPastVersion and later written to ver.txt by the unzip tasks,
	 * so getPastVersion must run before any download chain finishes.
	 */
	private String mAppVersion = null;
	/**
	 * Only ever set to true, by getPastVersion, when ver.txt is missing, unreadable as a number,
	 * or ahead of the installed code by more than one.
	 */
	private boolean checkFirstDownload = false;

	/**
	 * Shared scratch WHERE clause; every table writer overwrites it once for each row before
	 * calling Delete.
	 */
	String whereQuery = "";

	/**
	 * All paths are resolved once, at construction, under the external storage root, in the hidden
	 * .iTourSeoul folder.
	 */
	public intro() {
		file = new File(
				Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/.iTourSeoul/", "iTour.zip");
		
		fileAdd = new File(
				Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/.iTourSeoul/", "iTourAdd.zip");

		dir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath(), "/.iTourSeoul/");
		path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/.iTourSeoul/";
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result returned to this screen closes it.
		finish();
	}

	/**
	 * <p>
	 * 과거 버전 정보와 현재 버전정보를 비교하여 True/False의 값을 리턴한다.
	 * </p>
	 * @return	boolean
	 */
	public boolean checkVersion() {
		// Both strings come from version codes, so they are whole numbers parsed as doubles. For
		// example, 10 stored and 11 installed gives false, which mainCheck treats as needing the
		// add-on download.
		double pastVer = Double.parseDouble(getPastVersion());
		double nowVer = Double.parseDouble(getNowVersion());
		DebugMgr.log_i("KTY", "pastVer : "+pastVer+", nowVer : "+nowVer);
		
		if(pastVer<nowVer) {
			return false;
		}else {
			return true;
		}
	}
	
	/**
	 * Reads the last line of ver.txt as the stored version and, as side effects, sets mAppVersion
	 * and checkFirstDownload; mainCheck calls this first for that reason.
	 */
	public String getPastVersion() {
		try {
			PackageInfo i = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			mAppVersion = String.valueOf(i.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
		}

		String pastVer = null;
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()
		+ "/.iTourSeoul/ver.txt";
		File f = new File(path);
		
		if(f.isFile()) {
			try {
				BufferedReader in = new BufferedReader(new FileReader(f));
				String s;
				// Only the final line survives the loop, matching saveVerFile, which writes a
				// single line.
				while((s=in.readLine())!=null) {
					pastVer = s;
				}
				in.close();
			} catch (IOException e) {
			}
		}

		// 비교하는 부분
		if (pastVer == null) {
			// No stored version means nothing has been downloaded yet, so a full download is
			// needed.
			checkFirstDownload = true;
		} else {
			try {
				int past = (Integer.parseInt(pastVer));
				int now = (Integer.parseInt(mAppVersion));

				// Examples: stored 12 and installed 10 gives 2, so a full download is forced;
				// stored 11 and installed 10 gives 1, which does not.
				if ((past - now) > 1) {
					checkFirstDownload = true;
				}
			} catch (NumberFormatException e) {
				// A non-numeric ver.txt, or a missing installed code, falls back to the full
				// download as well.
				checkFirstDownload = true;
			}
		}
		
		return pastVer;
	}
	
	public String getNowVersion() {
		String ver = null;
		try {
			PackageInfo i = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			ver = String.valueOf(i.versionCode);
		} catch (PackageManager.NameNotFoundException e) {

		}
		return ver;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);
		// Creates the shared progress overlay that the database-copy tasks later open and close
		// through STOProgressBar's static methods.
		new STOProgressBar(this);
		
		TelephonyManager telephonyMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		// The device id is stored globally because each server request sends it as the "udid"
		// parameter.
		GlovalValue.DEIVCE_ID = telephonyMgr.getDeviceId();
		
		// =================== 초기 설정 시작 부분 ========================
		// 인터넷 이미지 다운로드 체크
		String downLoadChk = SharedPreferenceUtil.getSharedPreference(this, "download");
		DebugMgr.log_d("do", "############################# 이미지 다운로드 체크 : "+downLoadChk);
		
		// 폴더 체크
		isExistFolder(new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/iTourSeoul"));
		// Nothing else happens until the agreement callback runs: agreeing continues into
		// mainCheck, and refusing in the follow-up dialog closes the screen.
		new LocUseAgreementClass(new LocUseAgreementClass.OnProcessing() {
			@Override
			public void onAgree() {
				mainCheck();
			}
			
			@Override
			public void onNotAgree(final LocUseAgreementClass agreement) {
				AlertDialog.Builder alert = new AlertDialog.Builder(intro.this);
				alert.setMessage(R.string.isAgreeUseLoc);
		    	alert.setPositiveButton(R.string.agree, 
		    			new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								dialogInterface.dismiss();
								// The choice is saved on the agreement object before continuing,
								// in both branches.
								agreement.setLocUseAgree(true);
								mainCheck();
							}
						});
		    	alert.setNegativeButton(R.string.disagree, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
						agreement.setLocUseAgree(false);
						finish();
					}
				});
		    	alert.show();
			}
		});
	}
	
	/**
	 * Picks one of three paths: a full download, an add-on download, or, when the stored version
	 * is current, going straight on (copying the databases first if either is missing).
	 */
	private void mainCheck() {
		getPastVersion();
		
		// The full download is checked first; checkVersion is only consulted when no full download
		// is needed.
		if(checkFirstDownload) {
			DebugMgr.log_i("KTY", "최초 다운로드");
			downloadStart();
		}else {
			if(checkVersion()) {
				File f2 = getDatabasePath(ITSDataBaseDAO.DATABASE_NAME);
				File f3 = getDatabasePath(ITSDataBaseDAO.DATABASE_NAME_SECOND);
					
				// Both the main and user database files must exist. If either is missing, dbcopy
				// recreates them and then calls init itself.
				if(f2.isFile() && f3.isFile()) {
					init();
				}else {
					new dbcopy().execute("");
				}
				
			}else {
				DebugMgr.log_i("KTY", "추가 다운로드");
				addDownloadStart();
			}
		}
	}
	
	/**
	 * <pre>
	 *  이전 폴더가 존재하는지 유무를 확인합니다.
	 * </pre>
	 * 
	 * @param file
	 *            대상경로
	 */
	private void isExistFolder(File file) {

		// file is the old non-hidden iTourSeoul folder. If the hidden folder already exists too,
		// the old one is emptied and removed; otherwise it is renamed to the hidden folder.
		if (file.isDirectory()) { // 디렉토리가 존재하면
			if(dir.isDirectory()) {
				DebugMgr.log_i("KTY", "이전 디렉터리 존재");
				// 해당 디렉토리의 파일 정보를 가져와 해당 파일을 지운다.
				File[] file_list = file.listFiles();
				// Only direct children are deleted, and deleting a directory fails while it still
				// has contents, so this removes the old folder only when it held no subfolders.
				for (int idx = 0; idx < file_list.length; idx++) {
					DebugMgr.log_i("KTY", "비어있는 디렉터리임. 삭제함.");
					file_list[idx].delete();
				}
				// 해당 디렉토리를 삭제한다.
				file.delete();
			}else {
				DebugMgr.log_i("KTY", "디렉터리 존재 확인.");
				DebugMgr.log_i("KTY", "디렉터리명 변경.");
				file.renameTo(dir); // 폴더명 변경
				
				// Broadcasts a media-mounted intent for the storage root after the rename.
				Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
						.parse("file://" + Environment.getExternalStorageDirectory()));
				sendBroadcast(intent);
			}
		}else {
			DebugMgr.log_i("KTY", "디렉터리가 존재 하지 않음.");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Returning false stops the search UI from opening on this screen.
	 */
	@Override
	public boolean onSearchRequested() {
		return false;
	}
	
	/**
	 * Back is ignored, so the user cannot leave during the agreement, download or update steps.
	 */
	@Override
	public void onBackPressed() {
	}
	
	/**
	 * Reports every key as unhandled without calling the superclass, so the activity's default key
	 * handling does not run here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		return false;
	}

	/**
	 * The full download runs only on Wi-Fi after confirmation. On mobile data, or with no active
	 * network, the user sees a notice and the screen closes. For any other network type no dialog
	 * is shown.
	 */
	private void downloadStart() {
		DebugMgr.log_i("KTY", "풀 다운로드");
		// 인터넷 이미지 다운로드 체크
		DebugMgr.log_d("do", "############################# 이미지 다운로드 시작 ");
		
		ConnectivityManager cMgr = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cMgr.getActiveNetworkInfo();
		if(netInfo!=null) {
			if(netInfo.getType()==ConnectivityManager.TYPE_MOBILE) {
				DebugMgr.log_d("do", "############################# 이미지 다운로드 시작 3G 상태 ");
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setMessage(R.string.download_3g);
				alert.setPositiveButton(R.string.alert_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								finish();
							}
						});
				alert.show();
			}else if(ConnectivityManager.TYPE_WIFI == netInfo.getType()) {
				DebugMgr.log_d("do", "############################# 이미지 다운로드 시작 WI-FI 상태 ");
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setMessage(R.string.download_wifi);
				// Not cancelable, so the user must pick OK (start DownloadFile) or Cancel (close
				// the screen).
				alert.setCancelable(false);
				alert.setPositiveButton(R.string.alert_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								DownloadFile downloadFile = new DownloadFile();
								downloadFile.execute("");
							}
						});
				alert.setNegativeButton(R.string.alert_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								finish();
							}
						});
				alert.show();
			}
		}else {
			DebugMgr.log_d("do", "############################# 이미지 다운로드 시작 3G 상태 ");
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setMessage(R.string.download_3g);
			alert.setPositiveButton(R.string.alert_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							finish();
						}
					});
			alert.show();
		}
	}
	
	/**
	 * Same network gate as downloadStart, but OK starts addDownloadFile, which fetches the add-on
	 * zip and then forces the main database copy.
	 */
	private void addDownloadStart() {
		DebugMgr.log_i("KTY", "추가 다운로드");
		// 인터넷 이미지 다운로드 체크
		DebugMgr.log_d("do", "############################# 이미지 다운로드 시작 ");
		
		ConnectivityManager cMgr = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cMgr.getActiveNetworkInfo();
		if(netInfo!=null) {
			if(netInfo.getType()==ConnectivityManager.TYPE_MOBILE) {
				DebugMgr.log_d("do", "############################# 이미지 다운로드 시작 3G 상태 ");
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setMessage(R.string.download_3g);
				alert.setPositiveButton(R.string.alert_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								finish();
							}
						});
				alert.show();
			}else if(ConnectivityManager.TYPE_WIFI == netInfo.getType()) {
				DebugMgr.log_d("do", "############################# 이미지 다운로드 시작 WI-FI 상태 ");
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setMessage(R.string.download_wifi);
				alert.setCancelable(false);
				alert.setPositiveButton(R.string.alert_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								addDownloadFile downloadFile = new addDownloadFile();
								downloadFile.execute("");
							}
						});
				alert.setNegativeButton(R.string.alert_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								finish();
							}
						});
				alert.show();
			}
		}else {
			DebugMgr.log_d("do", "############################# 이미지 다운로드 시작 3G 상태 ");
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setMessage(R.string.download_3g);
			alert.setPositiveButton(R.string.alert_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							finish();
						}
					});
			alert.show();
		}
	}
	
	/**
	 * Builds the per-theme freshness string, sends it to downcheck.jsp off the main thread, and
	 * hands the reply to handleUpdateCheck on the main thread.
	 */
	public void updateCheck() {
		// 테마별 최신 날짜 가져오기
		updateTheme.clear();
		updateName.clear();
		updateThemeDate.clear();

		parse = new JSONParseUpdate();
		String themeDate = "";

		ITSDataBaseDAO dao = new ITSDataBaseDAO(getApplicationContext());
		// One row per top-level theme (depth 1, id other than '0') in the current language, with
		// its newest edit_date as a 14-digit timestamp; the IFNULL supplies a fixed value when the
		// theme has no edit date.
		String sql = "SELECT APP_THEME_ID, IFNULL(MAX(strftime('%Y%m%d%H%M%S', edit_date)), '20110101120000')  as EDIT_DATE   \n"
				+ "  FROM TBL_APP_THEME                                                        \n"
				+ "  WHERE LANG = '"
				+ GlovalValue.COUNTRY_CODE
				+ "'                               \n"
				+ "  AND   APP_THEME_ID <> '0'                                                 \n"
				+ "  AND   APP_THEME_DEPTH = '1'                                               \n"
				+ "  GROUP BY APP_THEME_ID                                                     \n";

		dao.open();

		DebugMgr.log_d("인트로", "################ sql : " + sql);

		Cursor c = dao.select(sql);
		// The loop below steps the cursor by count instead of checking moveToNext's result, so it
		// expects the cursor to start on the first row.
		c.moveToFirst();

		for (int i = 0; i < c.getCount(); i++) {
			// For themes 5 and 7 this builds "5-D1,7-D2," where D1 and D2 are their timestamps;
			// the trailing comma is cut off after the loop.
			themeDate += c.getString(0) + "-" + c.getString(1) + ",";
			// 업데이트시 테마별 날짜가 변경 되기때문에 텝별로 재업데이트 안되도록 처리하기위해
			updateThemeDate.put(c.getString(0), c.getString(0) + "-"
					+ c.getString(1));
			c.moveToNext();
		}
		themeDate = themeDate.substring(0, themeDate.length() - 1);

		c.close();
		dao.close();

		DebugMgr.log_d("인트로", "################ themDate : " + themeDate);

		// Request parameters; "appid" is a fixed identifier sent with every request in this class.
		final HashMap<String, String> m = new HashMap<String, String>();

		m.put("udid", GlovalValue.DEIVCE_ID);
		m.put("themeDate", themeDate);
		m.put("lang", GlovalValue.COUNTRY_CODE);
		m.put("appid", "11");

		// The HTTP call runs on a plain thread to keep it off the main thread, and the UI work is
		// posted back with runOnUiThread because it shows dialogs.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String jsonMessage = JsonUtil.jsonRequest(m, "downcheck.jsp");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						handleUpdateCheck(jsonMessage);
					}
				});
			}
		}).start();
	}

	/**
	 * Any empty or null reply, a result other than "1", or no theme with new items all lead
	 * straight to start() with no prompt.
	 */
	private void handleUpdateCheck(String jsonMessage) {

		DebugMgr.log_d("인트로", "################ GlovalValue.DEIVCE_ID : "
				+ GlovalValue.DEIVCE_ID);
		DebugMgr.log_d("인트로", "################ jsonMessage : " + jsonMessage);

		if (jsonMessage != null && !"".equals(jsonMessage)) {
			parse.parseUpdateCheck(jsonMessage);

			// updateDataCount must run before the prompt because it fills updateTheme and
			// updateName, which updateList shows.
			int count = updateDataCount();

			if ("1".equals(parse.result) && count > 0) {
				STATUS = UPDATE;

				AlertDialog.Builder alert = new AlertDialog.Builder(intro.this);
				alert.setMessage(R.string.update_contects);
				alert.setCancelable(false);
				alert.setNegativeButton(R.string.alert_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								start();
							}
						});
				alert.setPositiveButton(R.string.update_update,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The network is checked again when the user taps Update: no
								// network skips the update, mobile data asks once more, and Wi-Fi
								// goes straight to the theme list.
								ConnectivityManager cMgr = (ConnectivityManager)intro.this.getSystemService(CONNECTIVITY_SERVICE);
								NetworkInfo netInfo = cMgr.getActiveNetworkInfo();
								if(netInfo == null) {
									start();
									return;
								}
								
								if(netInfo.getType()==ConnectivityManager.TYPE_MOBILE) {
									AlertDialog.Builder alert = new AlertDialog.Builder(intro.this);
									alert.setMessage(R.string.update_not_wifi);
									alert.setCancelable(false);
									alert.setNegativeButton(R.string.alert_cancel,
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int whichButton) {
													start();
												}
											});
									alert.setPositiveButton(R.string.alert_ok,
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int whichButton) {
													updateList();
												}
											});
									alert.show();
								}else if(ConnectivityManager.TYPE_WIFI == netInfo.getType()) {
									updateList();
								}
							}
						});
				alert.show();
			} else {
				start();
			}
		} else {
			start();
		}
	}

	/**
	 * Hands off to LanguageUtil with the stored language code (0 when none is saved). Every path
	 * out of the update flow ends here.
	 */
	public void start() {
		System.gc();
		
		int lan_code = SharedPreferenceUtil.getIntSharedPreference(this,
				"language", 0);
		LanguageUtil.changeLanguage(this, lan_code);
	}

	public void init() {
		// The Handler is created on the calling thread's looper (the main thread when called from
		// an AsyncTask's onPostExecute), and it runs updateCheck about one second later.
		Handler h = new Handler() {
			public void handleMessage(Message msg) {
				updateCheck();
			}
		};

		h.sendEmptyMessageDelayed(0, 1000);
	}
	
	/**
	 * The table writers run on a worker thread, so the progress change is posted to the main
	 * thread.
	 */
	private void dialogPlus() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Post-increment: the first call after a reset shows 1, the next shows 2, and so
				// on.
				dialog.setProgress(DIALOG_STATUS++);
			}
		});
	}
	
	/**
	 * Keeps only the entries whose "count" is not "0". For example, entries {theme 5, count 3,
	 * themename X} and {theme 7, count 0} add "5-D1" to updateTheme and "X (3)" to updateName; the
	 * return value is 1.
	 */
	private int updateDataCount() {
		for (int i = 0; i < parse.data.size(); i++) {
			DebugMgr.log_d("인트로", "################ parse.data.get(i).get('count') : "+parse.data.get(i).get("count"));
				if (!"0".equals(parse.data.get(i).get("count"))) {
					// If the server names a theme that was not in the local query, the lookup
					// yields null and that null is stored at this index.
					updateTheme.add(updateThemeDate.get(parse.data.get(i)
							.get("theme")));
					updateName.add(parse.data.get(i).get("themename") + " ("
							+ parse.data.get(i).get("count") + ")");
				}
		}

		return updateName.size();
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}
	
	/**
	 * Shows the themes with new content as a multi-choice list; OK starts a worker thread with the
	 * ticked themes, and Cancel or an empty selection goes straight to start().
	 */
	public void updateList() {
		STATUS = UPDATE;

		// All boxes start unticked. The array is passed to the dialog as its initial state and is
		// also updated by the click listener.
		itemsChecked = new boolean[updateName.size()];

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.update_update);
		builder.setCancelable(false);
		builder.setMultiChoiceItems(
				updateName.toArray(new CharSequence[updateName.size()]),
				itemsChecked, new DialogInterface.OnMultiChoiceClickListener() {
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {
						itemsChecked[which] = isChecked;
					}
				});
		
		builder.setNegativeButton(R.string.alert_cancel,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					start();
				}
			});
		
		builder.setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
			// Field of the listener, so it collects the tokens of the ticked themes, for example
			// "5-D1,7-D2,", trailing comma included; processUpdate removes it.
			String themeDate = "";

			public void onClick(DialogInterface d, int whichButton) {
				for (int i = 0; i < itemsChecked.length; i++) {
					if (itemsChecked[i] == true) {
						themeDate += updateTheme.get(i) + ",";
						totalCount++;
					}
				}

				// totalCount is not reset on this branch, but it stays 0 here because no theme was
				// ticked.
				if(totalCount>0) {
					showDialog(DATA_DOWNLOAD);
					// The maximum becomes the number of ticked themes, while each table writer
					// that runs advances the bar by one.
					dialog.setMax(totalCount);

					// Network requests and database writes happen in processUpdate on this worker
					// thread, not on the main thread.
					Thread worker = new Thread(new Runnable() {
						@Override
						public void run() {
							processUpdate(themeDate);
						}
					});
					worker.start();
				}else {
					start();
				}
			}
		});
		builder.show();
	}
	
	/**
	 * Sends the last successful category update time to baseinfo.jsp and parses the reply into the
	 * shared parse object; the time is advanced only when the reply reports "1", so a failed fetch
	 * is retried from the same point next time.
	 */
	public void updateCategory(String date) {
		HashMap<String, String> m = new HashMap<String, String>();

		m.put("udid", GlovalValue.DEIVCE_ID);
		m.put("baseDate", date);
		m.put("lang", GlovalValue.COUNTRY_CODE);
		m.put("appid", "11");

		String jsonMessage = JsonUtil.jsonRequest(m, "baseinfo.jsp");

		parse.parseUpdate(jsonMessage);
		
		// 읽지 못했으면 기준 날짜를 두어 다음에 다시 받는다
		if ("1".equals(parse.result))
			SharedPreferenceUtil.putSharedPreference(intro.this, "categoryUpdate_date", ITS2Util.getDateYYYYMMDDHHMM());
	}
	
	/**
	 * Runs on the worker thread started by updateList. It fetches content for the selected themes,
	 * refreshes categories, then writes everything through insertQuery; an empty selection does
	 * nothing.
	 */
	public void processUpdate(String themeDate) {
		// 업데이트 영역
		if (!"".equals(themeDate)) {
			// 배너 업데이트 기준 날짜
			String banDate = SharedPreferenceUtil.getSharedPreference(intro.this, "banDate");

			// A fixed fallback value is used when no banner base value has been saved yet.
			if (banDate == null || "".equals(banDate)) {
				banDate = "201107071111";
			}

			// Removes the trailing comma left by updateList, so "5-D1,7-D2," becomes "5-D1,7-D2".
			String s = themeDate.substring(0, themeDate.length() - 1);

			HashMap<String, String> m = new HashMap<String, String>();

			m.put("udid", GlovalValue.DEIVCE_ID);
			m.put("themeDate", s);
			m.put("banDate", banDate);
			m.put("lang", GlovalValue.COUNTRY_CODE);
			m.put("appid", "11");

			String jsonMessage = JsonUtil.jsonRequest(m,"contents.jsp");

			parse.parseUpdate(jsonMessage);
			
			// 응답을 받지 못했거나 읽지 못한 부분이 있으면 아무것도 넣지 않고 테마 날짜도 두어 다음에 다시 받는다
			if (!"1".equals(parse.result)) {
				// On failure nothing is written and the theme dates are not touched, so the same
				// themes are offered again next launch; the dialog and counters are reset before
				// returning.
				start();
				dismissDialog(DATA_DOWNLOAD);
				removeDialog(DATA_DOWNLOAD);
				totalCount = 0;
				DIALOG_STATUS = 1;
				return;
			}
			
			// 카데고리 업데이트
			String categoryUpdate_date = SharedPreferenceUtil.getSharedPreference(this, "categoryUpdate_date");
			// The stored time from the last successful category fetch is used when present,
			// otherwise the same fixed fallback value.
			if(categoryUpdate_date!=null) {
				updateCategory(categoryUpdate_date);
			}else 
				updateCategory("201107071111");
			
			insertQuery(s);
		}
	}
	
	/**
	 * Calls only the writers whose lists in parse are non-empty, in a fixed order. Then it marks
	 * the selected themes as updated, closes the progress dialog and resets the counters.
	 */
	public void insertQuery(String themeDate) {
		if (parse.data.size() > 0) {
			DebugMgr.log_d("인트로", "parse.data.size() : "+parse.data.size());
			TBL_APP_CONT();
		}
		
		if (parse.area_info.size() > 0) {
			DebugMgr.log_d("인트로", "parse.area_info.size() : "+parse.area_info.size());
			TBL_APP_CONT_AREA();
		}

		if (parse.sub_theme_info.size() > 0) {
			DebugMgr.log_d("인트로", "parse.sub_theme_info.size() : "+parse.sub_theme_info.size());
			TBL_APP_CONT_THEME_MAP();
		}

		if (parse.bus_info.size() > 0) {
			DebugMgr.log_d("인트로", "parse.bus_info.size() : "+parse.bus_info.size());
			TBL_APP_BUS_INFO();
		}

		if (parse.subway_info.size() > 0) {
			DebugMgr.log_d("인트로", "parse.subway_info.size() : "+parse.subway_info.size());
			TBL_APP_CONT_SUBWAY_INFO();
		}

		if (parse.img_info.size() > 0) {
			DebugMgr.log_d("인트로", "parse.img_info.size() : "+parse.img_info.size());
			TBL_APP_CONT_IMG();
		}

		if (parse.thumb_info.size() > 0) {
			DebugMgr.log_d("인트로", "parse.thumb_info.size() : "+parse.thumb_info.size());
			thumb_info();
		}

		if (parse.wav_info.size() > 0) {
			DebugMgr.log_d("인트로", "parse.wav_info.size() : "+parse.wav_info.size());
			TBL_APP_CONT_VOICE();
		}

		if (parse.ban_info.size() > 0) {
			DebugMgr.log_d("인트로", "parse.ban_info.size() : "+parse.ban_info.size());
			TBL_APP_BANNER();
		}

		if (parse.ban_theme.size() > 0) {
			DebugMgr.log_d("인트로", "parse.ban_theme.size() : "+parse.ban_theme.size());
			TBL_THEME_BANNER_MAP();
		}
		
		if(parse.ban_area.size() > 0) {
			DebugMgr.log_d("인트로", "parse.ban_area.size() : "+parse.ban_area.size());
			TBL_AREA_BANNER_MAP();
		}
		
		if (parse.movie.size() > 0) {
			DebugMgr.log_d("인트로", "parse.movie.size() : "+parse.movie.size());
			TBL_APP_MOVE();
		}
		
		if (parse.theme.size() > 0) {
			DebugMgr.log_d("인트로", "parse.theme.size() : "+parse.theme.size());
			TBL_APP_THEME();
		}
		if (parse.area.size() > 0) {
			DebugMgr.log_d("인트로", "parse.area.size() : "+parse.area.size());
			TBL_APP_AREA();
		}
		
		if (parse.area_map.size() > 0) {
			DebugMgr.log_d("인트로", "parse.area_map.size() : "+parse.area_map.size());
			TBL_APP_AREA_MAP();
		}

		// Marking the themes comes after the rows are written, so the next updateCheck reports the
		// new edit dates to the server.
		updateThemelastUpdate(themeDate);
		
		dismissDialog(DATA_DOWNLOAD);
		removeDialog(DATA_DOWNLOAD);
		
		totalCount = 0;
		DIALOG_STATUS = 1;
	}
	
	/**
	 * Turns "5-D1,7-D2" into "(5,7)" by keeping the text before the first '-' of each token,
	 * stamps EDIT_DATE with the current local time for those themes in the current language, and
	 * then calls start().
	 */
	private void updateThemelastUpdate(String themeDate) {
		String in = "";
		String[] sp_thmeDate = themeDate.split(",");
		for(int i=0; i<sp_thmeDate.length; i++) {
			in += sp_thmeDate[i].split("-")[0] + ",";
		}
		
		if(in!=null && !"".equals(in)) {
			in = "("+in.substring(0, in.length()-1)+")";
			DebugMgr.log_d("인트로", "in : "+in);

			// Because updateCheck takes MAX(edit_date) per theme, this new timestamp becomes the
			// value sent for these themes next time.
			String sql = "UPDATE TBL_APP_THEME SET EDIT_DATE = DATETIME('NOW', 'LOCALTIME') " +
						 "WHERE APP_THEME_ID IN "+in + " " +
						 "AND LANG = '"+GlovalValue.COUNTRY_CODE+"'";
			DebugMgr.log_d("인트로", "sql : "+ sql);
			ITSDataBaseDAO dao = new ITSDataBaseDAO(getApplicationContext());
			dao.open();
			dao.exec(sql);
			dao.close();

			DebugMgr.log_i("인트로", "######## 최신 데이터 업데이트 수정 완료");
			
			start();
		}
	}

	/**
	 * All three ids build the same horizontal, non-cancelable progress dialog with a maximum of
	 * 100, stored in the shared dialog field that the tasks and dialogPlus update. For an id not
	 * listed, whatever the field already holds is returned.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case UPDATE:
			dialog = new ProgressDialog(this);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setMessage(getString(R.string.update));
			dialog.setCancelable(false);
			dialog.setMax(100);
			break;

		case DATA_DOWNLOAD:
			dialog = new ProgressDialog(this);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setMessage(getString(R.string.update));
			dialog.setCancelable(false);
			dialog.setMax(100);
			break;
			
		case DATA_UNZIP:
			dialog = new ProgressDialog(this);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setMessage(getString(R.string.update));
			dialog.setCancelable(false);
			dialog.setMax(100);
			break;
		}
		return dialog;
	}

	/**
	 * Pattern shared by the table writers below: for each parsed row, delete any existing row with
	 * the same key and insert the new one, all in one transaction on ITSDataBaseDAO.db. Any
	 * exception skips setTransactionSuccessful, so endTransaction rolls back every row of that
	 * table.
	 */
	public void TBL_APP_CONT() {
		// One ContentValues is reused for every row; each iteration puts the same keys, so values
		// from earlier rows are overwritten rather than left behind.
		ContentValues v = new ContentValues();

		ITSDataBaseDAO dao = new ITSDataBaseDAO(getApplicationContext());

		dao.open();

		ITSDataBaseDAO.db.beginTransaction();
		try {
			for (int i = 0; i < parse.data.size(); i++) {
				HashMap<String, String> m = parse.data.get(i);

				// Content rows are keyed by content id plus language, so the delete removes only
				// that one language's copy before the insert.
				whereQuery = " APP_CONT_ID  = '" + m.get("cont_id")
						+ "' AND LANG  = '" + m.get("cont_lang") + "'";

				dao.Delete("TBL_APP_CONT", whereQuery);

				v.put("APP_CONT_ID", m.get("cont_id"));
				v.put("LANG", m.get("cont_lang"));
				v.put("APP_CONT_TYPE", m.get("cont_type"));
				v.put("APP_CONT_TITLE", m.get("cont_title"));
				v.put("APP_CONT_ADDR1", m.get("cont_addr1"));
				v.put("APP_CONT_ADDR2", m.get("cont_addr2"));
				v.put("APP_CONT_TEL", m.get("cont_tel"));
				v.put("APP_CONT_COMMENT", m.get("cont_comment"));
				// The X column is filled from cont_pointy and the Y column from cont_pointx.
				v.put("APP_CONT_X", m.get("cont_pointy"));
				v.put("APP_CONT_Y", m.get("cont_pointx"));
				v.put("APP_CONT_URL", m.get("cont_mobile_web"));
				v.put("APP_CONT_GRADE", m.get("cont_grade"));
				v.put("APP_CONT_SOURCE", m.get("cont_source"));
				v.put("APP_CONT_KIND", m.get("cont_kind"));
				v.put("APP_CONT_STATE", m.get("cont_state"));
				v.put("APP_CONT_GROUP", m.get("cont_sort_data"));

				dao.Insert("TBL_APP_CONT", v);
			}
			// Called once after the loop, so the bar moves by one per table whatever the row
			// count.
			dialogPlus();
			ITSDataBaseDAO.db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ITSDataBaseDAO.db.endTransaction();
			dao.close();
		}
	}
	
	/**
	 * Content-area links are keyed by content id, language and area code, so a content item can
	 * keep several area rows.
	 */
	public void TBL_APP_CONT_AREA() {
		ContentValues v = new ContentValues();

		ITSDataBaseDAO dao = new ITSDataBaseDAO(getApplicationContext());
		dao.open();

		ITSDataBaseDAO.db.beginTransaction();
		try {
			for (int i = 0; i < parse.area_info.size(); i++) {
				HashMap<String, String> m = parse.area_info.get(i);

				whereQuery = " APP_CONT_ID  = '" + m.get("cont_id") + "' "
						+ "AND LANG  = '" + m.get("lang") + "' "
						+ "AND APP_AREA_CODE  = '" + m.get("area_code") + "'";

				dao.Delete("TBL_APP_CONT_AREA", whereQuery);

				v.put("APP_CONT_ID", m.get("cont_id"));
				v.put("LANG", m.get("lang"));
				v.put("APP_AREA_CODE", m.get("area_code"));

				dao.Insert("TBL_APP_CONT_AREA", v);
			}
			dialogPlus();
			ITSDataBaseDAO.db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ITSDataBaseDAO.db.endTransaction();
			dao.close();
		}
	}

	/**
	 * Theme links are keyed by sub-theme id, content id and language, so one content item can
	 * belong to several sub-themes.
	 */
	public void TBL_APP_CONT_THEME_MAP() {
		ContentValues v = new ContentValues();

		ITSDataBaseDAO dao = new ITSDataBaseDAO(getApplicationContext());
		dao.open();

		ITSDataBaseDAO.db.beginTransaction();
		try {
			for (int i = 0; i < parse.sub_theme_info.size(); i++) {
				HashMap<String, String> m = parse.sub_theme_info.get(i);

				whereQuery = " APP_THEME_ID  = '" + m.get("sub_theme_id")
						+ "' " + "AND APP_CONT_ID  = '" + m.get("cont_id")
						+ "' " + "AND LANG  = '" + m.get("lang") + "'";

				dao.Delete("TBL_APP_CONT_THEME_MAP", whereQuery);

				v.put("APP_CONT_ID", m.get("cont_id"));
				v.put("LANG", m.get("lang"));
				v.put("APP_THEME_ID", m.get("sub_theme_id"));

				dao.Insert("TBL_APP_CONT_THEME_MAP", v);
			}
			dialogPlus();
			ITSDataBaseDAO.db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ITSDataBaseDAO.db.endTransaction();
			dao.close();
		}
	}
	
	/**
	 * Bus details are keyed by content id and language, so each content item holds at most one bus
	 * row per language after this runs.
	 */
	public void TBL_APP_BUS_INFO() {
		ContentValues v = new ContentValues();

		ITSDataBaseDAO dao = new ITSDataBaseDAO(getApplicationContext());
		dao.open();

		ITSDataBaseDAO.db.beginTransaction();
		try {
			for (int i = 0; i < parse.bus_info.size(); i++) {
				HashMap<String, String> m = parse.bus_info.get(i);

				whereQuery = " APP_CONT_ID  = '" + m.get("cont_id")
						+ "' " + "AND LANG  = '" + m.get("lang") + "'";

				dao.Delete("TBL_APP_BUS_INFO", whereQuery);

				v.put("APP_CONT_ID", m.get("cont_id"));
				v.put("LANG", m.get("lang"));
				v.put("APP_BUS_STOP", m.get("bus_stop"));
				v.put("APP_BUS_INFO_Y", m.get("bus_info_y"));
				v.put("APP_BUS_INFO_G", m.get("bus_info_g"));
				v.put("APP_BUS_INFO_B", m.get("bus_info_b"));
				v.put("APP_BUS_INFO_R", m.get("bus_info_r"));
				v.put("APP_BUS_INFO_AIRPORT", m.get("bus_info_air"));
				v.put("APP_BUS_INFO_ETC", m.get("bus_info_etc"));

				dao.Insert("TBL_APP_BUS_INFO", v);
			}
			dialogPlus();
			ITSDataBaseDAO.db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ITSDataBaseDAO.db.endTransaction();
			dao.close();
		}
	}

	public void TBL_APP_CONT_SUBWAY_INFO() {
		ContentValues v = new ContentValues();

		ITSDataBaseDAO dao = new ITSDataBaseDAO(getApplicationContext());
		dao.open();

		ITSDataBaseDAO.db.beginTransaction();
		whereQuery = "";
		try {
			// Holds the content ids already cleared in this run, each wrapped in '|' so that "|1|"
			// does not match inside "|12|".
			StringBuffer savePastContId = new StringBuffer();
			for (int i = 0; i < parse.subway_info.size(); i++) {
				HashMap<String, String> m = parse.subway_info.get(i);

				whereQuery = "APP_CONT_ID  = '" + m.get("cont_id") +"' "
						+ "AND LANG  = '" + m.get("lang") + "'";
				
				// 같은 컨텐츠의 기존 지하철 정보는 한 번만 삭제한다.
				if(savePastContId.indexOf("|"+m.get("cont_id")+"|")==-1) {
					// Old subway rows of a content item are deleted only the first time its id
					// appears; later rows for the same item are inserted alongside, so an item
					// with three stations ends with three rows.
					dao.Delete("TBL_APP_CONT_SUBWAY_INFO", whereQuery);
					savePastContId.append("|"+m.get("cont_id")+"|");
				}
				
				v.put("APP_CONT_SUBWAY_ID", m.get("cont_subway_id"));
				v.put("APP_CONT_ID", m.get("cont_id"));
				v.put("LANG", m.get("lang"));
				v.put("APP_LINE_DESCT", m.get("subway_line_des"));
				v.put("APP_AREA_INFO", m.get("subway_area_info"));
				v.put("APP_LINE", m.get("subway_line"));
				v.put("APP_SUBWAY_ID", m.get("subway_id"));

				dao.Insert("TBL_APP_CONT_SUBWAY_INFO", v);
			}
			dialogPlus();
			ITSDataBaseDAO.db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ITSDataBaseDAO.db.endTransaction();
			dao.close();
		}
	}

	/**
	 * Image rows are keyed by content id, image id and language; besides the row, each image's hex
	 * data is decoded and saved as a file.
	 */
	public void TBL_APP_CONT_IMG() {
		ContentValues v = new ContentValues();

		ITSDataBaseDAO dao = new ITSDataBaseDAO(getApplicationContext());
		dao.open();

		ITSDataBaseDAO.db.beginTransaction();
		try {
			for (int i = 0; i < parse.img_info.size(); i++) {
				HashMap<String, String> m = parse.img_info.get(i);

				whereQuery = " APP_CONT_ID  = '" + m.get("cont_id") + "' "
						+ "AND APP_CONT_IMG_ID  = '" + m.get("img_id") + "' "
						+ "AND LANG  = '" + m.get("lang") + "'";

				dao.Delete("TBL_APP_CONT_IMG", whereQuery);

				v.put("APP_CONT_ID", m.get("cont_id"));
				v.put("LANG", m.get("lang"));
				v.put("APP_CONT_IMG_ID", m.get("img_id"));
				v.put("APP_CONT_IMG_PATH", m.get("img_path"));

				dao.Insert("TBL_APP_CONT_IMG", v);

				// The file is written inside the transaction, and saveFile catches its own errors,
				// so a failed image does not roll back the database rows.
				saveFile(m.get("img_path"), m.get("img_data"));
			}
			dialogPlus();
			ITSDataBaseDAO.db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ITSDataBaseDAO.db.endTransaction();
			dao.close();
		}
	}
	
	/**
	 * Thumbnails only produce files: there is no database row and no progress step.
	 */
	public void thumb_info() {
		try {
			for (int i = 0; i < parse.thumb_info.size(); i++) {
				HashMap<String, String> m = parse.thumb_info.get(i);
				
				saveFile(m.get("img_path"), m.get("img_data"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes a hex-encoded image as a JPEG under the thumbnail folder (name containing "th_") or
	 * the image folder. Empty names or data are ignored, and a name that would resolve outside the
	 * chosen folder is skipped.
	 */
	private void saveFile(String name, String data) {
		try {
			FileOutputStream fos;
			
			if(name!=null && !"".equals(name) && data!=null && !"".equals(data)) {
				
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at half width and half height (a quarter of the pixels), so an 800x600
				// image is stored as 400x300.
				options.inSampleSize = 2;
				
				byte[] convertData =  ConvertHexTo.hexToByteArray(data);

				Bitmap image = BitmapFactory.decodeByteArray(convertData, 0,
						convertData.length, options);

				DebugMgr.log_d("인트로", "########################## name : "+name);
				DebugMgr.log_d("인트로", "########################## data : "+ data);
				String path;
				File dir;
				
				// The match is on "th_" anywhere in the name, not only as a prefix.
				if(name.indexOf("th_")!=-1) {
					DebugMgr.log_d("인트로", "########################## _th name : "+name);
					dir = new File(GlovalValue.thumnailsPath);
					path = GlovalValue.thumnailsPath;
				}else {
					dir = new File(GlovalValue.imagePath);
					path = GlovalValue.imagePath;
					DebugMgr.log_d("인트로", "########################## img name : "+name);

				}
				path+=name;
				
				// Stops names such as "../x.jpg" from writing outside the target folder; the
				// canonical-path check is done before any folder is created.
				if (!isInsideDir(dir, new File(path))) {
					return;
				}
				
				if (!dir.isDirectory()) {
					dir.mkdirs();
				}
				
				try {
					fos = new FileOutputStream(path);

					if (fos == null)
						return;

					// Re-encoded as JPEG at quality 100 whatever the source format. If the bytes
					// did not decode, image is null and this call throws; the inner catch handles
					// it.
					image.compress(Bitmap.CompressFormat.JPEG, 100, fos);

					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Compares canonical paths, which resolve "..", with a separator appended to the base, so base
	 * "/a/img" accepts "/a/img/x.jpg" but rejects "/a/img2/x.jpg".
	 */
	private static boolean isInsideDir(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		return target.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * Voice rows are keyed by content id and language, so each content item holds one voice path
	 * per language.
	 */
	public void TBL_APP_CONT_VOICE() {
		ContentValues v = new ContentValues();

		ITSDataBaseDAO dao = new ITSDataBaseDAO(getApplicationContext());
		dao.open();

		ITSDataBaseDAO.db.beginTransaction();
		try {
			for (int i = 0; i < parse.wav_info.size(); i++) {
				HashMap<String, String> m = parse.wav_info.get(i);

				whereQuery = " APP_CONT_ID  = '" + m.get("cont_id") + "' "
						+ "AND LANG  = '" + m.get("lang") + "'";

				dao.Delete("TBL_APP_CONT_VOICE", whereQuery);

				v.put("APP_CONT_ID", m.get("cont_id"));
				v.put("LANG", m.get("lang"));
				v.put("APP_CONT_VOICE_PATH", m.get("wav_path"));

				dao.Insert("TBL_APP_CONT_VOICE", v);
			}
			dialogPlus();
			ITSDataBaseDAO.db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ITSDataBaseDAO.db.endTransaction();
			dao.close();
		}
	}

	/**
	 * Banners are keyed by banner id and language, and each replaced key is logged.
	 */
	public void TBL_APP_BANNER() {
		ContentValues v = new ContentValues();

		ITSDataBaseDAO dao = new ITSDataBaseDAO(getApplicationContext());
		dao.open();

		ITSDataBaseDAO.db.beginTransaction();
		try {
			for (int i = 0; i < parse.ban_info.size(); i++) {
				HashMap<String, String> m = parse.ban_info.get(i);

				whereQuery = " APP_BANNER_ID  = '" + m.get("ban_id")
						+ "' " + "AND LANG  = '" + m.get("lang") + "'";

				dao.Delete("TBL_APP_BANNER", whereQuery);

				v.put("APP_BANNER_ID", m.get("ban_id"));
				v.put("LANG", m.get("lang"));
				v.put("APP_BANNER_TYPE", m.get("ban_type"));
				v.put("APP_BANNER_TEXT", m.get("ban_text"));
				v.put("APP_BANNER_IMG", m.get("ban_img"));
				v.put("APP_BANNER_URL", m.get("ban_url"));
				v.put("APP_BANNER_STATE", m.get("ban_state"));

				dao.Insert("TBL_APP_BANNER", v);
				
				DebugMgr.log_d("배너", whereQuery);
			}
			dialogPlus();
			ITSDataBaseDAO.db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ITSDataBaseDAO.db.endTransaction();
			dao.close();
		}
	}

	/**
	 * Theme-banner links have no language column and are keyed by theme id plus banner id.
	 */
	public void TBL_THEME_BANNER_MAP() {
		ContentValues v = new ContentValues();

		ITSDataBaseDAO dao = new ITSDataBaseDAO(getApplicationContext());
		dao.open();

		ITSDataBaseDAO.db.beginTransaction();
		try {
			for (int i = 0; i < parse.ban_theme.size(); i++) {
				HashMap<String, String> m = parse.ban_theme.get(i);

				whereQuery = " APP_THEME_ID  = '" + m.get("theme_id")
						+ "' " + "AND APP_BANNER_ID  = '" + m.get("ban_id")
						+ "'";

				dao.Delete("TBL_THEME_BANNER_MAP", whereQuery);

				v.put("APP_THEME_ID", m.get("theme_id"));
				v.put("APP_BANNER_ID", m.get("ban_id"));

				dao.Insert("TBL_THEME_BANNER_MAP", v);
			}
			dialogPlus();
			ITSDataBaseDAO.db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ITSDataBaseDAO.db.endTransaction();
			dao.close();
		}
	}
	
	/**
	 * Area-banner links are keyed by area code plus banner id, also without language.
	 */
	public void TBL_AREA_BANNER_MAP() {
		ContentValues v = new ContentValues();

		ITSDataBaseDAO dao = new ITSDataBaseDAO(getApplicationContext());
		dao.open();

		ITSDataBaseDAO.db.beginTransaction();
		try {
			for (int i = 0; i < parse.ban_area.size(); i++) {
				HashMap<String, String> m = parse.ban_area.get(i);

				whereQuery = " APP_AREA_CODE  = '" + m.get("area_id")
						+ "' " + "AND APP_BANNER_ID  = '" + m.get("ban_id")
						+ "'";

				dao.Delete("TBL_AREA_BANNER_MAP", whereQuery);

				v.put("APP_AREA_CODE", m.get("area_id"));
				v.put("APP_BANNER_ID", m.get("ban_id"));

				dao.Insert("TBL_AREA_BANNER_MAP", v);
			}
			dialogPlus();
			ITSDataBaseDAO.db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ITSDataBaseDAO.db.endTransaction();
			dao.close();
		}
	}
	
	
	/**
	 * Movie rows are keyed by movie id and language.
	 */
	public void TBL_APP_MOVE() {
		ContentValues v = new ContentValues();

		ITSDataBaseDAO dao = new ITSDataBaseDAO(getApplicationContext());
		dao.open();

		ITSDataBaseDAO.db.beginTransaction();
		try {
			for (int i = 0; i < parse.movie.size(); i++) {
				HashMap<String, String> m = parse.movie.get(i);

				whereQuery = " APP_MOVIE_ID  = '" + m.get("mov_id") + "' "
						+ "AND LANG  = '" + m.get("lang") + "'";

				dao.Delete("TBL_APP_MOVE", whereQuery);

				v.put("APP_MOVIE_ID", m.get("mov_id"));
				v.put("LANG", m.get("lang"));
				v.put("APP_MOVIE_TITLE", m.get("title"));
				v.put("APP_MOVIE_FILE_PATH", m.get("path"));

				dao.Insert("TBL_APP_MOVE", v);
			}
			dialogPlus();
			ITSDataBaseDAO.db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ITSDataBaseDAO.db.endTransaction();
			dao.close();
		}
	}

	/**
	 * Writes the theme rows themselves, including EDIT_DATE from the server; updateThemelastUpdate
	 * later overwrites EDIT_DATE for the themes the user selected.
	 */
	public void TBL_APP_THEME() {
		ContentValues v = new ContentValues();

		ITSDataBaseDAO dao = new ITSDataBaseDAO(getApplicationContext());
		dao.open();

		ITSDataBaseDAO.db.beginTransaction();
		try {
			for (int i = 0; i < parse.theme.size(); i++) {
				HashMap<String, String> m = parse.theme.get(i);

				whereQuery = " APP_THEME_ID  = '" + m.get("theme_id") + "'"
						+ " AND LANG  = '" + m.get("lang") + "'";

				dao.Delete("TBL_APP_THEME", whereQuery);

				v.put("APP_THEME_ID", m.get("theme_id"));
				v.put("LANG", m.get("lang"));
				v.put("APP_THEME_TITLE", m.get("theme_title"));
				v.put("APP_THEME_ICON_PATH", m.get("theme_icon_path"));
				v.put("APP_THEME_ICON", m.get("theme_icon"));
				v.put("APP_THEME_DEPTH", m.get("theme_depth"));
				v.put("APP_THEME_PARENT_ID", m.get("theme_parent_id"));
				v.put("APP_THEME_STATE", m.get("theme_state"));
				v.put("INPUT_DATE", m.get("input_date"));
				v.put("EDIT_DATE", m.get("edit_date"));
				v.put("APP_THEME_ORDER", m.get("theme_order"));
				v.put("APP_THEME_TOP_ID", m.get("theme_top_id"));

				dao.Insert("TBL_APP_THEME", v);
			}
			dialogPlus();
			ITSDataBaseDAO.db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ITSDataBaseDAO.db.endTransaction();
			dao.close();
		}
	}

	/**
	 * Area rows are keyed by area id and language; icon and image data are stored in the row as
	 * received.
	 */
	public void TBL_APP_AREA() {
		ContentValues v = new ContentValues();

		ITSDataBaseDAO dao = new ITSDataBaseDAO(getApplicationContext());
		dao.open();

		ITSDataBaseDAO.db.beginTransaction();
		try {
			for (int i = 0; i < parse.area.size(); i++) {
				HashMap<String, String> m = parse.area.get(i);

				whereQuery = " APP_AREA_ID  = '" + m.get("app_area_id") + "'"
						+ " AND LANG  = '" + m.get("app_lang") + "'";

				dao.Delete("TBL_APP_AREA", whereQuery);

				v.put("APP_AREA_ID", m.get("app_area_id"));
				v.put("LANG", m.get("app_lang"));
				v.put("APP_AREA_CODE", m.get("app_area_code"));
				v.put("APP_AREA_TITLE", m.get("app_area_title"));
				v.put("APP_AREA_COMMENT", m.get("app_area_comment"));
				v.put("APP_AREA_ICON_PATH", m.get("app_area_icon_path"));
				v.put("APP_AREA_ICON_DATA", m.get("app_area_icon_data"));
				v.put("APP_AREA_ICON_ORDER", m.get("app_area_icon_order"));
				v.put("APP_AREA_STATE", m.get("app_area_state"));
				v.put("APP_AREA_IMAGE_PATH", m.get("app_area_image_path"));
				v.put("APP_AREA_IMAGE_DATA", m.get("app_area_image_data"));

				dao.Insert("TBL_APP_AREA", v);
			}
			dialogPlus();
			ITSDataBaseDAO.db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ITSDataBaseDAO.db.endTransaction();
			dao.close();
		}
	}
	
	/**
	 * Area map points are keyed by area id plus area code and have no language column.
	 */
	public void TBL_APP_AREA_MAP() {
		ContentValues v = new ContentValues();

		ITSDataBaseDAO dao = new ITSDataBaseDAO(getApplicationContext());
		dao.open();

		ITSDataBaseDAO.db.beginTransaction();
		try {
			for (int i = 0; i < parse.area_map.size(); i++) {
				HashMap<String, String> m = parse.area_map.get(i);

				whereQuery = " APP_AREA_ID  = '" + m.get("map_area_id") + "'"
						+ " AND APP_AREA_CODE  = '" + m.get("map_area_code") + "'";

				dao.Delete("TBL_APP_AREA_MAP", whereQuery);

				v.put("APP_AREA_ID", m.get("map_area_id"));
				v.put("APP_AREA_CODE", m.get("map_area_code"));
				v.put("APP_AREA_NAME", m.get("map_area_name"));
				v.put("APP_AREA_X", m.get("map_area_x"));
				v.put("APP_AREA_Y", m.get("map_area_y"));

				dao.Insert("TBL_APP_AREA_MAP", v);
			}
			dialogPlus();
			ITSDataBaseDAO.db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ITSDataBaseDAO.db.endTransaction();
			dao.close();
		}
	}
	
	// 전체 다운로드 후 DB 카피
	private class copyDbFile extends AsyncTask<String, Integer, String> {
		/**
		 * Step two of the full-download chain: copies the bundled main and user databases into the
		 * app's database folder without forcing, then starts unZip on the main thread.
		 */
		@Override
		protected String doInBackground(String... params) {
			new copyDB(intro.this,
					getDatabasePath(ITSDataBaseDAO.DATABASE_NAME).getParent() + "/",
					"its2.mp3", "its2.sqlite", false);
			new copyDB(intro.this,
					getDatabasePath(ITSDataBaseDAO.DATABASE_NAME).getParent() + "/",
					"ITS2_USER.sqlite", "ITS2_USER.sqlite", false);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			new unZip().execute("");
			
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DebugMgr.log_i("KTY", "db 카피 체크");
		}
	}
	
	// 추가 다운로드 후 DB 강제 카피
	private class copyForceDbFile extends AsyncTask<String, Integer, String> {
		/**
		 * Step two of the add-on chain: forces the main database copy (the user database is not
		 * forced) behind the progress overlay, then starts unZipAdd.
		 */
		@Override
		protected String doInBackground(String... params) {
			new copyDB(intro.this,
					getDatabasePath(ITSDataBaseDAO.DATABASE_NAME).getParent() + "/",
					"its2.mp3", "its2.sqlite", true);
			new copyDB(intro.this,
					getDatabasePath(ITSDataBaseDAO.DATABASE_NAME).getParent() + "/",
					"ITS2_USER.sqlite", "ITS2_USER.sqlite", false);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			STOProgressBar.close();
			new unZipAdd().execute("");
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			STOProgressBar.open();
			DebugMgr.log_i("KTY", "db 강제 카피");
		}
	}


	// 인터넷 이미지 다운로드 체크
	public class DownloadFile extends AsyncTask<String, Integer, String> {

		/**
		 * Runs on the main thread before the download, creating the progress dialog through
		 * onCreateDialog so that onProgressUpdate can move it.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			STATUS = IMAGE_DOWNLOAD;
			showDialog(DIALOG_PROGRESS);
			dialog.setMessage(getString(R.string.update_download));
		}

		@Override
		protected String doInBackground(String... value) {

			DebugMgr.log_d("do", "############################# 이미지 다운로드 File 경로 : "+path);
			
			// mkdir creates only the last folder level, which is enough because the parent is the
			// external storage root.
			if (!dir.exists())
				dir.mkdir();
			
			try {
				URL url = new URL(CONTENTS_URL + "iTour.zip");
				URLConnection conexion = url.openConnection();
				conexion.connect();
				
				// The server's declared size is the denominator for the percentage below.
				int lenghtOfFile = conexion.getContentLength();
				
				// down Load.
				InputStream input = new BufferedInputStream(url.openStream());
				OutputStream output = new FileOutputStream(file);

				byte data[] = new byte[1024];

				long total = 0;
				int count;
				DebugMgr.log_d("do", "############################# 이미지 다운로드 다운로드 시작");
				while ((count = input.read(data)) != -1) {
					total += count;
					// total is a long, so total*100 does not overflow; after 250,000 of 1,000,000
					// bytes this publishes 25, and intermediate values round down.
					publishProgress((int) ((total * 100) / lenghtOfFile));
					output.write(data, 0, count);
				}

				output.flush();
				output.close();
				input.close();
				
				DebugMgr.log_d("do", "############################# 이미지 다운로드 다운로드 종료");
				
				// No exception: the full stream was written to the zip file.
				downCheck = true;

			} catch (Exception e) {
				e.printStackTrace();
				// Any failure is only recorded here; onPostExecute still runs the database copy
				// and unzip steps.
				downCheck = false;
			}
			return null;
		}
		
		/**
		 * Reaches android.os.FileUtils.setPermissions by reflection, passing -1 for the last two
		 * int arguments, and returns its integer result; a missing class or method surfaces as an
		 * exception to the caller.
		 */
		public int changePermissons(File path, int mode) throws Exception {

		    Class<?> fileUtils = Class.forName("android.os.FileUtils");

		    Method setPermissions = fileUtils.getMethod("setPermissions", String.class, int.class, int.class, int.class);

		    return (Integer) setPermissions.invoke(null, path.getAbsolutePath(), mode, -1, -1);
		}

		@Override
		public void onProgressUpdate(Integer... args) {
			// Runs on the main thread with the percentage published by doInBackground.
			dialog.setProgress(args[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			dialog.dismiss();
			removeDialog(DIALOG_PROGRESS);
			
			// The dialog is dismissed and removed before the database copy starts.
			new copyDbFile().execute("");
		}
	}
	
	// 인터넷 추가 이미지 다운로드
	public class addDownloadFile extends AsyncTask<String, Integer, String> {

		/**
		 * Same download logic as DownloadFile, but writes the add-on zip to fileAdd and continues
		 * with the forced database copy.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			STATUS = IMAGE_DOWNLOAD;
			showDialog(DIALOG_PROGRESS);
			dialog.setMessage(getString(R.string.update_download));
		}

		@Override
		protected String doInBackground(String... value) {

			DebugMgr.log_d("do", "############################# 이미지 다운로드 File 경로 : "+path);
			
			if (!dir.exists())
				dir.mkdir();
			
			try {
				URL url = new URL(CONTENTS_URL + "iTourAdd.zip");
				URLConnection conexion = url.openConnection();
				conexion.connect();
				
				int lenghtOfFile = conexion.getContentLength();
				
				// down Load.
				InputStream input = new BufferedInputStream(url.openStream());
				OutputStream output = new FileOutputStream(fileAdd);

				byte data[] = new byte[1024];

				long total = 0;
				int count;
				DebugMgr.log_d("do", "############################# 이미지 다운로드 다운로드 시작");
				while ((count = input.read(data)) != -1) {
					total += count;
					publishProgress((int) ((total * 100) / lenghtOfFile));
					output.write(data, 0, count);
				}

				output.flush();
				output.close();
				input.close();
				
				DebugMgr.log_d("do", "############################# 이미지 다운로드 다운로드 종료");
				downCheck = true;

			} catch (Exception e) {
				e.printStackTrace();
				downCheck = false;
			}
			return null;
		}
		
		public int changePermissons(File path, int mode) throws Exception {

		    Class<?> fileUtils = Class.forName("android.os.FileUtils");

		    Method setPermissions = fileUtils.getMethod("setPermissions", String.class, int.class, int.class, int.class);

		    return (Integer) setPermissions.invoke(null, path.getAbsolutePath(), mode, -1, -1);
		}

		@Override
		public void onProgressUpdate(Integer... args) {
			dialog.setProgress(args[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			dialog.dismiss();
			removeDialog(DIALOG_PROGRESS);
			
			// Continues the add-on chain: forced database copy, then unZipAdd.
			new copyForceDbFile().execute("");
		}
	}

	// 데이터 베이스 카피 클래스
	private class dbcopy extends AsyncTask<String, Integer, String> {
		/**
		 * Used when the stored version is current but a database file is missing: forces the main
		 * database copy, then moves on to the server update check via init.
		 */
		@Override
		protected String doInBackground(String... params) {
			new copyDB(intro.this,
					getDatabasePath(ITSDataBaseDAO.DATABASE_NAME).getParent() + "/",
					"its2.mp3", "its2.sqlite", true);
			new copyDB(intro.this,
					getDatabasePath(ITSDataBaseDAO.DATABASE_NAME).getParent() + "/",
					"ITS2_USER.sqlite", "ITS2_USER.sqlite", false);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			STOProgressBar.close();
			init();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			STOProgressBar.open();
			DebugMgr.log_i("KTY", "db 카피");
		}
	}
	
	/**
	 * Final step of the full-download chain: extracts the main zip into the hidden folder, records
	 * the download flag, and deletes the zip.
	 */
	private class unZip extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			DebugMgr.log_d("do", "############################# 이미지 다운로드 압축풀기 시작");
			try {
				// Receives the shared dialog field, which DownloadFile's onPostExecute has already
				// dismissed and removed.
				ZipUtils.unzip(file, dir, false, dialog, intro.this);
				DebugMgr.log_d("do", "############################# 이미지 다운로드 압축풀기 종료");
				// The flag is set to "1" only when the download itself succeeded; an unzip failure
				// stores "0" in the catch below.
				if (downCheck) {
					SharedPreferenceUtil.putSharedPreference(intro.this,
							"download", "1");
					DebugMgr.log_d("do", "############################# 이미지 다운로드 다운로드 체크값 갱신 : "+SharedPreferenceUtil.getSharedPreference(intro.this,
							"download"));

				}

				// The zip is deleted only after unzip returned without an exception.
				if(file.exists()) {
					file.delete();
				}
			} catch (Exception e) {
				// Calls finish(), but onPostExecute still runs afterwards and writes ver.txt.
				downCheck = false;
				SharedPreferenceUtil.putSharedPreference(intro.this, "download", "0");
				finish();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			init();
			// Saving the installed version code makes getPastVersion match on the next launch, so
			// the download is not repeated.
			saveVerFile(mAppVersion);
			super.onPostExecute(result);
			DebugMgr.log_i("KTY", "풀 이미지 압축 풀기 완료");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DebugMgr.log_i("KTY", "풀 이미지 압축 풀기");
		}
	}
	
	/**
	 * Final step of the add-on chain: same logic as unZip, but for the add-on zip.
	 */
	private class unZipAdd extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			DebugMgr.log_d("do", "############################# 이미지 다운로드 압축풀기 시작");
			try {
				// Extracts into the same hidden folder as the full zip, so files with the same
				// path are written over.
				ZipUtils.unzip(fileAdd, dir, false, dialog, intro.this);
				DebugMgr.log_d("do", "############################# 이미지 다운로드 압축풀기 종료");
				
				if (downCheck) {
					SharedPreferenceUtil.putSharedPreference(intro.this,
							"download", "1");
					DebugMgr.log_d("do", "############################# 이미지 다운로드 다운로드 체크값 갱신 : "+SharedPreferenceUtil.getSharedPreference(intro.this,
							"download"));
				}

				if(fileAdd.exists()) {
					fileAdd.delete();
				}
			} catch (Exception e) {
				downCheck = false;
				SharedPreferenceUtil.putSharedPreference(intro.this, "download", "0");
				finish();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Same finish as unZip: start the update check and record the installed version.
			init();
			saveVerFile(mAppVersion);
			super.onPostExecute(result);
			DebugMgr.log_i("KTY", "추가 이미지 압축 풀기 완료");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DebugMgr.log_i("KTY", "추가 이미지 압축 풀기");
		}
	}
	
	/**
	 * Replaces ver.txt with a single line holding the given version; getPastVersion reads back the
	 * last line. Errors, such as a missing folder, are only logged.
	 */
	public static void saveVerFile(String version)
    {
        try
        {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath()
    		+ "/.iTourSeoul/ver.txt";
    		
            File file = new File(path);

            // Deleting and recreating the file clears any earlier content, because the writer
            // below opens it in append mode.
            if(!file.exists())
            {
                file.createNewFile();
            }else 
			{
            	file.delete();
            	file.createNewFile();

			}

            BufferedWriter buf = new BufferedWriter(new FileWriter(path, true));
            PrintWriter write = new PrintWriter(buf);

            // A null version is written as the text "null", which getPastVersion later fails to
            // parse and so forces a full download.
            write.println(version);
            DebugMgr.log_d("Log", "버전파일 저장 : "+version);

            buf.close();
            write.close();
        }catch(Exception e)
        {
            DebugMgr.log_e("logInsert",e.toString());
        }
    }
}
