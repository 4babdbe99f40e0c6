/*
 * Report form where the user picks one of four categories, can attach a photo, writes a message
 * and submits it. All buttons share one click listener: the category buttons show exactly one
 * check mark and store 1–4 in chk, and the photo button opens the camera or image list screen and
 * sets photoUpload. When the screen resumes after that, onResume asks whether to include the
 * photo, which sets filesave. Submit checks the network first. InnerSubmit then runs reportSend
 * off the UI thread, and reportSend posts everything through JsonUtil.sendFile.
 */
package com.jaldavo.android.client.itourseoul.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.jaldavo.android.client.Utils.DebugMgr;
import com.jaldavo.android.client.Utils.STOProgressBar;
import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.itourseoul.Tab.OurActivity;
import com.jaldavo.android.client.json.update.JsonUtil;

/**
 * Every dialog here is built on getParent(), so this activity expects to be hosted inside a parent
 * activity.
 */
public class Report_Activity extends OurActivity {
	
	private static int PAGE_TAKE_CAMERA = 0;        // 카메라 촬영 팝업
	private static int PAGE_GALLERY = 1;   				// 갤러리 팝업
	
	private Button showDown;
	private Button unKind;
	private Button unAddress;
	private Button unTel;
	
	private Button backBtn;
	private Button photoBtn;
	private Button submitBtn;
	
	private ImageView showDownChk;
	private ImageView unKindChk;
	private ImageView unAddressChk;
	private ImageView unTelChk;
	
	private EditText writeText;
	
	/**
	 * Set to true when the user picks camera or gallery, and never set back to false, so each
	 * later onResume shows the photo prompt again.
	 */
	public boolean photoUpload = false;	//신고시 사진 넣을  것인지 여부.
	/**
	 * Read by reportSend: true attaches the camera image path, false sends no file path.
	 */
	public boolean filesave = false;
	
