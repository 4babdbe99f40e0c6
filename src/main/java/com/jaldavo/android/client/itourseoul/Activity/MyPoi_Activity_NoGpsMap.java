/*
 * Shows one point of interest on a map, using the name, address, coordinates and content id passed
 * in the launching Intent. onCreate sets the screen title, packs these values into a single
 * AppAreaListVo in mapUseList, and then calls mapotSetting. mapotSetting passes that list to
 * ItsMapot and places the view it returns in mapLayout, below the map navigation bar.
 */
package com.jaldavo.android.client.itourseoul.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldavo.android.client.Map.ItsMapot;
import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.vo.AppAreaListVo;

import java.util.ArrayList;

public class MyPoi_Activity_NoGpsMap extends Activity {

	private TextView title = null;
	private Button backBtn = null;
	private ArrayList<AppAreaListVo> mapUseList;
	private View map;

	private RelativeLayout mapLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_gps_map_layout);
		mapUseList = new ArrayList<AppAreaListVo>();
		mapLayout = (RelativeLayout) findViewById(R.id.mapLayout);
		title = (TextView) findViewById(R.id.title);
		backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// If a coordinate extra is missing, it defaults to 0, so the map gets 0 instead of the
		// screen failing.
		double targetLng = getIntent().getDoubleExtra("targetLng", 0);
		double targetLat = getIntent().getDoubleExtra("targetLat", 0);
		String poiname = getIntent().getStringExtra("poiname");
		String poiaddress = getIntent().getStringExtra("poiaddress");
		String contId = getIntent().getStringExtra("appContId");
		title.setText(poiname);
		AppAreaListVo vo = new AppAreaListVo();
		vo.setAppContTitle(poiname);
		vo.setAppContAddr1(poiaddress);
		// Latitude goes into the X field and longitude into Y, so any reader of these fields must
		// expect that pairing.
		vo.setAppContX(String.valueOf(targetLat));
		vo.setAppContY(String.valueOf(targetLng));
		vo.setAppContId(contId);
		mapUseList.add(vo);
		// mapUseList must already hold the vo here, because mapotSetting passes the list to
		// ItsMapot's constructor.
		mapotSetting();

	}

	private void mapotSetting() {
		ItsMapot mapClass = 
			new ItsMapot(MyPoi_Activity_NoGpsMap.this, mapUseList, getString(R.string.Current_Location), 0);
		map = mapClass.resumeActivity();
		// The map view fills the parent, and the BELOW rule keeps it under navBar_map instead of
		// covering it.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.BELOW, R.id.navBar_map);
		map.setVisibility(View.VISIBLE);
		mapLayout.addView(map, params);
	}
	
	
}
