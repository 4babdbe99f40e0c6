/*
 * Shows the saved content entries for the current language on a screen with two tabs, one reading
 * ids from the bookmark table and one from the visit table, and lets the user delete entries in an
 * edit mode. Each tab switch or resume runs getData through the loadingPage task. A first query
 * collects the ids of the chosen table, and a second joins those ids with content, image and theme
 * rows. The result replaces dataList, and a fresh InnerTextList is bound. The adapter reads
 * dataList and editModeFlag on every getView, so a change to either shows only after
 * notifyDataSetChanged or a new adapter.
 */
package com.jaldavo.android.client.itourseoul.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldavo.android.client.Utils.DebugMgr;
import com.jaldavo.android.client.Utils.STOProgressBar;
import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.itourseoul.Tab.OurActivity;
import com.jaldavo.android.client.sqlite.ITSDataBaseDAO;
import com.jaldavo.android.client.vo.AppAreaListVo;

import java.util.ArrayList;

public class Favorite_Activity extends OurActivity {

	private ListView listView;
	/**
	 * When true, getView shows a delete button on each row; it can only be switched on while
	 * dataList has entries.
	 */
	private boolean editModeFlag = false;
	/**
	 * Chooses the table that getData and the delete step use: true for bookmarks, false for
	 * visits. It starts true, so the first load reads bookmarks.
	 */
	private boolean bookmarkModeFlag = true;

	private Button bookMarkBtn,visitBtn,editBtn;

	private InnerTextList adapter ;

	// 데이터 DB테이블 구분
	public static final int VISIT	 = 1;
	public static final int BOOKMARK = 2;


	/**
	 * Each load replaces this list as a whole rather than changing it in place.
	 */
	ArrayList<AppAreaListVo> dataList = new ArrayList<AppAreaListVo>();

	/**
	 * Only the edit button is handled. Turning edit mode off also resets the button background,
	 * while turning it on leaves the background unchanged.
	 */
	View.OnClickListener FavoriteButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.EditBtn:
				//Edit 모드 on/off 토글
				if(editModeFlag) {
					editModeFlag = false;
					editBtn.setBackgroundResource(R.drawable.btn_edit_selector);
					adapter.notifyDataSetChanged();
				} else {
					// An empty list never enters edit mode, so no row can show a delete button.
					if(dataList.size() != 0) {
						editModeFlag = true;
						adapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Wires the edit button, row clicks and both tab buttons; onCreate must find listView first,
	 * because the row listener is attached to it here.
	 */
	private void buttonInit() {
		// title button setting
		editBtn = (Button) findViewById(R.id.EditBtn);
		editBtn.setOnClickListener(FavoriteButtonClickListener);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int idx, long id) {
				// Rows map one to one onto dataList, so the clicked position picks the entry
				// directly.
				AppAreaListVo vo = dataList.get(idx);
				Intent intent = new Intent().setClass(Favorite_Activity.this, Poi_Detail_Activity.class);
				// NO_HISTORY keeps the detail screen out of the activity history once the user
				// leaves it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.putExtra("contId", vo.getAppContId());
				intent.putExtra("contTitle", vo.getAppContTitle());
				intent.putExtra("contDistance", vo.getAreaDistance());
				intent.putExtra("contCategory", vo.getAppThemeTitle());
				intent.putExtra("areaTitle", "즐겨찾기"); // 카테고리 타이틀 설정 다국어 처리가 필요함

				Favorite_Activity.this.goNext("PoiDetail", intent);
			}
		});

