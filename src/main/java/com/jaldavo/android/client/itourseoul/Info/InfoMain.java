/*
 * Shows the info menu: a ListView filled by InfoAdapter whose rows open the info sub-screens
 * through goNext. Each row position maps to one fixed activity and tag in the switch below, so the
 * row order in InfoAdapter decides which screen each row opens.
 */
package com.jaldavo.android.client.itourseoul.Info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldavo.android.client.Adapter.InfoAdapter;
import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.itourseoul.Tab.OurActivity;

public class InfoMain extends OurActivity{

	private Button backBtn;
	private TextView title;
	private ListView infoLIst;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.info_main);
		
		backBtn  = (Button) findViewById(R.id.backBtn);
		title = (TextView) findViewById(R.id.title);
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GlovalValue.tapFrame.setVisibility(View.VISIBLE);
				goBack();
			}
		});
		
		// The header is set in code to the same text for every country code.
		title.setText("i Tour Seoul");
		
		infoLIst = (ListView) findViewById(R.id.infoLIst);
		infoLIst.setAdapter(new InfoAdapter(InfoMain.this));
		infoLIst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 to 4 open ITS_info, ITS_UserGuide, ITS_Rental, ITS_mosaic and
				// ITS_Reservation with tags info01 to info05 in turn; any other position is
				// ignored, so a sixth adapter row would do nothing until a case is added.
				switch (position) {
				case 0:
					goNext("info01", new Intent(InfoMain.this, ITS_info.class));
					break;
				case 1:
					goNext("info02", new Intent(InfoMain.this, ITS_UserGuide.class));
					break;
				case 2:
					goNext("info03", new Intent(InfoMain.this, ITS_Rental.class));
					break;
				case 3:
					goNext("info04", new Intent(InfoMain.this, ITS_mosaic.class));
					break;
				case 4:
					goNext("info05", new Intent(InfoMain.this, ITS_Reservation.class));
					break;
				default:
					break;
				}
			}
		});
	}
}
