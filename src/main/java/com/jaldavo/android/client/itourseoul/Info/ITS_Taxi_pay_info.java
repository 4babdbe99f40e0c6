/*
 * Shows a taxi fare lookup screen backed by a local SQLite database. A background task loads start
 * points into the first spinner. Choosing a start loads the destinations reachable from it into
 * the second spinner. The OK button runs a third task that reads distance, time, fare and notes
 * for the chosen pair. The three AsyncTask classes share the activity's name and code fields, and
 * each query is built by a get...Query method, run through ITSDataBaseDAO by a get...Data or
 * get...Result method, then split into parallel label and code arrays by a get...Arr method.
 */
package com.jaldavo.android.client.itourseoul.Info;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaldavo.android.client.Utils.DebugMgr;
import com.jaldavo.android.client.Utils.STOProgressBar;
import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.itourseoul.Tab.OurActivity;
import com.jaldavo.android.client.myViews.SpinnerAdapter;
import com.jaldavo.android.client.sqlite.ITSDataBaseDAO;

import java.util.ArrayList;

public class ITS_Taxi_pay_info extends OurActivity {

	private Spinner sSpinner, dSpinner;
	private TextView section, optimum, timeRequired, charge, note, notice;
	private Button OkBtn, backBtn;

	/**
	 * Raw rows from the last start and destination queries; only their get...Arr projections reach
	 * the spinners.
	 */
	private ArrayList<TaxiSBean> taxiSInfoList;
	private ArrayList<TaxiDBean> taxiDInfoList;

	/**
	 * Parallel arrays: index i of startArr is the label shown in sSpinner and index i of
	 * startCodeArr is its code. Both stay null until LoadTaxiSInfo has run, which the spinner
	 * listener checks before indexing.
	 */
	private String[] startArr = null;
	private String[] startCodeArr = null;

	/**
	 * Same pairing for dSpinner, filled by LoadTaxiDInfo for the current start code.
	 */
	private String[] endArr = null;
	private String[] endCodeArr = null;

	/**
	 * Current selection, written by the spinner listener: the names label the result text and the
	 * codes key the database queries.
	 */
	private String startName = null;
	private String startCode = null;

	private String desName = null;
	private String desCode = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Inflates with the parent activity's context, so this screen expects to be hosted inside
		// another activity.
		LayoutInflater inflater = LayoutInflater.from(getParent());

		this.setContentView(inflater.inflate(R.layout.taxi_pay_search_layout,
				null));

		// Widgets must be mapped before any task runs, because the onPostExecute methods set
		// adapters on them.
		init();

