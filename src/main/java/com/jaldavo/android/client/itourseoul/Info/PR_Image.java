/*
 * Displays a promotional image saved earlier to external storage, scaled to the screen width,
 * under a title taken from the intent. onCreate reads the contId extra before calling init,
 * because init builds the file name from it. For example, contId "12" with country code "en" loads
 * 12_en.png from the .iTourSeoul/image folder. If the file is missing or cannot be decoded, the
 * ImageView stays empty.
 */
package com.jaldavo.android.client.itourseoul.Info;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldavo.android.client.application.iTourSeoulApplication;
import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.glovalValue.ImageSize;
import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.itourseoul.Tab.OurActivity;

public class PR_Image extends OurActivity{

	String contId = "";
	ImageView image;
	TextView title;
	private Button backBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sto_pr);
		
		contId = getIntent().getStringExtra("contId");
		
		init();
		
	}

	private void init(){
		
		backBtn = (Button) findViewById(R.id.backBtn);
		image = (ImageView) findViewById(R.id.pr_image);
		title = (TextView) findViewById(R.id.title);
		
		title.setText(getIntent().getStringExtra("areaTitle"));
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		// 외부 저장소에 받아둔 홍보 이미지를 화면 너비에 맞춰 표시
		Bitmap b = BitmapFactory.decodeFile( Environment.getExternalStorageDirectory().getAbsolutePath() + "/.iTourSeoul/image/" + contId + "_" + GlovalValue.COUNTRY_CODE + ".png" );
		if( b != null ){
			int screenWidth = iTourSeoulApplication.sharedApplication().getScreenSize()[0];
			// The height comes from ImageSize.calcMenuHeight, using the bitmap's original width
			// and height and the screen width.
			int resizeMenuHeight = ImageSize.calcMenuHeight( b.getWidth(), b.getHeight(), screenWidth );
			
			// Stretches the bitmap to exactly screenWidth by the computed height, with filtering
			// turned off.
			b = Bitmap.createScaledBitmap(b, screenWidth, resizeMenuHeight, false);
			image.setImageBitmap(b);
		}
	}
}
