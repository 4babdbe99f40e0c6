/*
 * Shows the reservation information layout and wires its back button to goBack.
 */
package com.jaldavo.android.client.itourseoul.Info;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.itourseoul.Tab.OurActivity;

public class ITS_Reservation extends OurActivity {

	private Button backBtn, downBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.its_reservation);
		// init runs after setContentView, since its findViewById lookups need the inflated layout.
		init();
	}

	private void init() {
		backBtn = (Button) findViewById(R.id.backBtn);
		downBtn = (Button) findViewById(R.id.downBtn);

		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				goBack();				
			}
		});
		downBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
			
			}
		});
	}

}
