/*
 * Loads the detail record of one content item and maps each cursor row into a PoiDetailVo. The
 * query joins the content's image row with id 1, the content row and optional subway text. While
 * mapping, it prefixes the image path with GlovalValue.imagePath and defaults blank coordinates to
 * "0". When both coordinates are non-zero, it stores the distance from GPSUtil's current position
 * as text with a "Km" suffix.
 */
package com.jaldavo.android.client.sqlite;

import android.content.Context;
import android.database.Cursor;

import com.jaldavo.android.client.Utils.DebugMgr;
import com.jaldavo.android.client.Utils.GPSUtil;
import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.vo.PoiDetailVo;

import java.util.ArrayList;

public class PoiDetailDb 
{
    /**
     * The text ends with the join condition after WHERE, so appended filters must start with AND.
     * IMG and CONT rows pair up by content id. The subway table is left-joined on id and language,
     * so content without a subway row still appears, and its column 18 is then NULL because
     * SQLite's || yields NULL when either side is NULL.
     */
    private String Select = 
    "SELECT \t\t\t\t\t\t\t\t\t\t"+"\n"+
    "       IMG.APP_CONT_ID, \t\t\t\t\t\t"+"\n"+
    "       IMG.LANG, \t\t\t\t\t\t\t\t"+"\n"+
    "       IMG.APP_CONT_IMG_ID,\t\t\t\t\t"+"\n"+
    "\t\tIMG.APP_CONT_IMG_PATH,\t\t\t\t\t"+"\n"+
    "       CONT.APP_CONT_TITLE, \t\t\t\t\t"+"\n"+
    "       CONT.APP_CONT_ADDR1,\t\t\t\t\t"+"\n"+
    "       CONT.APP_CONT_ADDR2,\t\t\t\t\t"+"\n"+
    "       CONT.APP_CONT_TEL,\t\t\t\t\t\t"+"\n"+
    "       CONT.APP_CONT_COMMENT,\t\t\t\t\t"+"\n"+
    "       CONT.APP_CONT_X,  \t\t\t\t\t\t"+"\n"+
    "       CONT.APP_CONT_Y,  \t\t\t\t\t\t"+"\n"+
    "       CONT.APP_CONT_URL,  \t\t\t\t\t"+"\n"+
    "       CONT.APP_CONT_GRADE,\t\t\t\t\t"+"\n"+
    "       CONT.APP_CONT_SOURCE,\t\t\t\t\t"+"\n"+
    "       CONT.APP_CONT_KIND,\t\t\t\t\t\t"+"\n"+
    "       CONT.APP_CONT_STATE,\t\t\t\t\t"+"\n"+
    "       CONT.APP_CONT_GROUP,\t\t\t\t\t"+"\n"+
    "       CONT.APP_CONT_TYPE,\t\t\t\t\t\t"+"\n"+
    "       SUB.APP_LINE || ' ' ||SUB.APP_LINE_DESCT\t\t\t\t\t\t"+"\n"+
    "FROM\t\t\t\t\t\t\t\t\t\t\t"+"\n"+
    "       TBL_APP_CONT_IMG IMG,\t\t\t\t\t"+"\n"+
    "       TBL_APP_CONT     CONT\t\t\t\t\t"+"\n"+
    "       LEFT OUTER JOIN TBL_APP_CONT_SUBWAY_INFO SUB ON CONT.APP_CONT_ID = SUB.APP_CONT_ID AND CONT.LANG = SUB.LANG\t\t\t\t\t"+"\n"+ // 지하철 노선 정보
    "WHERE\t\t\t\t\t\t\t\t\t\t\t"+"\n"+
    "       IMG.APP_CONT_ID = CONT.APP_CONT_ID\t\t"	+"\n";


    
    public ArrayList<PoiDetailVo> select( Context context, String Lang , String ContID)
    {
    	
    	// Placeholders bind Lang then ContID. Only CONT.LANG is filtered, not IMG.LANG, so an
    	// image row per image language can each yield a result row.
    	String Where=" AND CONT.LANG = ?\t\t\t\t\t"+"\n"+
    				" AND IMG.APP_CONT_ID = ?\t\t\t\t"+"\n"+
    				" AND IMG.APP_CONT_IMG_ID = 1        \t\t\t\t"+"\n";
    	
    	DebugMgr.log_i("SQLITE", this.Select+Where);
    	
    	ITSDataBaseDAO dao = new ITSDataBaseDAO( context );
    	dao.open();
    	Cursor data = dao.select(Select+Where, new String[] { Lang, ContID });
    	data.moveToFirst();
    	ArrayList<PoiDetailVo> list = new ArrayList<PoiDetailVo>();
    	
		for(int i=0; i<data.getCount(); i++)
		{	
			PoiDetailVo vo = new PoiDetailVo();
			vo.setAppContId(data.getString(0));
			vo.setLang(data.getString(1));
			vo.setAppContImgId(data.getString(2));
			// The stored path is relative; the global image path prefix is prepended before it
			// reaches the VO.
			vo.setAppContImgPath(GlovalValue.imagePath+data.getString(3));
			vo.setAppContTitle(data.getString(4));
			vo.setAppContAddr1(data.getString(5));
			vo.setAppContAddr2(data.getString(6));
			vo.setAppContTel(data.getString(7));
			vo.setAppContComment(data.getString(8)); 
			vo.setAppContY(data.getString(9));
			vo.setAppContX(data.getString(10));
			vo.setAppContURL(data.getString(11));
			vo.setAppContGrade(data.getString(12));
			vo.setAppContSource(data.getString(13));
			vo.setAppContKind(data.getString(14));
			vo.setAppContState(data.getString(15));
			vo.setAppContGroup(data.getString(16));
			vo.setAppContType(data.getString(17));
			vo.setAppSubway(data.getString(18));  // 지하철 정보
			
			// 거리좌표 데이터가 비었을때 0을 넣어준다.
			if( vo.getAppContX() == null || "".equals( vo.getAppContX().trim() ) ) vo.setAppContX( "0" );
			if( vo.getAppContY() == null || "".equals( vo.getAppContY().trim() ) ) vo.setAppContY( "0" );
			
			// 0이면 거리계산을 하지않는다.
			if( !"0".equals( vo.getAppContX() ) && !"0".equals( vo.getAppContY() ) )
			{
				//현재위치와 떨어진 거리
		    	double distance = GPSUtil.getDistance(GPSUtil.current_lat, GPSUtil.current_lon, Double.parseDouble(vo.getAppContX()), Double.parseDouble(vo.getAppContY()));
				// Example: a distance of 1.25 is stored as "1.25Km", concatenated without
				// rounding. A coordinate written as "0.0" does not equal "0", so it still gets a
				// distance. Non-numeric coordinate text makes Double.parseDouble throw
				// NumberFormatException.
				vo.setAppContDistance( distance+"Km" );
			}
			else
			{
				// An empty string, not null, marks a missing distance.
				vo.setAppContDistance("");
			}
			
			// The cursor advances before the finished vo is added; the order is harmless because
			// vo is already fully built.
			data.moveToNext();
			list.add(vo);
			
		}

		data.close();
		dao.close();
    	return list;
    }

}