		// Starts the chain: once sSpinner gets its adapter, its selection event sets startCode and
		// loads the destinations.
		new LoadTaxiSInfo().execute();
	}

	private void init() {

		mappingWidget();

		setListenerToWidget();

		// The notice string resource holds HTML markup, which fromHtml turns into styled text.
		notice.setText(Html.fromHtml(getString(R.string.taxi_notice)));

	}

	private void mappingWidget() {

		sSpinner = (Spinner) findViewById(R.id.sSpinner);
		dSpinner = (Spinner) findViewById(R.id.dSpinner);
		section = (TextView) findViewById(R.id.section);
		optimum = (TextView) findViewById(R.id.optimum);
		timeRequired = (TextView) findViewById(R.id.timeRequired);
		charge = (TextView) findViewById(R.id.charge);
		note = (TextView) findViewById(R.id.note);
		notice = (TextView) findViewById(R.id.notice);

		OkBtn = (Button) findViewById(R.id.OkBtn);
		backBtn = (Button) findViewById(R.id.backBtn);

	}

	private void setListenerToWidget() {

		sSpinner.setOnItemSelectedListener(spinnerListener);
		dSpinner.setOnItemSelectedListener(spinnerListener);

		OkBtn.setOnClickListener(btnClickListener);
		backBtn.setOnClickListener(btnClickListener);
	}

	private View.OnClickListener btnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.OkBtn: {
				// The codes are captured at click time and stored in the task, so spinner changes
				// during the lookup do not alter the query.
				new LoadTaxiResult(GlovalValue.COUNTRY_CODE, startCode, desCode).execute();
				break;
			}

			case R.id.backBtn: {
				goBack();
				break;
			}
			default:
				break;
			}
		}
	};

	private AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> paramAdapterView,
				View paramView, int position, long id) {
			switch (paramAdapterView.getId()) {

			case R.id.sSpinner:
				// The null check ignores selection events that arrive before the start arrays
				// exist; position indexes both parallel arrays alike.
				if (startArr != null && startCodeArr != null) {
					startName = startArr[position];
					startCode = startCodeArr[position];
					// Every new start point reloads the destination list, which gives dSpinner a
					// fresh adapter.
					new LoadTaxiDInfo().execute();
				}
				break;

			case R.id.dSpinner:
				// Same guard for the destination arrays, which are null until the first
				// LoadTaxiDInfo finishes.
				if (endArr != null && endCodeArr != null) {
					desName = endArr[position];
					desCode = endCodeArr[position];
				}
				break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> paramAdapterView) {
		}
	};

	/**
	 * Loads destinations for the current startCode off the UI thread and installs the labels in
	 * dSpinner; the progress bar opened before the work is closed after it.
	 */
	class LoadTaxiDInfo extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			STOProgressBar.open();
		}

		@Override
		protected Object doInBackground(Object... params) {

			taxiDInfoList = getTaxiDData(GlovalValue.COUNTRY_CODE, startCode);

			ArrayList<String[]> endList = getTaxiDArr(taxiDInfoList);

			// Index 0 holds labels and index 1 codes, the order getTaxiDArr builds.
			endArr = endList.get(0);
			endCodeArr = endList.get(1);

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			STOProgressBar.close();
			
			dSpinner.setAdapter(SpinnerAdapter.getSpinnerAdapter(ITS_Taxi_pay_info.this, endArr));
		}
	}

	/**
	 * Loads all start points for the language off the UI thread and installs the labels in
	 * sSpinner, which then drives the destination load.
	 */
	class LoadTaxiSInfo extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			STOProgressBar.open();
		}

		@Override
		protected Object doInBackground(Object... params) {

			taxiSInfoList = getTaxiSData(GlovalValue.COUNTRY_CODE);

			ArrayList<String[]> startList = getTaxiSArr(taxiSInfoList);

			startArr = startList.get(0);
			startCodeArr = startList.get(1);

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			STOProgressBar.close();
			
			sSpinner.setAdapter(SpinnerAdapter.getSpinnerAdapter(ITS_Taxi_pay_info.this, startArr));
		}
	}

	/**
	 * Looks up distance, time, fare and notes for one start and destination pair, then fills the
	 * five result fields or clears them when nothing matches.
	 */
	class LoadTaxiResult extends AsyncTask<Object, Object, Object> {

		private String lang = null;
		private String sCode = null;
		private String dCode = null;
		private TaxiInfoBean taxiResult = null;

		public LoadTaxiResult(String lang, String sCode, String dCode) {
			this.lang = lang;
			this.sCode = sCode;
			this.dCode = dCode;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			STOProgressBar.open();
		}

		@Override
		protected Object doInBackground(Object... params) {

			taxiResult = getTaxiInfoResult(lang, sCode, dCode);
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			STOProgressBar.close();
			
			// A null result means the query found no row, since getTaxiInfoResult builds a bean
			// only when count > 0. Blanking every field keeps an earlier route's values from
			// remaining on screen.
			if (taxiResult == null) {
				section.setText("");
				optimum.setText("");
				timeRequired.setText("");
				charge.setText("");
				note.setText("");
			} else {
				// The names are read from the activity fields when the result is shown. Example:
				// start "A" and destination "B" display as "A", then a new line, then "↔ B".
				section.setText(startName + "\n" + "\u2194 " + desName);
				optimum.setText(taxiResult.getAPP_TAXIS_DISTANCE());
				timeRequired.setText(taxiResult.getAPP_TAXIS_TIME());
				charge.setText(taxiResult.getAPP_TAXIS_FARE());
				note.setText(taxiResult.getAPP_TAXIS_ETC());
			}
		}
	}

	/**
	 * One row of getTaxiSQuery. APP_TAXI_START acts as a flag that getTaxiSArr compares with "S",
	 * and APP_TAXI_COURSE is the label shown to the user.
	 */
	public class TaxiSBean {

		private String APP_TAXI_CODE = null;
		private String LANG = null;
		private String APP_TAXI_START = null;
		private String APP_TAXI_COURSE = null;

		protected String getAPP_TAXI_CODE() {
			return APP_TAXI_CODE;
		}

		protected void setAPP_TAXI_CODE(String aPP_TAXI_CODE) {
			APP_TAXI_CODE = aPP_TAXI_CODE;
		}

		protected String getLANG() {
			return LANG;
		}

		protected void setLANG(String lANG) {
			LANG = lANG;
		}

		protected String getAPP_TAXI_START() {
			return APP_TAXI_START;
		}

		protected void setAPP_TAXI_START(String aPP_TAXI_START) {
			APP_TAXI_START = aPP_TAXI_START;
		}

		protected String getAPP_TAXI_COURSE() {
			return APP_TAXI_COURSE;
		}

		protected void setAPP_TAXI_COURSE(String aPP_TAXI_COURSE) {
			APP_TAXI_COURSE = aPP_TAXI_COURSE;
		}
	}

	/**
	 * One row of getTaxiDQuery: the destination code and sequence come from the map table, and the
	 * flag and label come from the info table.
	 */
	public class TaxiDBean {

		private String APP_CODE_D = null;
		private String APP_TAXIS_SEQ = null;
		private String APP_TAXI_START = null;
		private String APP_TAXI_COURSE = null;

		protected String getAPP_CODE_D() {
			return APP_CODE_D;
		}

		protected void setAPP_CODE_D(String aPP_CODE_D) {
			APP_CODE_D = aPP_CODE_D;
		}

		protected String getAPP_TAXIS_SEQ() {
			return APP_TAXIS_SEQ;
		}

		protected void setAPP_TAXIS_SEQ(String aPP_TAXIS_SEQ) {
			APP_TAXIS_SEQ = aPP_TAXIS_SEQ;
		}

		protected String getAPP_TAXI_START() {
			return APP_TAXI_START;
		}

		protected void setAPP_TAXI_START(String aPP_TAXI_START) {
			APP_TAXI_START = aPP_TAXI_START;
		}

		protected String getAPP_TAXI_COURSE() {
			return APP_TAXI_COURSE;
		}

		protected void setAPP_TAXI_COURSE(String aPP_TAXI_COURSE) {
			APP_TAXI_COURSE = aPP_TAXI_COURSE;
		}
	}

	/**
	 * One row of getTaxiInfoQuery, with fields filled from cursor columns 0 to 5 in declaration
	 * order.
	 */
	public class TaxiInfoBean {

		private String APP_TAXIS_SEQ = null;
		private String LANG = null;
		private String APP_TAXIS_DISTANCE = null;
		private String APP_TAXIS_TIME = null;
		private String APP_TAXIS_FARE = null;
		private String APP_TAXIS_ETC = null;

		protected String getAPP_TAXIS_SEQ() {
			return APP_TAXIS_SEQ;
		}

		protected void setAPP_TAXIS_SEQ(String aPP_TAXIS_SEQ) {
			APP_TAXIS_SEQ = aPP_TAXIS_SEQ;
		}

		protected String getLANG() {
			return LANG;
		}

		protected void setLANG(String lANG) {
			LANG = lANG;
		}

		protected String getAPP_TAXIS_DISTANCE() {
			return APP_TAXIS_DISTANCE;
		}

		protected void setAPP_TAXIS_DISTANCE(String aPP_TAXIS_DISTANCE) {
			APP_TAXIS_DISTANCE = aPP_TAXIS_DISTANCE;
		}

		protected String getAPP_TAXIS_TIME() {
			return APP_TAXIS_TIME;
		}

		protected void setAPP_TAXIS_TIME(String aPP_TAXIS_TIME) {
			APP_TAXIS_TIME = aPP_TAXIS_TIME;
		}

		protected String getAPP_TAXIS_FARE() {
			return APP_TAXIS_FARE;
		}

		protected void setAPP_TAXIS_FARE(String aPP_TAXIS_FARE) {
			APP_TAXIS_FARE = aPP_TAXIS_FARE;
		}

		protected String getAPP_TAXIS_ETC() {
			return APP_TAXIS_ETC;
		}

		protected void setAPP_TAXIS_ETC(String aPP_TAXIS_ETC) {
			APP_TAXIS_ETC = aPP_TAXIS_ETC;
		}

	}

	/**
	 * taxi s data array get
	 */
	public ArrayList<String[]> getTaxiSArr(ArrayList<TaxiSBean> data) {

		// Keeps only rows flagged "S" and adds each row's label and code at the same index of two
		// lists, so the lists stay parallel. Other rows are logged and dropped. Example: rows (c1,
		// S, A) and (c2, D, B) give labels [A] and codes [c1]. Empty input gives two empty arrays.
		ArrayList<String[]> resultArr = new ArrayList<String[]>();

		ArrayList<String> startArr = new ArrayList<String>();
		ArrayList<String> startCodeArr = new ArrayList<String>();

		int size = data.size();

		for (int idx = 0; idx < size; idx++) {
			if (data.get(idx).getAPP_TAXI_START().equals("S")) {
				startArr.add(data.get(idx).getAPP_TAXI_COURSE());
				startCodeArr.add(data.get(idx).getAPP_TAXI_CODE());
			} else {
				DebugMgr.log_w("log", "query error");
			}
		}

		// The result order is fixed, with labels at 0 and codes at 1, and LoadTaxiSInfo reads it
		// that way.
		resultArr.add(startArr.toArray(new String[0]));
		resultArr.add(startCodeArr.toArray(new String[0]));

		return resultArr;
	}

	/**
	 * taxi d data array get.
	 */
	public ArrayList<String[]> getTaxiDArr(ArrayList<TaxiDBean> data) {

		// Same filter for flag "D", taking the code from APP_CODE_D. Example: rows (d1, D, X) and
		// (d2, S, Y) give labels [X] and codes [d1].
		ArrayList<String[]> resultArr = new ArrayList<String[]>();

		ArrayList<String> destinationArr = new ArrayList<String>();
		ArrayList<String> destinationCodeArr = new ArrayList<String>();

		int size = data.size();

		for (int idx = 0; idx < size; idx++) {
			if (data.get(idx).getAPP_TAXI_START().equals("D")) {
				destinationArr.add(data.get(idx).getAPP_TAXI_COURSE());
				destinationCodeArr.add(data.get(idx).getAPP_CODE_D());
			} else {
				DebugMgr.log_w("log", "query error");
			}
		}

		resultArr.add(destinationArr.toArray(new String[0]));
		resultArr.add(destinationCodeArr.toArray(new String[0]));

		return resultArr;

	}

	/**
	 * taxi s data get
	 */
	public ArrayList<TaxiSBean> getTaxiSData(String lang) {

		// Opens a fresh DAO for this one query and copies each cursor row into a bean by column
		// position (0 code, 1 language, 2 flag, 3 label), matching getTaxiSQuery's SELECT order.
		ArrayList<TaxiSBean> taxiList = new ArrayList<TaxiSBean>();

		TaxiSBean bean = null;

		ITSDataBaseDAO dao = new ITSDataBaseDAO(this);

		dao.open();

		Cursor data = dao.select(getTaxiSQuery(lang));

		data.moveToFirst();

		// The loop is bounded by getCount, and the cursor advances once per bean.
		int count = data.getCount();

		for (int idx = 0; idx < count; idx++) {
			bean = new TaxiSBean();
			bean.setAPP_TAXI_CODE(data.getString(0));
			bean.setLANG(data.getString(1));
			bean.setAPP_TAXI_START(data.getString(2));
			bean.setAPP_TAXI_COURSE(data.getString(3));

			taxiList.add(bean);

			data.moveToNext();
		}

		// The cursor is closed before the DAO that produced it.
		data.close();
		dao.close();

		return taxiList;
	}

	/**
	 * taxi d data get
	 */
	public ArrayList<TaxiDBean> getTaxiDData(String lang, String sCode) {

		// Reads the destinations for one start code by column position (0 destination code, 1
		// sequence, 2 flag, 3 label), matching getTaxiDQuery's SELECT order.
		ArrayList<TaxiDBean> taxiList = new ArrayList<TaxiDBean>();

		TaxiDBean bean = null;

		ITSDataBaseDAO dao = new ITSDataBaseDAO(this);

		dao.open();

		Cursor data = dao.select(getTaxiDQuery(lang, sCode));

		data.moveToFirst();

		int count = data.getCount();

		for (int idx = 0; idx < count; idx++) {

			bean = new TaxiDBean();
			bean.setAPP_CODE_D(data.getString(0));
			bean.setAPP_TAXIS_SEQ(data.getString(1));
			bean.setAPP_TAXI_START(data.getString(2));
			bean.setAPP_TAXI_COURSE(data.getString(3));

			taxiList.add(bean);

			data.moveToNext();

		}

		data.close();
		dao.close();

		return taxiList;

	}

	/**
	 * taxi info data get
	 */
	public TaxiInfoBean getTaxiInfoResult(String lang, String sCode,
			String dCode) {

		// Stays null when no row matches, which LoadTaxiResult treats as "clear the fields".
		TaxiInfoBean bean = null;

		ITSDataBaseDAO dao = new ITSDataBaseDAO(this);

		dao.open();

		Cursor data = dao.select(getTaxiInfoQuery(lang, sCode, dCode));

		data.moveToFirst();

		int count = data.getCount();

		// Only the first row is read. When several map rows match the same pair, the rest are
		// ignored.
		if (count > 0) {
			bean = new TaxiInfoBean();

			bean.setAPP_TAXIS_SEQ(data.getString(0));
			bean.setLANG(data.getString(1));
			bean.setAPP_TAXIS_DISTANCE(data.getString(2));
			bean.setAPP_TAXIS_TIME(data.getString(3));
			bean.setAPP_TAXIS_FARE(data.getString(4));
			bean.setAPP_TAXIS_ETC(data.getString(5));
		}

		data.close();
		dao.close();

		return bean;
	}

	/**
	 * Doubles single quotes so a value can sit safely inside an SQL string literal.
	 */
	private static String escapeSql(String value) {
		// Example: O'Neil becomes O''Neil. Null passes through, and string concatenation in the
		// callers then inserts the text null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * taxi s data query
	 */
	public String getTaxiSQuery(String lang) {

		// Returns every row for the language, whichever flag it has. The split into start points
		// happens later in getTaxiSArr.
		StringBuffer sb = new StringBuffer();

		sb.append("SELECT                 \n");
		sb.append("    APP_TAXI_CODE,     \n");
		sb.append("    LANG,              \n");
		sb.append("    APP_TAXI_START,     \n");
		sb.append("    APP_TAXI_COURSE    \n");
		sb.append("FROM                   \n");
		sb.append("    TBL_APP_TAXIS_INFO \n");
		sb.append("WHERE                  \n");
		sb.append("    LANG = '" + escapeSql(lang) + "'        \n");

		DebugMgr.log_i("log", "=================== query================ \n"
				+ sb.toString());

		return sb.toString();
	}

	/**
	 * taxi d data query
	 */
	public String getTaxiDQuery(String lang, String sCode) {

		// Joins the map table to the info table twice: first on APP_CODE_S to form MAP2, then on
		// APP_CODE_D to fetch each destination's flag and label. The result is filtered by
		// language and the chosen start code, and the column order must match getTaxiDData's
		// getString indexes.
		StringBuffer sb = new StringBuffer();

		sb.append("SELECT                                              \n");
		sb.append("    MAP2.APP_CODE_D,                                \n");
		sb.append("    MAP2.APP_TAXIS_SEQ,                             \n");
		sb.append("    INFO.APP_TAXI_START,                            \n");
		sb.append("    INFO.APP_TAXI_COURSE                            \n");
		sb.append("FROM                                                \n");
		sb.append("    ( TBL_APP_TAXIS_MAP MAP                         \n");
		sb.append("    INNER JOIN                                      \n");
		sb.append("    (                                               \n");
		sb.append("    SELECT                                          \n");
		sb.append("        APP_TAXI_CODE,                              \n");
		sb.append("        LANG,                                       \n");
		sb.append("        APP_TAXI_START,                             \n");
		sb.append("        APP_TAXI_COURSE                             \n");
		sb.append("    FROM                                            \n");
		sb.append("        TBL_APP_TAXIS_INFO                          \n");
		sb.append("    ) SINFO                                         \n");
		sb.append("    ON MAP.APP_CODE_S = SINFO.APP_TAXI_CODE ) MAP2  \n");
		sb.append("    INNER JOIN TBL_APP_TAXIS_INFO INFO              \n");
		sb.append("    ON MAP2.APP_CODE_D = INFO.APP_TAXI_CODE         \n");
		sb.append("WHERE                                               \n");
		sb.append("    MAP2.LANG = '" + escapeSql(lang) + "'                           \n");
		sb.append("    AND MAP2.APP_CODE_S = '" + escapeSql(sCode) + "'                   \n");

		DebugMgr.log_i("log", "=================== query================ \n"
				+ sb.toString());

		return sb.toString();

	}

	/**
	 * taxi info data query
	 */
	public String getTaxiInfoQuery(String lang, String sCode, String eCode) {

		// Joins the code table to the map table on APP_TAXIS_SEQ and filters the map rows by
		// language, start and destination codes. A pair with no map row therefore yields an empty
		// cursor.
		StringBuffer sb = new StringBuffer();

		sb.append("SELECT                                                   \n");
		sb.append("    CODE.APP_TAXIS_SEQ,                                  \n");
		sb.append("    CODE.LANG,                                           \n");
		sb.append("    CODE.APP_TAXIS_DISTANCE,                             \n");
		sb.append("    CODE.APP_TAXIS_TIME,                                 \n");
		sb.append("    CODE.APP_TAXIS_FARE,                                 \n");
		sb.append("    CODE.APP_TAXIS_ETC                                   \n");
		sb.append("FROM                                                     \n");
		sb.append("    TBL_APP_TAXIS_CODE CODE INNER JOIN                   \n");
		sb.append("    (                                                    \n");
		sb.append("     SELECT                                              \n");
		sb.append("         APP_CODE_S,                                     \n");
		sb.append("         APP_CODE_D,                                     \n");
		sb.append("         LANG,                                           \n");
		sb.append("         APP_TAXIS_SEQ                                   \n");
		sb.append("     FROM                                                \n");
		sb.append("         TBL_APP_TAXIS_MAP                               \n");
		sb.append("    ) INFO ON CODE.APP_TAXIS_SEQ = INFO.APP_TAXIS_SEQ    \n");
		sb.append("WHERE                                                    \n");
		sb.append("    INFO.LANG = '" + escapeSql(lang) + "'                                    \n");
		sb.append("    AND INFO.APP_CODE_S = '" + escapeSql(sCode) + "'                         \n");
		sb.append("    AND INFO.APP_CODE_D = '" + escapeSql(eCode) + "'                         \n");

		DebugMgr.log_i("log", "=================== query================ \n"
				+ sb.toString());

		return sb.toString();
	}
}