		//Tab button setting
		bookMarkBtn = (Button) findViewById(R.id.bookmark);
		visitBtn = (Button) findViewById(R.id.visit);
		bookMarkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is set before the task starts, because getData reads it on the worker
				// thread.
				bookmarkModeFlag = true;
				bookMarkBtn.setBackgroundResource(R.drawable.tab2_btn03_foc);
				visitBtn.setBackgroundResource(R.drawable.tab2_btn04);
		        new loadingPage().execute("");
				// The logged size is still the previous list's size, since dataList is replaced
				// only later in onPostExecute.
				DebugMgr.log_d("즐겨찾기","############################# 책갈피 선택 : "+dataList.size());
			}
		});
		visitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bookmarkModeFlag = false;
				bookMarkBtn.setBackgroundResource(R.drawable.tab2_btn03);
				visitBtn.setBackgroundResource(R.drawable.tab2_btn04_foc);
		        new loadingPage().execute("");
				DebugMgr.log_d("즐겨찾기","############################# 최근 본것 선택 : "+dataList.size());
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sto_favorite);

		//마이 poi 기능 쓰지 않음
		GlovalValue.IS_MYPOI=false;

		// The list view is found before buttonInit runs, because buttonInit attaches the row
		// listener to it.
		this.listView = (ListView)findViewById(R.id.favoriteList);

		buttonInit();
	}

	@Override
	protected void onResume() {
		super.onResume();
        // A reload starts on every return to the screen. The adapter bound just below shows the
        // old dataList until onPostExecute binds another over the new list.
        new loadingPage().execute("");
		DebugMgr.log_d("즐겨찾기","############################# dataList.size() : "+dataList.size());
		adapter = new InnerTextList(this);
		this.listView.setAdapter(adapter);
	}

	/**
	 * Runs two queries on two DAO instances: the id query on the one built with the extra 0
	 * argument, and the content query on the one built without it.
	 */
	private ArrayList<AppAreaListVo> getData() {
		ArrayList<AppAreaListVo> list = new ArrayList<AppAreaListVo>();
		ITSDataBaseDAO dbDAO =  new ITSDataBaseDAO(getApplicationContext(),0);
		String bookList = "";
		String sql = "";
        Cursor c;


        //각각의 데이터 마다의 북마크 또는 방문 리스트를 가져온다.
        // bookmarkModeFlag true selects the bookmark table and false the visit table. Both queries
        // keep only rows for the current GlovalValue.COUNTRY_CODE.
        if(bookmarkModeFlag)sql = "SELECT APP_CONT_ID FROM TBL_APP_BOOKMARK WHERE LANG = '"+GlovalValue.COUNTRY_CODE+"'";
        else sql = "SELECT APP_CONT_ID FROM TBL_APP_VISITE WHERE LANG = '"+GlovalValue.COUNTRY_CODE+"'";
        dbDAO.open();
        c = dbDAO.select(sql);
        c.moveToFirst();
        for (int i = 0; i < c.getCount(); i++) {
        	// Builds a comma list of unquoted ids: rows 101 and 205 give "101,205,", and the
        	// trailing comma is cut further down.
        	bookList += c.getString(0)+",";
        	c.moveToNext();
		}
        c.close();
        dbDAO.close();



        dbDAO =  new ITSDataBaseDAO(getApplicationContext());

        // With no ids the second query is skipped and the new list stays empty.
        if(bookList != null && !"".equals(bookList)){
         // Drops the last comma and wraps the ids, so "101,205," becomes "(101,205)" for both IN
         // clauses of the content query.
         bookList = "(" + bookList.substring(0, bookList.length() - 1) + ")";
         sql = getBookMarkQuery(bookList);
         dbDAO.open();
         c = dbDAO.select(sql);
         c.moveToFirst();
        // Column indexes 0 to 13 follow the select list of getBookMarkQuery; its fifteenth column,
        // the constant 1, is not read.
        for(int i = 0; i < c.getCount() ; i++){

     		AppAreaListVo vo = new AppAreaListVo();
     		vo.setAppContId(c.getString(0));
     		vo.setAppContType(c.getString(1));
     		vo.setAppContTitle(c.getString(2));
     		vo.setAppContAddr1(c.getString(3));
    		vo.setAppContAddr2(c.getString(4));
    		vo.setAppContTel(c.getString(5));
    		vo.setAppContComment(c.getString(6));
    		vo.setAppContX(c.getString(7));
    		vo.setAppContY(c.getString(8));
    		vo.setAppContUrl(c.getString(9));
    		vo.setAppContgrade(c.getString(10));
    		vo.setAppContImgPath(c.getString(11));
    		vo.setAppThemeTitle(c.getString(12));
    		vo.setAppThemeId(c.getString(13));
    		list.add(vo);
        	c.moveToNext();
	     }

         c.close();
        }
         // Close runs whether or not the content query opened this DAO.
         dbDAO.close();
         return list;
	}

	/**
	 * Returns content rows for the given ids in the current language with app_cont_state 6. An
	 * entry without an image row numbered 1 or without a theme mapping is left out. No ORDER BY is
	 * given, so row order is whatever SQLite returns.
	 */
	private String getBookMarkQuery(String bookList) {
		StringBuilder sb = new StringBuilder();

		sb.append("select 										\n");
		sb.append("  a.app_cont_id,								\n");
		sb.append("  app_cont_type,								\n");
		sb.append("  app_cont_title,							\n");
		sb.append("  app_cont_addr1,							\n");
		sb.append("  app_cont_addr2 ,							\n");
		sb.append("  app_cont_tel,								\n");
		sb.append("  app_cont_comment,							\n");
		sb.append("  app_cont_x,								\n");
		sb.append("  app_cont_y ,								\n");
		sb.append("  app_cont_url,								\n");
		sb.append("  app_cont_grade ,							\n");
		sb.append("  app_cont_img_path,							\n");
		sb.append("  y.app_theme_title,							\n");
		sb.append("  y.app_theme_id,							\n");
		sb.append("  1											\n");
		sb.append("  from TBL_APP_CONT a						\n");
		sb.append("    inner join 								\n");
		sb.append("      tbl_app_cont_img b on 					\n");
		sb.append("        a.app_cont_id = b.app_cont_id 		\n");
		sb.append("        and b.app_cont_img_id = 1 			\n");
		sb.append("        inner join ( 						\n");
		sb.append("          select 							\n");
		sb.append("            app_cont_id,						\n");
		sb.append("            lang,							\n");
		// Grouping by id and language with max leaves one theme per entry: mappings to themes 3
		// and 7 give 7.
		sb.append("            max(app_theme_id) as app_theme_id 		\n");
		sb.append("          from 								\n");
		sb.append("            tbl_app_cont_theme_map 			\n");
		sb.append("          where app_cont_id in "+bookList+" 	\n");
		sb.append("          and lang = '"+GlovalValue.COUNTRY_CODE+"' 	\n");
		sb.append("          group by app_cont_id,  lang 		\n");
		sb.append("        ) ct 								\n");
		sb.append("          on a.app_cont_id = ct.app_cont_id 	\n");
		sb.append("          and a.lang = ct.lang 				\n");
		sb.append("          inner join tbl_app_theme y 		\n");
		sb.append("            on ct.app_theme_id=y.app_theme_id 	\n");
		sb.append("            and ct.lang = y.lang 			\n");
		sb.append("  where a.app_cont_id in "+bookList+" 		\n");
		sb.append("  and a.lang = '"+GlovalValue.COUNTRY_CODE+"' and a.app_cont_state = 6 		");

		return sb.toString();
	}

	/**
	 * getData runs on a worker thread and builds a new list. The progress bar opens before it and
	 * closes after it on the UI thread, where the list becomes dataList and the adapter is rebound.
	 */
	private class loadingPage extends AsyncTask<String, Integer, ArrayList<AppAreaListVo>> {
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
			STOProgressBar.open();
	    }

	    @Override
	    protected ArrayList<AppAreaListVo> doInBackground(String... params) {
	        // The String argument that callers pass is not used.
	        return Favorite_Activity.this.getData();
	    }

	    @Override
	    protected void onPostExecute(ArrayList<AppAreaListVo> result) {
	        super.onPostExecute(result);
			// This assignment and the adapter swap run on the UI thread after the worker has
			// finished, so getView never sees a list that is only half built.
			dataList = result;
			adapter = new InnerTextList(Favorite_Activity.this);
			listView.setAdapter(adapter);
			STOProgressBar.close();
	    }

	}

	/**
	 * This wraps the dataList of its creation itself rather than a copy; getView reads the field,
	 * so dataList is replaced only where a new adapter is bound.
	 */
	public class InnerTextList extends ArrayAdapter {

		Activity context;

		public InnerTextList(Activity context) {
			super(context, R.layout.listrow, dataList);
			this.context = context;
		}

		/**
		 * Holds the views of one row and is stored as the row's tag, so a recycled row skips the
		 * first lookups.
		 */
		class InnerItemVo {
			TextView mainContent = null;
			Button list_del_btn;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View item = convertView;
			InnerItemVo listIiemVo;

			if(item == null)
			{
				LayoutInflater inflater = context.getLayoutInflater();
				item = inflater.inflate(R.layout.listrow, null);

				listIiemVo = new InnerItemVo();
				listIiemVo.mainContent = (TextView) item.findViewById(R.id.maincontent);
				listIiemVo.list_del_btn = (Button) item.findViewById(R.id.list_del_btn);

				item.setTag(listIiemVo);
			}
			else
			{
				listIiemVo = (InnerItemVo) item.getTag();
			}
			final AppAreaListVo listvo = dataList.get(position);

			//edit 버튼 클릭시. 각 항목 옆에 삭제 버튼 표시
			if(editModeFlag) {
				// A new listener is set on every bind, capturing listvo for this position, because
				// a recycled row would otherwise keep the listener of the entry it showed before.
				listIiemVo.list_del_btn.setVisibility(View.VISIBLE);

				//삭제 버튼 리스너 추가
				listIiemVo.list_del_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//리스트 삭제 로직 생성
						listRemove(listvo);
					}
				});
			}
			else {
				// Hiding the button in normal mode also hides what a recycled row showed in edit
				// mode.
				listIiemVo.list_del_btn.setVisibility(View.GONE);
			}

			listIiemVo.mainContent = (TextView)item.findViewById(R.id.maincontent);
			listIiemVo.mainContent.setText(listvo.getAppContTitle());

			return item;
		}
		private void listRemove(final AppAreaListVo vo) {
			DebugMgr.log_i("즐겨찾기", "########################### 삭제 로직:");

			// The dialog is built on the parent activity and cannot be cancelled, so the user must
			// press one of its two buttons.
			AlertDialog.Builder alert = new AlertDialog.Builder(Favorite_Activity.this.getParent());
			alert.setMessage(Favorite_Activity.this.getString(R.string.favorite_delete));
			alert.setCancelable(false);
			// The positive button, labelled with alert_cancel, does nothing; the negative button,
			// labelled with alert_ok, performs the delete.
			alert.setPositiveButton(R.string.alert_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			alert.setNegativeButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String table ="";
					// The table follows the current tab, so an entry is removed only from the list
					// being shown, and the LANG condition limits the delete to the current
					// language.
					if(bookmarkModeFlag)  table = "TBL_APP_BOOKMARK";
					else table = "TBL_APP_VISITE";

					// 선택한 항목을 해당 테이블에서 삭제
					ITSDataBaseDAO dao = new ITSDataBaseDAO(getApplicationContext(),0);
					dao.open();
					dao.exec("DELETE FROM "+table+" WHERE APP_CONT_ID = '"+vo.getAppContId()+"' AND LANG = '"+GlovalValue.COUNTRY_CODE+"'");
					DebugMgr.log_d("즐겨찾기","DELETE FROM "+table+" WHERE APP_CONT_ID = '"+vo.getAppContId()+"' AND LANG = '"+GlovalValue.COUNTRY_CODE+"'");
					dao.close();

					//삭제 조작 후에 전체 즐겨찾기 및 화면을 reload 해준다.
					dataList = getData();
					adapter = new InnerTextList(Favorite_Activity.this);
					listView.setAdapter(adapter);
				}
			});
			alert.show();
		}
	}
}
