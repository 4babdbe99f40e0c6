/*
 * Shows the main menu as a grid of icons read from a local SQLite table, and routes each tap by
 * the icon's theme id to a list screen, a fixed screen, a dialog or a web page. An AsyncTask shows
 * a progress bar while it looks up views and loads icon rows, then on the UI thread attaches the
 * adapter, wires and highlights the language buttons, and may show a GPS prompt. The tapped theme
 * id and a log flag are written to static fields of GlovalValue. Moving between screens goes
 * through goNext, inherited from OurActivity, with a string tag.
 */
package com.jaldavo.android.client.itourseoul.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.jaldavo.android.client.Adapter.MainIconAdapter;
import com.jaldavo.android.client.Utils.DebugMgr;
import com.jaldavo.android.client.Utils.GPSUtil;
import com.jaldavo.android.client.Utils.LanguageUtil;
import com.jaldavo.android.client.Utils.STOProgressBar;
import com.jaldavo.android.client.application.iTourSeoulApplication;
import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.itourseoul.Info.ITS_SeoulTaxiGuide;
import com.jaldavo.android.client.itourseoul.Info.ITS_TransDownloads;
import com.jaldavo.android.client.itourseoul.Info.ITS_info;
import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.itourseoul.Tab.OurActivity;
import com.jaldavo.android.client.sqlite.AppMainIconDB;
import com.jaldavo.android.client.sqlite.ITSDataBaseDAO;
import com.jaldavo.android.client.vo.AppMainIconVo;

import java.util.ArrayList;

public class Main_Activity extends OurActivity
{
	/**
	 * preBtn and changeLanguageBtn get their listener in init; the five language buttons get
	 * theirs only later, in changeLanguage after loading.
	 */
	private Button preBtn, changeLanguageBtn, korBtn, engBtn, jaBtn, ckBtn, cbBtn;
	private LinearLayout changeLangLayout;
	/**
	 * Grid positions index this list directly, so the adapter must be built over this same list
	 * for onItemClick to find the right icon.
	 */
	private ArrayList<AppMainIconVo> mainIcon;
	private GridView mainGrid;
	private MainIconAdapter adapter;
	
	/**
	 * The order of checks decides the route. "3300" is tested first, so it opens
	 * ImageListView_Activity even if it has child themes. Next, any theme with at least one active
	 * child row (pageMoveChk) opens TextList_Activity. Only themes without children reach the
	 * fixed ids 3400 to 3900, and any other id does nothing.
	 */
	AdapterView.OnItemClickListener selectItem=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Both globals get the same id; the branches below compare selectMainIconId, while the
			// first two compare THEMEID.
			GlovalValue.THEMEID = mainIcon.get(position).getAppThemeId();
			GlovalValue.selectMainIconId  = mainIcon.get(position).getAppThemeId();
			GlovalValue.saveLogFlag = true;
			if(GlovalValue.THEMEID.equals("3300"))
			{
				Intent intent = new Intent().setClass(Main_Activity.this, ImageListView_Activity.class);
				// NO_HISTORY keeps the opened screen out of the back stack once the user leaves
				// it.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// For this theme both ParentID and ThemeID carry the tapped theme id.
				intent.putExtra("ParentID",GlovalValue.THEMEID );
				intent.putExtra("ThemeID",GlovalValue.THEMEID);
				intent.putExtra("areaTitle", mainIcon.get(position).getAppThemeTitle());
				goNext("TEXT_LIST", intent);
			}
			else if(pageMoveChk(GlovalValue.THEMEID))
			{
				Intent intent = new Intent().setClass(Main_Activity.this, TextList_Activity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("ThemeID",mainIcon.get(position).getAppThemeId());
				intent.putExtra("areaTitle", mainIcon.get(position).getAppThemeTitle());
				goNext("TEXT_LIST", intent);
			}
			else
			{
				if(GlovalValue.selectMainIconId.equals("3400"))
				{
					// getParent() returns the activity this one is embedded in, so the dialog is
					// attached to that host window.
					AlertDialog.Builder alert=new AlertDialog.Builder(Main_Activity.this.getParent());
					alert.setMessage(getString(R.string.call_dasan));
					alert.setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
							// Language code "kr" dials a domestic form of the number and every
							// other code dials the international form. ACTION_CALL places the call
							// directly, without the dialer asking first.
							if(LanguageUtil.LocationSetting().equals("kr"))
							{
								Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel: 02-120"));
								startActivity(intent);
							}
							else
							{
								Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:+82-2-120"));
								startActivity(intent);
								
							}
							
						}
					});
					