	/**
	 * Category code sent with the report. It starts at 1 to match the first check mark that setBtn
	 * shows.
	 */
	int chk = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sto_report);
		setBtn();	
	}
	

	protected void onResume() {
		super.onResume();
		DebugMgr.log_d("report" ,"######################################################################## Report_Activity onResume 호출");
		// In this dialog, the button labelled cancel clears filesave and the one labelled OK sets
		// it. setCancelable(false) forces the user to choose one of them.
		if(photoUpload){		
			AlertDialog.Builder  alert = new AlertDialog.Builder(getParent());
			alert.setMessage(R.string.report_photo_confirm);
			alert.setCancelable(false);
			alert.setPositiveButton(R.string.alert_cancel, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton) {
					filesave = false;
				}
			});
			alert.setNegativeButton(R.string.alert_ok,  new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					filesave = true;
				}
			});
			alert.show();
		}
			
	}
	
	private void setBtn() {	
		showDown = (Button)findViewById(R.id.report1Btn);
		unKind = (Button)findViewById(R.id.report2Btn);
		unAddress = (Button)findViewById(R.id.report3Btn);
		unTel = (Button)findViewById(R.id.report4Btn);
		backBtn = (Button)findViewById(R.id.backBtn);
		photoBtn = (Button)findViewById(R.id.photo);
		submitBtn = (Button)findViewById(R.id.submit);
		
		showDownChk = (ImageView)findViewById(R.id.chk1);
		unKindChk = (ImageView)findViewById(R.id.chk2);
		unAddressChk = (ImageView)findViewById(R.id.chk3);
		unTelChk = (ImageView)findViewById(R.id.chk4);
		
		writeText = (EditText)findViewById(R.id.write_edit);
		
		showDown.setOnClickListener(reportButtonClickListener);			
		unKind.setOnClickListener(reportButtonClickListener);			
		unAddress.setOnClickListener(reportButtonClickListener);			
		unTel.setOnClickListener(reportButtonClickListener);			
		backBtn.setOnClickListener(reportButtonClickListener);		
		photoBtn.setOnClickListener(reportButtonClickListener);		
		submitBtn.setOnClickListener(reportButtonClickListener);			
		// The first category starts out checked, matching the initial chk value of 1.
		showDownChk.setVisibility(View.VISIBLE);
		
		writeText.setOnTouchListener(new View.OnTouchListener(){
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            ScrollView sv = (ScrollView)findViewById(R.id.scrollView);
	            // Stops the surrounding ScrollView from taking this touch, so the EditText can
	            // scroll its own text. Returning false lets the EditText still handle the event.
	            sv.requestDisallowInterceptTouchEvent(true);
	            return false;
	        }
	    });
	}	
	
	//버튼 클릭 초기화
	private void initCheck(){
		// Hides all four marks so that the caller can show exactly one.
		showDownChk.setVisibility(View.GONE);
		unKindChk.setVisibility(View.GONE);
		unAddressChk.setVisibility(View.GONE);
		unTelChk.setVisibility(View.GONE);
	}
	
	@Override
	public void onBackPressed() {
	    goBack();
	}
	
	
	View.OnClickListener reportButtonClickListener = new View.OnClickListener(){
		@Override 
		public void onClick(View v) {
			// Item order matters: index 0 opens the camera and index 1 opens the image list,
			// matching the selection checks below.
			CharSequence[] item = {getString(R.string.takePhoto), getString(R.string.ChooseExisting)};
			switch(v.getId()){
				case R.id.report1Btn :
					initCheck();
					showDownChk.setVisibility(View.VISIBLE);
					chk =1 ;
					break;
				case R.id.report2Btn :
					initCheck();	
					unKindChk.setVisibility(View.VISIBLE);
					chk =2 ;
					break;
				case R.id.report3Btn :
					initCheck();	
					unAddressChk.setVisibility(View.VISIBLE);
					chk =3 ;
					break;
				case R.id.report4Btn :
					initCheck();	
					unTelChk.setVisibility(View.VISIBLE);	
					chk =4 ;
					break;
				case R.id.backBtn :			//뒤로가기
					goBack();			
					break;				
				case R.id.photo :				//사진첨부 버튼
					
					DebugMgr.log_d("report", "#################### thㅏ진선송 클릭 ");
					AlertDialog.Builder  alert = new AlertDialog.Builder(getParent());
					alert.setNegativeButton(R.string.alert_cancel, null);
					alert.setItems(item, new DialogInterface.OnClickListener() {	
						@Override
						public void onClick(DialogInterface dialog, int selection) {
							if (selection == 0) {
								Intent intent = new Intent(Report_Activity.this, StoCamera.class);
								// The camera is started for a result with request code 0, while
								// the gallery uses plain startActivity. Both set photoUpload, so
								// returning to this screen triggers the prompt in onResume.
								startActivityForResult(intent,PAGE_TAKE_CAMERA);  
								photoUpload = true;
							} else if(selection ==1){
								Intent intent = new Intent().setClass(Report_Activity.this, ImageList.class);
								photoUpload = true;
								startActivity(intent);
							}
						}
					});
					alert.show();
					
					break;
				case R.id.submit :				//제출 버튼
					ConnectivityManager connectivity = 
						(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
					
					NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
					// -1 stands for no active network, because getActiveNetworkInfo returns null
					// in that case.
					int networkType = -1;
					if (activeNetwork != null) {
						networkType = activeNetwork.getType();
					}
					
					AlertDialog.Builder dialog =  new AlertDialog.Builder(getParent());
					
					if (networkType != -1)
						switch (networkType) {
							case ConnectivityManager.TYPE_MOBILE :
								// On mobile data the user must confirm before sending. Cancel does
								// nothing, and nothing is sent.
								dialog.setMessage(getString(R.string.update_not_wifi));		
								dialog.setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										//전송 시작
										new InnerSubmit().execute("");
									}
								});
								dialog.setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton){
										//아무일도 일어나지 않는다.
									}
								});
								dialog.show();
								break;
							case ConnectivityManager.TYPE_WIFI :
								//전송시작
								new InnerSubmit().execute("");
								break;
							// Network types other than mobile and Wi-Fi fall through with no
							// dialog and no send.
							default : 
								break;
						}//end switch
					else {
						dialog.setMessage(getString(R.string.notConnectNetwork));
						dialog.setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						});
						dialog.show();
					}
			}	
		}
	};
	
	//전송용;
	private class InnerSubmit extends AsyncTask<String, Integer, String>{
		/**
		 * Written in doInBackground and read in onPostExecute. AsyncTask runs the second only
		 * after the first has finished.
		 */
		boolean sendresult;
		
		@Override
		protected String doInBackground(String... params) {
			sendresult = reportSend();
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Closes the progress bar opened in onPreExecute before showing the result. Either
			// outcome's OK button then leaves the screen through goBack.
			if(STOProgressBar.onProgressBar())
				STOProgressBar.close();
			
			AlertDialog.Builder dialog =  new AlertDialog.Builder(getParent());
			if(sendresult){
				dialog.setMessage(getString(R.string.report_insert));
				
			}else{
				dialog.setMessage(getString(R.string.report_insert_fail));
	
			}
			dialog.setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					goBack();
				}
			});
			dialog.show();
			super.onPostExecute(result);
		} 

		@Override
		protected void onPreExecute() {
			STOProgressBar.open();
			super.onPreExecute();
		}
		
	}
	
	/**
	 * Runs on the AsyncTask worker thread. It gathers the device id, the "contId" extra, the
	 * country code, the category, the message text and an optional file path, then returns
	 * sendFile's boolean.
	 */
	private boolean reportSend(){
		boolean result = false;
	
		TelephonyManager telephonyMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		String DeviceId = telephonyMgr.getDeviceId();
		String filePath = null;
		
		if(filesave)
			filePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/.iTourSeoul/img/camera/iTourSeoul_takeImage.jpg";
		
		// chk goes as its decimal string, for example "3" for the address category, and the
		// request targets "errReport.jsp".
		result = JsonUtil.sendFile(DeviceId, getIntent().getStringExtra("contId"), GlovalValue.COUNTRY_CODE, String.valueOf(chk), writeText.getText().toString(), filePath, "errReport.jsp");
		
		return result;
	}
	
}
