/*
 * Static guide screen showing the its_user_guide layout. Its only behaviour is the back button,
 * which calls goBack inherited from OurActivity; the Back key is not overridden here.
 */
package com.jaldavo.android.client.itourseoul.Info;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.itourseoul.Tab.OurActivity;

/**
 * Static user guide page of the info menu.
 */
public class ITS_UserGuide extends OurActivity {

	private Button backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.its_user_guide);

		backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}
}
