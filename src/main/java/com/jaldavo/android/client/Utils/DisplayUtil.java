package com.jaldavo.android.client.Utils;

import android.content.Context;
import android.util.TypedValue;

public class DisplayUtil {
/**
 * DP를 픽셀 값으로 변환 시켜주는 함수
 * @param context -- 화면 정보를 가져올 context
 * @param DP -- DP 값
 * @return 픽셀 값
 */
	public static int PixelFromDP( Context context, int DP){
   	 float px = TypedValue.applyDimension( 
   			 TypedValue.COMPLEX_UNIT_DIP, DP, context.getResources().getDisplayMetrics()); 

   	 // The cast truncates. At density 1.5, 14 dp gives 21 px; at 1.33 it gives 18.62, so 18 px.
   	 return( (int)px );
   }
}
