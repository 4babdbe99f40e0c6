/*
 * Shows rental information with a call button that opens a confirmation dialog worded for
 * GlovalValue.COUNTRY_CODE. On OK it starts a phone call to a fixed number through ACTION_CALL.
 * Back returns through goBack.
 */
package com.jaldavo.android.client.itourseoul.Info;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.itourseoul.Tab.OurActivity;

public class ITS_Rental extends OurActivity {

	private Button backBtn, callBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.its_rental);
		// init must run after setContentView, because findViewById looks in the inflated layout
		// and returns null before it exists.
		init();
	}

	private void init() {
		backBtn = (Button) findViewById(R.id.backBtn);
		callBtn = (Button) findViewById(R.id.callBtn);

		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				goBack();
			}
		});
		callBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The dialog takes the parent activity as its context, so this screen expects to
				// be hosted inside one.
				AlertDialog.Builder ad = new AlertDialog.Builder(getParent());
				// This default is kept for any code other than the five checked, e.g. an unknown
				// code still gets the Korean prompt; the "jp" prompt shows only the number.
				String tel="+82-2-555-0100 전화 연결하시겠습니까?";
				if(GlovalValue.COUNTRY_CODE.equals("kr")){
					tel = "+82-2-555-0100 전화 연결하시겠습니까?";
				}else if(GlovalValue.COUNTRY_CODE.equals("en")){
					tel = "Call +82-2-555-0100";
				}else if(GlovalValue.COUNTRY_CODE.equals("jp")){
					tel = "+82-2-555-0100";
				}else if(GlovalValue.COUNTRY_CODE.equals("ck")){
					tel = "+82-2-555-0100 确定拨打电话吗？";
				}else if(GlovalValue.COUNTRY_CODE.equals("cb")){
					tel = "確定致電 +82-2-555-0100?";
				}
				ad.setMessage(tel);
				ad.setPositiveButton(ITS_Rental.this.getString(R.string.alert_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// ACTION_CALL dials at once without the dialer's own confirmation,
								// which is why the dialog asks first; it needs the CALL_PHONE
								// permission.
								startActivity(new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:+82-2-555-0100")));
							}
						});
				ad.setNegativeButton(ITS_Rental.this.getString(R.string.alert_cancel),
						new DialogInterface.OnClickListener() {
							// Cancel only closes the dialog.
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				ad.show();
			}
		});
	}

}