					alert.setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alert.create();
					alert.show();
				}
				else if("3500".equals(GlovalValue.selectMainIconId))// Area_Activity.java
				{
					Intent intent = new Intent().setClass(Main_Activity.this, Area_Activity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					goNext("TEXT_LIST", intent);
				}
				else if("3600".equals(GlovalValue.selectMainIconId))
				{
					AlertDialog.Builder alert=new AlertDialog.Builder(Main_Activity.this.getParent());
					// OK opens the reservation page in ITS_Detail_WebView, and Cancel only
					// dismisses.
					alert.setMessage(getString(R.string.reservation_popup_msg));
					alert.setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent();
							intent.setClass(Main_Activity.this, ITS_Detail_WebView.class);
							String webUrl;
							
							// The current language code picks the page variant; codes other than
							// the five listed fall back to the same variant as "en".
							if(LanguageUtil.LocationSetting().equals("kr"))
							{
								webUrl = "http://ticket.visitseoul.net/uPortal/Mobile/index.asp?&m=1003001012001&p=12"; 
							}
							else if(LanguageUtil.LocationSetting().equals("en"))
							{
								webUrl = "http://ticket.visitseoul.net/uPortal/Mobile/index.asp?Lang=G2001&m=1003001012001&p=12"; 
							}
							else if(LanguageUtil.LocationSetting().equals("jp"))
							{
								webUrl = "http://ticket.visitseoul.net/uPortal/Mobile/index.asp?Lang=G2002&m=1003001012001&p=12"; 
							}
							else if(LanguageUtil.LocationSetting().equals("ck"))
							{
								webUrl = "http://ticket.visitseoul.net/uPortal/Mobile/index.asp?Lang=G2003&m=1003001012001&p=12"; 
							}
							else if(LanguageUtil.LocationSetting().equals("cb"))
							{
								webUrl = "http://ticket.visitseoul.net/uPortal/Mobile/index.asp?Lang=G2004&m=1003001012001&p=12"; 
							}
							else
							{
								webUrl = "http://ticket.visitseoul.net/uPortal/Mobile/index.asp?Lang=G2001&m=1003001012001&p=12"; 
							}
							intent.putExtra("url", webUrl);
							// The title comes from this activity's own launch intent, not from the
							// tapped icon.
							intent.putExtra("title",getIntent().getStringExtra("areaTitle"));
							startActivity(intent);
						}
					});
					
					alert.setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alert.create();
					alert.show();
				}
				else if("3700".equals(GlovalValue.selectMainIconId))
				{
					// Unlike the list routes, this screen and the taxi guide below are opened
					// under the "INFORMATION" tag.
					Intent intent = new Intent().setClass(Main_Activity.this, ITS_TransDownloads.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("areaTitle", mainIcon.get(position).getAppThemeTitle());
					goNext("INFORMATION", intent);
				}
				else if("3800".equals(GlovalValue.selectMainIconId))
				{
					Intent intent = new Intent().setClass(Main_Activity.this, ITS_SeoulTaxiGuide.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("areaTitle", mainIcon.get(position).getAppThemeTitle());
					goNext("INFORMATION", intent);
				}
				else if("3900".equals(GlovalValue.selectMainIconId))
				{
					// The language code picks the page variant, and unknown codes fall back to the
					// "en" variant. This branch opens the page at once, with no confirmation and
					// no intent flags.
					Intent intent = new Intent();
					intent.setClass(Main_Activity.this, ITS_Detail_WebView.class);
					String webUrl;
					
					if(LanguageUtil.LocationSetting().equals("kr"))
					{
						webUrl = "http://ticket.visitseoul.net/uPortal/Mobile/index.asp?Lang=G2005"; 
					}
					else if(LanguageUtil.LocationSetting().equals("en"))
					{
						webUrl = "http://ticket.visitseoul.net/uPortal/Mobile/index.asp?Lang=G2001"; 
					}
					else if(LanguageUtil.LocationSetting().equals("jp"))
					{
						webUrl = "http://ticket.visitseoul.net/uPortal/Mobile/index.asp?Lang=G2002"; 
					}
					else if(LanguageUtil.LocationSetting().equals("ck"))
					{
						webUrl = "http://ticket.visitseoul.net/uPortal/Mobile/index.asp?Lang=G2003"; 
					}
					else if(LanguageUtil.LocationSetting().equals("cb"))
					{
						webUrl = "http://ticket.visitseoul.net/uPortal/Mobile/index.asp?Lang=G2004"; 
					}
					else
					{
						webUrl = "http://ticket.visitseoul.net/uPortal/Mobile/index.asp?Lang=G2001"; 
					}
					intent.putExtra("url", webUrl);
					intent.putExtra("title",getIntent().getStringExtra("areaTitle"));
					startActivity(intent);
				}
			}
		}
	};
	
	//init value
	private void init()
	{
		preBtn = (Button)findViewById(R.id.preBtn);
		changeLanguageBtn = (Button)findViewById(R.id.changeLanguageBtn);
		changeLangLayout = (LinearLayout)findViewById(R.id.changeLangLayout);
		
		korBtn = (Button)findViewById(R.id.korBtn);
		engBtn = (Button)findViewById(R.id.engBtn);
		jaBtn = (Button)findViewById(R.id.jaBtn);
		ckBtn = (Button)findViewById(R.id.ckBtn);
		cbBtn = (Button)findViewById(R.id.cbBtn);
		
		preBtn.setOnClickListener(mainButtonClickListener);
		changeLanguageBtn.setOnClickListener(mainButtonClickListener);
	}
	
	/**
	 * preBtn opens ITS_info under the "info01" tag and hides the shared tab frame.
	 * changeLanguageBtn toggles the language panel between VISIBLE and GONE.
	 */
	OnClickListener mainButtonClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.preBtn:
				goNext("info01", new Intent(Main_Activity.this, ITS_info.class));
				GlovalValue.tapFrame.setVisibility(View.GONE);
				break;
			case R.id.changeLanguageBtn:
				if(changeLangLayout.getVisibility() == View.VISIBLE)
				{
					changeLangLayout.setVisibility(View.GONE);
				}
				else
				{
					changeLangLayout.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};

	/**
	 * Resets all five buttons to their normal drawable, then marks only the current language as
	 * pressed. An unknown code leaves all five normal.
	 */
	private void setLangBtnColor()
	{
		korBtn.setBackgroundResource(R.drawable.btn_language01_nor);
		engBtn.setBackgroundResource(R.drawable.btn_language02_nor);
		jaBtn.setBackgroundResource(R.drawable.btn_language03_nor);
		ckBtn.setBackgroundResource(R.drawable.btn_language04_nor);
		cbBtn.setBackgroundResource(R.drawable.btn_language05_nor);
		
		if(LanguageUtil.LocationSetting().equals("kr"))
		{
			korBtn.setBackgroundResource(R.drawable.btn_language01_pre);
		}
		else if(LanguageUtil.LocationSetting().equals("en"))
		{
			engBtn.setBackgroundResource(R.drawable.btn_language02_pre);
		}
		else if(LanguageUtil.LocationSetting().equals("jp"))
		{
			jaBtn.setBackgroundResource(R.drawable.btn_language03_pre);
		}
		else if(LanguageUtil.LocationSetting().equals("ck"))
		{
			ckBtn.setBackgroundResource(R.drawable.btn_language04_pre);
		}
		else if(LanguageUtil.LocationSetting().equals("cb"))
		{
			cbBtn.setBackgroundResource(R.drawable.btn_language05_pre);
		}
	}
	/**
	 * Indices 0 to 4 follow the same button order as setLangBtnColor (kor, eng, ja, ck, cb); what
	 * each index selects is up to LanguageUtil.
	 */
	private void changeLanguage()
	{
		korBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				LanguageUtil.changeLanguage(Main_Activity.this, 0);
			}
		});
		engBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				LanguageUtil.changeLanguage(Main_Activity.this, 1);
			}
		});
		jaBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				LanguageUtil.changeLanguage(Main_Activity.this, 2);
			}
		});
		ckBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				LanguageUtil.changeLanguage(Main_Activity.this, 3);
			}
		});
		cbBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				LanguageUtil.changeLanguage(Main_Activity.this, 4);
			}
		});
	}
	/**
	 * Builds the adapter but does not attach it. onPostExecute attaches it, so taps before then
	 * find no items.
	 */
	private void setMainIcon()
	{
		mainIcon = getIcon();
		mainGrid= (GridView)findViewById(R.id.mainIconGrid);
		adapter = new MainIconAdapter(this, mainIcon);
		mainGrid.setOnItemClickListener(selectItem);
	}
	
	/**
	 * Each call creates a new AppMainIconDB and returns whatever list its select gives for this
	 * context.
	 */
	private ArrayList<AppMainIconVo> getIcon()
	{
		return new AppMainIconDB().select(this);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sto_main);
		// The single empty string is ignored, since doInBackground never reads its params.
		new loadingPage().execute(new String[] {""});
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * Runs as onPreExecute, then doInBackground, then onPostExecute. The progress bar opened first
	 * is closed only after the adapter is attached and the language buttons are set up.
	 */
	private class loadingPage extends AsyncTask<String, Integer, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			STOProgressBar.open();
		}
		
		@Override
		protected String doInBackground(String... params)
		{
			init();
			setMainIcon();
			// The result is not used by onPostExecute.
			return null;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// The adapter was built in setMainIcon from the loaded list.
			mainGrid.setAdapter(adapter);
			changeLanguage();
			setLangBtnColor();
			STOProgressBar.close();
			
			// Runs last, after the progress bar is closed; the dialog buttons close it again only
			// if it is still showing.
			alertGpsPopUp();
		}
	}
	
	/**
	 * Counts rows for the "kr" language whose depth is '2', whose state is '1' and whose parent id
	 * equals themeId, whatever language is selected. If the query returns 2 rows, cnt is 2 and the
	 * method returns true; 0 rows returns false. The id is placed straight into the SQL text.
	 */
	public boolean pageMoveChk(String themeId)
	{
		boolean isMoveChk = false;
		int cnt = 0;
		ITSDataBaseDAO dao = new ITSDataBaseDAO(iTourSeoulApplication.sharedApplication().getApplicationContext());
		String sql ="SELECT                           \n"
					+" APP_THEME_ID,                   \n"
					+" APP_THEME_TITLE                 \n"
					+" FROM                            \n"
					+"  TBL_APP_THEME                  \n"
					+" WHERE LANG = 'kr'               \n"
					+"   AND APP_THEME_DEPTH = '2'     \n"
					+"   AND APP_THEME_PARENT_ID = '" + themeId + "' \n"
					+"   AND APP_THEME_STATE = '1'     ";
		DebugMgr.log_d("main", sql.toString());
		// The DAO is opened before select, and the cursor is closed before the DAO it came from.
		dao.open();
		Cursor c = dao.select(sql);
		cnt = c.getCount();
		c.close();
		dao.close();
		
		if(cnt >= 1)
		{
			isMoveChk = true;
		}
		return isMoveChk;
	}
	
	/**
	 * Does nothing when GPSUtil reports GPS enabled. Otherwise it builds the dialog on the UI
	 * thread, where "setup" opens the system location settings.
	 */
	private void alertGpsPopUp()
	{
		if(!GPSUtil.isGpsEnable())
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					AlertDialog.Builder ad = new AlertDialog.Builder(Main_Activity.this.getParent());
					ad.setMessage(getString(R.string.gpsPopup));
					ad.setPositiveButton(getString(R.string.setup), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							if(STOProgressBar.onProgressBar()) STOProgressBar.close();
							Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivity(intent);
						}
					});
					ad.setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							if(STOProgressBar.onProgressBar()) STOProgressBar.close();
						}
					});
					
					// The static flag is set before showing, so later calls, including those from
					// a newly created activity, skip the dialog while the flag stays true.
					if(!GlovalValue.alertGpsPopupFlag)
					{
						GlovalValue.alertGpsPopupFlag = true;
						ad.show();
					}
				}
			});
		}
	}
}
