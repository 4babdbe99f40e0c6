/*
 * Shows a list of places for one theme (read from the "ThemeID" extra into the global
 * GlovalValue.THEMEID), lets the user re-sort it by grade, distance or title, and narrow it by
 * choosing categories. onCreate picks one of three layout modes from the parent and theme IDs,
 * then setSearchBar wires the sort buttons, initCategory checks the matching category rows, and
 * buttonInit wires the back and category buttons. Every onResume runs loadingPage, which queries
 * AppAreaListDb off the UI thread and attaches the adapter; closing the category panel runs
 * themeLoading, which queries again with the chosen themes and the last sort order. Two lists are
 * shared by all of this: areaList, which is sorted in place of the query result, and
 * areaList_Temp, a copy kept in query order for title sorting.
 */
package com.jaldavo.android.client.itourseoul.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldavo.android.client.Adapter.AreaDetailList2Adapter;
import com.jaldavo.android.client.Adapter.AreaDetailListAdapter;
import com.jaldavo.android.client.Adapter.CategoryAdapter;
import com.jaldavo.android.client.Utils.DebugMgr;
import com.jaldavo.android.client.Utils.GPSUtil;
import com.jaldavo.android.client.Utils.ITS2Util;
import com.jaldavo.android.client.Utils.ListSectionClass;
import com.jaldavo.android.client.Utils.STOProgressBar;
import com.jaldavo.android.client.application.iTourSeoulApplication;
import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.itourseoul.Info.PR_Image;
import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.itourseoul.Tab.OurActivity;
import com.jaldavo.android.client.itourseoul.Tab.OurGroupActivity;
import com.jaldavo.android.client.sqlite.AppAreaListDb;
import com.jaldavo.android.client.vo.AppAreaListVo;
import com.jaldavo.android.client.vo.CategoryVo;

import java.util.ArrayList;

public class ImageListView_Activity extends OurActivity
{

    /**
     * Layout modes held in listChk. Both "two" modes use the search4/search5 bar, and only
     * TYPE_SEARCH_TWO_BUTTON uses AreaDetailList2Adapter. TYPE_SEARCH_THREE uses the
     * search1..search3 bar. initListView also passes the value 1 of TYPE_SEARCH_TWO_CONTENT to the
     * database as its default query type.
     */
    private final static int TYPE_SEARCH_TWO_CONTENT = 1;
    private final static int TYPE_SEARCH_TWO_BUTTON = 2;
    private final static int TYPE_SEARCH_THREE = 3;

    private RelativeLayout navBar;
    private Button backBtn;
    private Button categoryBtn;
    private TextView title;
    private ListView AreaDetailListView;
    private ListView categoryListView;
    private AreaDetailListAdapter adapter;
    private AreaDetailList2Adapter adapter2;
    private CategoryAdapter categoryAdapter;
    private ArrayList<AppAreaListVo> areaList;
    /**
     * Copy of the query result in database order, taken before areaList is sorted. Title sorting
     * and itemClick2 read from it.
     */
    public ArrayList<AppAreaListVo> areaList_Temp;
    private LinearLayout category;
    /**
     * Static, so one instance's setting is seen by the next. It is true when THEMEID begins with
     * "22". It hides the sort bar and category button and skips the initial reordering.
     */
    public static boolean recommandChk = false;
    /**
     * Static flag, true only when THEMEID is "2401".
     */
    public static boolean subwayChek = false;
    private LinearLayout searchView;
    private String Title;

    String parentId = "";
    /**
     * Last sort the user chose: GlovalValue.ORDER_GRADE, GlovalValue.ORDER_DISTANCE, or 3 for
     * title. It is 0 until a choice is made. themeLoading reuses it as the query type and to pick
     * the sort.
     */
    int saveOrder = 0;
    int listChk = 0;
    /**
     * True only for themes 2101, 2102 and 2103. It makes initListView query with
     * GlovalValue.ORDER_SEOUL_BEST.
     */
    public boolean seoulBestChk = false;
    boolean isFirst = false;

    ProgressDialog progressBar = null;
    private boolean isGpsUpdateSuccess = false;

    private Handler delayHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sto_main_image_list);
        // Static flag that this class sets true only while title order is in effect. It is reset
        // here so a new screen starts out of that state.
        ListSectionClass.useKeyword = false;

        Intent i = getIntent();
        // The ParentID extra must be present, because equals is called on it directly just below.
        parentId = i.getStringExtra("ParentID");
        // THEMEID is a global shared by every screen. It can hold a comma-separated list, and
        // initCategory and the back button rewrite it later.
        GlovalValue.THEMEID = i.getStringExtra("ThemeID");

        AreaDetailListView = (ListView) findViewById(R.id.AreaDetailListView);
        // Parent 3300 gets two extra buttons above the list. Both open this same activity for
        // theme 3301 or 3302.
        if (parentId.equals("3300"))
        {
            GlovalValue.seoul_pr_flag = true;

            RelativeLayout bestFood = (RelativeLayout) findViewById(R.id.bestFood);
            RelativeLayout bestCultural = (RelativeLayout) findViewById(R.id.bestCultural);

            bestFood.setVisibility(View.VISIBLE);
            bestCultural.setVisibility(View.VISIBLE);

            // The list is given new layout params so it sits below bestCultural and is not covered
            // by the two buttons.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);

            lp.addRule(RelativeLayout.BELOW, R.id.bestCultural);

            AreaDetailListView.setLayoutParams(lp);

            bestFood.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent subIntent = new Intent().setClass(ImageListView_Activity.this,
                            ImageListView_Activity.class);
                    subIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NO_HISTORY);
                    // The child's parent becomes this screen's ThemeID extra. The child shows the
                    // two buttons only if that value is "3300", and then hides them again because
                    // its own theme is 3301.
                    subIntent.putExtra("ParentID", getIntent().getStringExtra("ThemeID"));
                    subIntent.putExtra("ThemeID", "3301");
                    subIntent.putExtra("areaTitle", getIntent().getStringExtra("areaTitle"));
                    goNext("TEXT_LIST", subIntent);
                }
            });

            bestCultural.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent subIntent = new Intent().setClass(ImageListView_Activity.this,
                            ImageListView_Activity.class);
                    subIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NO_HISTORY);
                    subIntent.putExtra("ParentID", getIntent().getStringExtra("ThemeID"));
                    subIntent.putExtra("ThemeID", "3302");
                    subIntent.putExtra("areaTitle", getIntent().getStringExtra("areaTitle"));
                    goNext("TEXT_LIST", subIntent);
                }
            });

            // On the screens opened by these two buttons, the buttons would lead back to the same
            // list, so they are hidden.
            if (GlovalValue.THEMEID.equals("3301") || GlovalValue.THEMEID.equals("3302"))
            {
                bestFood.setVisibility(View.GONE);
                bestCultural.setVisibility(View.GONE);
            }
        } else
        {
            GlovalValue.seoul_pr_flag = false;
        }

        // Example of the classification: parent "3000" with theme "2403" first becomes
        // TYPE_SEARCH_TWO_CONTENT, then TYPE_SEARCH_TWO_BUTTON, then TYPE_SEARCH_TWO_CONTENT
        // again. Theme "2401" under any parent ends as TYPE_SEARCH_TWO_BUTTON with subwayChek
        // true. Anything not named here becomes TYPE_SEARCH_THREE.
        if ("3000".equals(parentId) || "2400".equals(parentId) || "2102".equals(GlovalValue.THEMEID)
                || "2103".equals(GlovalValue.THEMEID) || "2104".equals(GlovalValue.THEMEID)
                || "2105".equals(GlovalValue.THEMEID) || "2401".equals(GlovalValue.THEMEID))
        {
            listChk = TYPE_SEARCH_TWO_CONTENT;

            if ("3000".equals(parentId) || "2400".equals(parentId))
            {
                listChk = TYPE_SEARCH_TWO_BUTTON;
                if ("2403".equals(GlovalValue.THEMEID))
                {
                    listChk = TYPE_SEARCH_TWO_CONTENT;
                }
            }

            if ("2401".equals(GlovalValue.THEMEID))
            {
                listChk = TYPE_SEARCH_TWO_BUTTON;
                subwayChek = true;
            } else
            {
                subwayChek = false;
            }
        } else
        {
            listChk = TYPE_SEARCH_THREE;
        }

        // Order matters. setSearchBar must read THEMEID before initCategory rewrites it, and it
        // sets recommandChk, which is read further down in onCreate. buttonInit must run before
        // the visibility changes below, which use categoryBtn.
        setSearchBar();
        initCategory();

        buttonInit();

        // Parent 3300 hides both the sort bar and the category button. Parent 2100 and recommended
        // themes hide only the category button.
        if ("3300".equals(parentId))
        {
            searchView.setVisibility(View.GONE);
            categoryBtn.setVisibility(View.GONE);
        } else if ("2100".equals(parentId))
        {
            categoryBtn.setVisibility(View.GONE);
        } else if (recommandChk)
        {
            categoryBtn.setVisibility(View.GONE);
        }

        Title = getIntent().getStringExtra("areaTitle");
        title.setText(Title);
    }

    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * The hardware back key skips the category-panel handling that the on-screen back button does.
     */
    public void onBackPressed()
    {
        goBack();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The list is queried again and the adapters are rebuilt on every resume, not only on
        // first creation.
        new loadingPage().execute("");
    }

    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Builds the three sort listeners, finds the buttons and bar for the current listChk, and sets
     * initial highlights. It also derives recommandChk and seoulBestChk from THEMEID. listChk must
     * already be set.
     */
    private void setSearchBar()
    {
        DebugMgr.log_d("이미지리스트", " ################## parentId : " + parentId);
        // Sort by grade or count. This listener is attached only to search4 for themes 2102/2103
        // and to search1 in the three-button layout.
        View.OnClickListener orderGrade = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The grade-sorted list is areaList, so clicks must index into areaList through
                // itemClick.
                AreaDetailListView.setOnItemClickListener(itemClick);
                ListSectionClass.useKeyword = false;
                // Which comparison is used depends on the parent: parents 2500, 2700 and 2300 (or
                // theme 2803) sort by count, parent 2100 by best count, and all others by grade.
                if (parentId.equals("2500") || parentId.equals("2700") || parentId.equals("2300")
                        || GlovalValue.THEMEID.equals("2803"))
                {
                    areaList = ITS2Util.orderCount(areaList);
                } else if (parentId.equals("2100"))
                {
                    areaList = ITS2Util.orderSeoulBestCount(areaList);
                } else
                {
                    areaList = ITS2Util.orderGrade(areaList);
                }

                // setSearchBtn puts every button back to its unselected drawable first, and then
                // the chosen button is highlighted below.
                setSearchBtn();
                saveOrder = GlovalValue.ORDER_GRADE;

                // In TYPE_SEARCH_TWO_BUTTON mode the sorted list is kept in areaList, but no
                // adapter is refreshed here.
                if (listChk != TYPE_SEARCH_TWO_BUTTON)
                {
                    if (listChk == TYPE_SEARCH_TWO_CONTENT)
                    {
                        if ("2102".equals(GlovalValue.THEMEID) || "2103".equals(GlovalValue.THEMEID))
                        {
                            search4Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                                    .getResources().getDrawable(R.drawable.tab2_btn07_foc));
                            search5Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                                    .getResources().getDrawable(R.drawable.tab2_btn02));
                            adapter.setAreaList(areaList);
                            adapter.notifyDataSetInvalidated();
                        } else if ("2104".equals(GlovalValue.THEMEID)
                                || "2105".equals(GlovalValue.THEMEID))
                        {
                            search4Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                                    .getResources().getDrawable(R.drawable.tab2_btn01_foc));
                            search5Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                                    .getResources().getDrawable(R.drawable.tab2_btn02));
                            adapter.setAreaList(areaList);
                            adapter.notifyDataSetInvalidated();
                        }
                    } else
                    {
                        if ("2800".equals(parentId))
                        {
                            search1Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                                    .getResources().getDrawable(R.drawable.tab3_btn05_foc));
                        } else if ("2600".equals(parentId))
                        {
                            search1Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                                    .getResources().getDrawable(R.drawable.tab3_btn04_foc));
                        } else
                        {
                            search1Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                                    .getResources().getDrawable(R.drawable.tab3_btn01_foc));
                        }
                        adapter.setAreaList(areaList);
                        adapter.notifyDataSetInvalidated();
                    }
                }
            }
        };

        // Sort by distance. Without GPS the click changes nothing: no sort, no highlight, and
        // saveOrder is left as it was.
        View.OnClickListener orderDistance = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ListSectionClass.useKeyword = false;
                if (GPSUtil.isGpsEnable())
                {
                    areaList = ITS2Util.orderDistance(areaList);
                    setSearchBtn();
                    saveOrder = GlovalValue.ORDER_DISTANCE;

                    // TYPE_SEARCH_TWO_BUTTON is shown through adapter2, and every other mode
                    // through adapter.
                    if (listChk == TYPE_SEARCH_TWO_BUTTON)
                    {
                        search4Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                                .getResources().getDrawable(R.drawable.tab2_btn01_foc));
                        search5Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                                .getResources().getDrawable(R.drawable.tab2_btn02));
                        adapter2.setAreaList(areaList);
                        adapter2.notifyDataSetInvalidated();
                    } else if (listChk == TYPE_SEARCH_TWO_CONTENT)
                    {
                        if ("2102".equals(GlovalValue.THEMEID) || "2103".equals(GlovalValue.THEMEID))
                        {
                            search4Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                                    .getResources().getDrawable(R.drawable.tab2_btn07_foc));
                            search5Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                                    .getResources().getDrawable(R.drawable.tab2_btn02));
                            adapter.setAreaList(areaList);
                            AreaDetailListView.setOnItemClickListener(itemClick);
                            adapter.notifyDataSetInvalidated();
                        } else
                        {
                            search4Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                                    .getResources().getDrawable(R.drawable.tab2_btn01_foc));
                            search5Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                                    .getResources().getDrawable(R.drawable.tab2_btn02));
                            adapter.setAreaList(areaList);
                            AreaDetailListView.setOnItemClickListener(itemClick);
                            adapter.notifyDataSetInvalidated();
                        }
                    } else
                    {
                        // In this branch the search2 button of the three-button bar is
                        // highlighted.
                        if (listChk == TYPE_SEARCH_THREE)
                        {
                            search2Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                                    .getResources().getDrawable(R.drawable.tab2_btn01_foc));
                        } else
                        {
                            search4Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                                    .getResources().getDrawable(R.drawable.tab2_btn01_foc));
                        }
                        adapter.setAreaList(areaList);
                        AreaDetailListView.setOnItemClickListener(itemClick);
                        adapter.notifyDataSetInvalidated();
                    }
                }
            }
        };

        // Sort by title. It starts from areaList_Temp, which is in query order, rather than from
        // areaList.
        View.OnClickListener orderTitle = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                ListSectionClass.useKeyword = true;
                setSearchBtn();
                // 3 is the title value that themeLoading.onPostExecute checks for, so a later
                // category reload also sorts by title.
                saveOrder = 3;

                if (listChk == TYPE_SEARCH_TWO_BUTTON)
                {
                    search4Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                            .getResources().getDrawable(R.drawable.tab2_btn01));
                    search5Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                            .getResources().getDrawable(R.drawable.tab2_btn02_foc));
                    // For country code "cb" the title order comes from ITS2Util.orderCbTitle.
                    // Other codes show areaList_Temp in query order.
                    if (GlovalValue.COUNTRY_CODE.equals("cb"))
                    {
                        adapter2.setAreaList(ITS2Util.orderCbTitle(areaList_Temp));
                    } else
                    {
                        adapter2.setAreaList(areaList_Temp);
                    }

                    adapter2.notifyDataSetInvalidated();
                } else if (listChk == TYPE_SEARCH_TWO_CONTENT)
                {
                    if ("2102".equals(GlovalValue.THEMEID) || "2103".equals(GlovalValue.THEMEID))
                    {
                        search4Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                                .getResources().getDrawable(R.drawable.tab2_btn07));
                        search5Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                                .getResources().getDrawable(R.drawable.tab2_btn02_foc));
                        adapter.setAreaList(areaList_Temp);
                        if (GlovalValue.COUNTRY_CODE.equals("cb"))
                        {
                            adapter.setAreaList(ITS2Util.orderCbTitle(areaList_Temp));
                            // The adapter now shows areaList_Temp, so clicks switch to itemClick2,
                            // which indexes that list.
                            AreaDetailListView.setOnItemClickListener(itemClick2);
                        } else
                        {
                            adapter.setAreaList(areaList_Temp);
                            AreaDetailListView.setOnItemClickListener(itemClick2);
                        }

                        adapter.notifyDataSetInvalidated();
                    } else if ("2104".equals(GlovalValue.THEMEID)
                            || "2105".equals(GlovalValue.THEMEID))
                    {
                        search4Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                                .getResources().getDrawable(R.drawable.tab2_btn01));
                        search5Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                                .getResources().getDrawable(R.drawable.tab2_btn02_foc));
                        if (GlovalValue.COUNTRY_CODE.equals("cb"))
                        {
                            // areaList_Temp is replaced by its sorted form, so itemClick2
                            // positions match the rows shown.
                            areaList_Temp = ITS2Util.orderCbTitle(areaList_Temp);
                            adapter.setAreaList(areaList_Temp);
                            AreaDetailListView.setOnItemClickListener(itemClick2);
                        } else
                        {
                            adapter.setAreaList(areaList_Temp);
                            AreaDetailListView.setOnItemClickListener(itemClick2);
                        }

                        adapter.notifyDataSetInvalidated();
                    }
                } else
                {
                    if (listChk == TYPE_SEARCH_THREE)
                    {
                        search3Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                                .getResources().getDrawable(R.drawable.tab2_btn02_foc));
                    } else
                    {
                        search5Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                                .getResources().getDrawable(R.drawable.tab2_btn02_foc));
                    }

                    if (GlovalValue.COUNTRY_CODE.equals("cb"))
                    {
                        areaList_Temp = ITS2Util.orderCbTitle(areaList_Temp);
                        adapter.setAreaList(areaList_Temp);
                        AreaDetailListView.setOnItemClickListener(itemClick2);
                    } else
                    {
                        adapter.setAreaList(areaList_Temp);
                        AreaDetailListView.setOnItemClickListener(itemClick2);
                    }
                    adapter.notifyDataSetInvalidated();
                }
            }

        };

        // In both two-button modes search4 and search5 live on searchTwoBtnhBar. For themes
        // 2102/2103 search4 sorts by grade and the bar is hidden; otherwise search4 sorts by
        // distance. search5 always sorts by title.
        if (listChk == TYPE_SEARCH_TWO_CONTENT || listChk == TYPE_SEARCH_TWO_BUTTON)
        {
            search4Btn = (Button) findViewById(R.id.search4);
            search5Btn = (Button) findViewById(R.id.search5);

            searchView = (LinearLayout) findViewById(R.id.searchTwoBtnhBar);

            if ("2102".equals(GlovalValue.THEMEID) || "2103".equals(GlovalValue.THEMEID))
            {
                search4Btn.setBackgroundResource(R.drawable.tab3_btn01);
                search4Btn.setOnClickListener(orderGrade);

                searchView.setVisibility(View.GONE);
            } else if ("2104".equals(GlovalValue.THEMEID) || "2105".equals(GlovalValue.THEMEID)
                    || "2401".equals(GlovalValue.THEMEID))
            {
                search4Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                        .getResources().getDrawable(R.drawable.tab2_btn01_foc));
                search5Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                        .getResources().getDrawable(R.drawable.tab2_btn02));

                search4Btn.setOnClickListener(orderDistance);

                searchView.setVisibility(View.VISIBLE);

            } else
            {
                search4Btn.setOnClickListener(orderDistance);
            }
            search5Btn.setOnClickListener(orderTitle);
        } else
        {

            search1Btn = (Button) findViewById(R.id.search1);
            search2Btn = (Button) findViewById(R.id.search2);
            search3Btn = (Button) findViewById(R.id.search3);

            search1Btn.setOnClickListener(orderGrade);
            search2Btn.setOnClickListener(orderDistance);
            search3Btn.setOnClickListener(orderTitle);

            searchView = (LinearLayout) findViewById(R.id.searchThreeBtnhBar);
            searchView.setVisibility(View.VISIBLE);

            // The initial highlight follows GPS: distance when it is on, title when it is off.
            // getAreaList applies the same choice when it orders the first query.
            if (GPSUtil.isGpsEnable())
            {
                search2Btn.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab2_btn01_foc));
                ListSectionClass.useKeyword = false;
            } else
            {
                search3Btn.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab2_btn02_foc));
                ListSectionClass.useKeyword = true;
            }
        }
        // This resets the drawables set just above. The initial highlight is applied again by the
        // UI-thread runnable in getAreaList.
        setSearchBtn();
        if ("3300".equals(parentId))
        {
            searchView.setVisibility(View.GONE);
        }

        // THEMEID must be non-null and at least two characters long, or substring throws. Only the
        // first two characters decide recommandChk; for example, "2205" gives "22", so the bar is
        // hidden.
        String recommand = GlovalValue.THEMEID.substring(0, 2);

        if ("22".equals(recommand))
        {
            searchView.setVisibility(View.GONE);
            recommandChk = true;
        } else
        {
            recommandChk = false;
        }

        // The prefix test is followed by an exact match, so only 2101, 2102 and 2103 set
        // seoulBestChk.
        String seoulBest = GlovalValue.THEMEID.substring(0, 2);
        if ("21".equals(seoulBest))
        {
            if ("2103".equals(GlovalValue.THEMEID) || "2101".equals(GlovalValue.THEMEID)
                    || "2102".equals(GlovalValue.THEMEID))
            {
                seoulBestChk = true;
            } else
            {
                seoulBestChk = false;
            }
        } else
        {
            seoulBestChk = false;
        }
    }

    /**
     * Puts the sort buttons of the current layout back to their unselected drawables. Themes
     * 2102/2103 and 2104/2105 keep search4 highlighted by default, and in the three-button layout
     * search1's drawable depends on the parent. The buttons must already have been found by
     * setSearchBar, because only that method assigns them.
     */
    public void setSearchBtn()
    {
        if (listChk == TYPE_SEARCH_TWO_BUTTON || listChk == TYPE_SEARCH_TWO_CONTENT)
        {
            if ("2102".equals(GlovalValue.THEMEID) || "2103".equals(GlovalValue.THEMEID))
            {
                search4Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                        .getResources().getDrawable(R.drawable.tab2_btn07_foc));
                search5Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                        .getResources().getDrawable(R.drawable.tab2_btn02));
            } else if ("2104".equals(GlovalValue.THEMEID) || "2105".equals(GlovalValue.THEMEID))
            {
                search4Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                        .getResources().getDrawable(R.drawable.tab2_btn01_foc));
                search5Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                        .getResources().getDrawable(R.drawable.tab2_btn02));
            } else
            {
                search4Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                        .getResources().getDrawable(R.drawable.tab2_btn01));
                search5Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                        .getResources().getDrawable(R.drawable.tab2_btn02));
            }

        } else
        {
            if ("2800".equals(parentId))
            {
                search1Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                        .getResources().getDrawable(R.drawable.tab3_btn05));
            } else if ("2600".equals(parentId))
            {
                search1Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                        .getResources().getDrawable(R.drawable.tab3_btn04));
            } else
            {
                search1Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                        .getResources().getDrawable(R.drawable.tab3_btn01));
            }
            search2Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                    .getResources().getDrawable(R.drawable.tab2_btn01));
            search3Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                    .getResources().getDrawable(R.drawable.tab2_btn02));
        }
    }

    /**
     * Finds the title bar views and sends both buttons to AreaListOnClickListener. For theme 2401
     * the category button gets a route-map look, and that listener opens SubWay_Activity for it.
     */
    private void buttonInit()
    {
        navBar = (RelativeLayout) findViewById(R.id.navBar);
        backBtn = (Button) findViewById(R.id.backBtn);
        categoryBtn = (Button) findViewById(R.id.categoryBtn);
        title = (TextView) findViewById(R.id.title);

        backBtn.setOnClickListener(AreaListOnClickListener);
        categoryBtn.setOnClickListener(AreaListOnClickListener);

        if ("2401".equals(GlovalValue.THEMEID))
        {
            // The route-map drawable matches what the category button does for theme 2401.
            categoryBtn.setBackgroundResource(R.drawable.btn_routemap_selector);
        }
    }

    /**
     * Fills the hidden category panel with a multiple-choice list from CategoryAdapter and checks
     * the rows whose theme IDs appear in THEMEID. THEMEID itself is rewritten as a side effect.
     */
    private void initCategory()
    {
        category = (LinearLayout) findViewById(R.id.category);
        category.setVisibility(View.GONE);
        categoryListView = (ListView) category.findViewById(R.id.categoryListView);
        categoryAdapter = new CategoryAdapter(this, GlovalValue.COUNTRY_CODE, parentId);
        categoryListView.setAdapter(categoryAdapter);
        categoryListView.setItemsCanFocus(false);
        categoryListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        categoryListView.setOnItemClickListener(categoryItemClick);

        DebugMgr.log_d("이미지리스트", " ################## parentId : " + parentId);
        boolean categoryIdMutil = false;
        String[] spCategoryId = null;

        // A comma means several theme IDs were passed. They are split once here, so rewriting
        // THEMEID inside the loop does not change what is matched.
        if (GlovalValue.THEMEID.indexOf(",") != -1)
        {
            categoryIdMutil = true;
            spCategoryId = GlovalValue.THEMEID.split(",");
        }

        for (int i = 0; i < categoryAdapter.getCount(); i++)
        {
            CategoryVo vo = categoryAdapter.categoryList.get(i);
            DebugMgr.log_d("이미지리스트", " ################## vo.getAppThemeId() : "
                    + vo.getAppThemeId() + "-" + vo.getAppThemeTitle());

            if (categoryIdMutil)
            {
                for (int ii = 0; ii < spCategoryId.length; ii++)
                {
                    // Each row is unchecked when it fails the first ID and checked when it matches
                    // any ID. Example with IDs [2102, 2104] and row 2104: it is unchecked at ii=0
                    // and then checked at ii=1.
                    if (spCategoryId[ii].equals(vo.getAppThemeId()))
                    {
                        categoryListView.setItemChecked(i, true);
                        // Each match overwrites THEMEID, so after the loop it holds only the last
                        // matching row's ID plus a comma. For example, "2102,2104" becomes
                        // "2104,".
                        GlovalValue.THEMEID = vo.getAppThemeId() + ",";
                    } else if (ii == 0)
                    {
                        categoryListView.setItemChecked(i, false);
                    }
                }
            } else
            {
                //하나일때
                if (GlovalValue.THEMEID.equals(vo.getAppThemeId()))
                {
                    categoryListView.setItemChecked(i, true);
                    GlovalValue.THEMEID = vo.getAppThemeId() + ",";
                } else
                {
                    categoryListView.setItemChecked(i, false);
                }
            }
        }

        // This removes the trailing comma added by a match. For example, "2104," becomes "2104",
        // and a single unmatched ID with no comma is left as it is.
        if (GlovalValue.THEMEID.indexOf(",") != -1)
        {
            GlovalValue.THEMEID = GlovalValue.THEMEID.substring(0, GlovalValue.THEMEID.length() - 1);
        }
    }

    /**
     * Runs on loadingPage's worker thread. It queries the database, keeps a query-order copy in
     * areaList_Temp, and posts a UI-thread runnable that highlights the default sort button and
     * reorders areaList. The list returned is the one assigned before that runnable runs.
     */
    private ArrayList<AppAreaListVo> getAreaList(String mthemeId, int type)
    {
        AppAreaListDb aDb = new AppAreaListDb();

        // The two branches load data the same way. They differ only in the default order: with
        // GPS, distance (or best count for themes 2102/2103); without it, title (or grade for
        // themes 2102/2103).
        if (GPSUtil.isGpsEnable())
        {

            areaList = aDb.imageList(mthemeId, type);

            // The copy is taken before any sorting, so title mode and itemClick2 always see the
            // database order.
            areaList_Temp = new ArrayList<AppAreaListVo>();

            for (int i = 0; i < areaList.size(); i++)
            {
                areaList_Temp.add(areaList.get(i));
            }

            // The buttons are touched from the worker thread, so this work has to run on the UI
            // thread. The reordered areaList reaches adapter through loadingPage.onPostExecute,
            // which passes the field to setAreaList again.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Recommended themes keep the order they were queried in with ORDER_ORDER.
                    if (!recommandChk)
                    {
                        if (listChk == TYPE_SEARCH_TWO_BUTTON)
                        {
                            search4Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                                    .getResources()
                                    .getDrawable(R.drawable.tab2_btn01_foc));
                            areaList = ITS2Util.orderDistance(areaList);
                        } else if (listChk == TYPE_SEARCH_TWO_CONTENT)
                        {
                            if ("2102".equals(GlovalValue.THEMEID)
                                    || "2103".equals(GlovalValue.THEMEID))
                            {
                                search4Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                                        .getResources()
                                        .getDrawable(R.drawable.tab2_btn07_foc));
                                areaList = ITS2Util.orderSeoulBestCount(areaList);
                            } else if ("2104".equals(GlovalValue.THEMEID)
                                    || "2105".equals(GlovalValue.THEMEID))
                            {
                                search4Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                                        .getResources()
                                        .getDrawable(R.drawable.tab2_btn01_foc));
                                search5Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                                        .getResources()
                                        .getDrawable(R.drawable.tab2_btn02));
                                areaList = ITS2Util.orderDistance(areaList);
                            }
                        } else
                        {
                            search2Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                                    .getResources()
                                    .getDrawable(R.drawable.tab2_btn01_foc));
                            areaList = ITS2Util.orderDistance(areaList);
                        }
                    }
                }
            });

        } else
        {

            areaList = aDb.imageList(mthemeId, type);

            areaList_Temp = new ArrayList<AppAreaListVo>();

            for (int i = 0; i < areaList.size(); i++)
            {
                areaList_Temp.add(areaList.get(i));
            }

            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (!recommandChk)
                    {
                        if (listChk == TYPE_SEARCH_TWO_BUTTON)
                        {
                            search5Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                                    .getResources()
                                    .getDrawable(R.drawable.tab2_btn02_foc));
                            areaList = ITS2Util.orderTitle(areaList);
                        } else if (listChk == TYPE_SEARCH_TWO_CONTENT)
                        {
                            if ("2102".equals(GlovalValue.THEMEID)
                                    || "2103".equals(GlovalValue.THEMEID))
                            {
                                search4Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                                        .getResources()
                                        .getDrawable(R.drawable.tab2_btn07_foc));
                                areaList = ITS2Util.orderGrade(areaList);
                            } else if ("2104".equals(GlovalValue.THEMEID)
                                    || "2105".equals(GlovalValue.THEMEID))
                            {
                                search4Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                                        .getResources()
                                        .getDrawable(R.drawable.tab2_btn01));
                                search5Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                                        .getResources()
                                        .getDrawable(R.drawable.tab2_btn02_foc));
                                areaList = ITS2Util.orderTitle(areaList);
                            }
                        } else
                        {
                            search3Btn.setBackgroundDrawable(iTourSeoulApplication.sharedApplication()
                                    .getResources()
                                    .getDrawable(R.drawable.tab2_btn02_foc));
                            areaList = ITS2Util.orderTitle(areaList);
                        }
                    }

                }
            });
        }

        return areaList;
    }

    /**
     * Chooses the query type and builds the adapter that fits listChk. recommandChk takes priority
     * over seoulBestChk; if neither is set, the type is 1.
     */
    private void initListView()
    {
        int type = TYPE_SEARCH_TWO_CONTENT;
        if (recommandChk)
        {
            type = GlovalValue.ORDER_ORDER;
        } else if (seoulBestChk)
        {
            type = GlovalValue.ORDER_SEOUL_BEST;
        }
        // Only one adapter is created for each mode. The other stays null, so code that runs in a
        // given mode must use the matching one.
        if (listChk == TYPE_SEARCH_TWO_BUTTON)
        {
            adapter2 = new AreaDetailList2Adapter(this, getAreaList(GlovalValue.THEMEID, type));
        } else
        {
            adapter = new AreaDetailListAdapter(this, getAreaList(GlovalValue.THEMEID, type));
        }
        if (listChk == TYPE_SEARCH_TWO_CONTENT || listChk == TYPE_SEARCH_THREE)
        {
            AreaDetailListView.setOnItemClickListener(itemClick);
        }
    }

    /**
     * Only the group that setSearchBar finds for the current listChk is assigned: search4/search5
     * or search1..search3. The others stay null.
     */
    Button search1Btn, search2Btn, search3Btn, search4Btn, search5Btn;

    /**
     * The back button first closes an open category panel and reloads with the checked themes.
     * Otherwise it leaves the screen. The category button opens the panel, or for theme 2401 opens
     * SubWay_Activity.
     */
    View.OnClickListener AreaListOnClickListener = new View.OnClickListener()
    { //버튼 이벤트
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.backBtn:
                    if (category.getVisibility() == View.VISIBLE)
                    {
                        category.setVisibility(View.GONE);
                        categoryBtn.setVisibility(View.VISIBLE);
                        AreaDetailListView.setVisibility(View.VISIBLE);
                        // Joins the checked rows' theme IDs. For example, rows 2102 and 2104 give
                        // "2102, 2104, ", and removing the last comma leaves "2102, 2104 ". With
                        // nothing checked the result is "".
                        StringBuffer st = new StringBuffer();
                        for (int i = 0; i < categoryAdapter.getCount(); i++)
                        {
                            if (categoryListView.isItemChecked(i))
                            {
                                st.append(categoryAdapter.getThemeId(i)).append(", ");
                            }
                        }
                        if (st.length() != 0)
                        {
                            st.deleteCharAt(st.lastIndexOf(","));
                        }

                        GlovalValue.THEMEID = st.toString();

                        themeLoading themeLoading = new themeLoading();

                        // In recommended mode the reload keeps the query order instead of
                        // re-sorting by the last button pressed.
                        if (recommandChk)
                        {
                            saveOrder = GlovalValue.ORDER_ORDER;
                        }

                        themeLoading.execute("");

                    } else
                    {
                        if (GlovalValue.returnAreaList)
                        {
                            // The tab host must be an OurGroupActivity. TextList_Activity is
                            // started under the id "TabArea", and its window replaces this view
                            // with a fade-in.
                            OurGroupActivity parentActivity = (OurGroupActivity)getParent();

                            Intent subIntent = new Intent(ImageListView_Activity.this,
                                    TextList_Activity.class);
                            subIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_NO_HISTORY);

                            Window subActivity = parentActivity.getLocalActivityManager()
                                    .startActivity("TabArea", subIntent);
                            View view = subActivity.getDecorView();
                            Animation animation = AnimationUtils.loadAnimation(
                                    ImageListView_Activity.this, R.anim.fade_in);
                            view.setAnimation(animation);

                            parentActivity.changeView(view);
                        } else
                        {
                            goBack();
                        }
                    }
                    break;
                case R.id.categoryBtn:
                    if ("2401".equals(GlovalValue.THEMEID))
                    {
                        Intent openSub = new Intent().setClass(ImageListView_Activity.this,
                                SubWay_Activity.class);
                        openSub.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NO_HISTORY);
                        goNext("PoiDetail", openSub);
                    } else
                    {
                        categoryBtn.setVisibility(View.GONE);
                        category.setVisibility(View.VISIBLE);
                        AreaDetailListView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * Opens the item at the clicked position in areaList. It fits only while the adapter shows
     * areaList in the same order. Items of type "I" open PR_Image, and all others open
     * Poi_Detail_Activity.
     */
    AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener()
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
        {
            String chk = areaList.get(position).getAppContType();

            if ("I".equals(chk))
            {
                Intent subI = new Intent().setClass(ImageListView_Activity.this,
                        PR_Image.class);
                subI.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY);
                subI.putExtra("contId", areaList.get(position).getAppContId());
                subI.putExtra("areaTitle", Title);
                goNext("PoiDetail", subI);
            } else
            {
                // adapter is read here, so this path expects one of the modes that use
                // AreaDetailListAdapter.
                if (!adapter.isEmpty())
                {

                    Intent subD = new Intent().setClass(ImageListView_Activity.this,
                            Poi_Detail_Activity.class);
                    subD.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY);
                    subD.putExtra("contId", areaList.get(position).getAppContId());
                    subD.putExtra("contTitle", areaList.get(position).getAppContTitle());
                    subD.putExtra("contDistance",
                            String.valueOf(areaList.get(position).getAreaDistance()));
                    subD.putExtra("contCategory", areaList.get(position).getAppThemeTitle());
                    subD.putExtra("areaTitle", Title);
                    subD.putExtra("ParentID", parentId);

                    goNext("PoiDetail", subD);
                }
            }
        }
    };

    /**
     * Same as itemClick, but it indexes areaList_Temp, which is the list shown after a title sort.
     */
    AdapterView.OnItemClickListener itemClick2 = new AdapterView.OnItemClickListener()
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            String chk = areaList_Temp.get(position).getAppContType();

            if ("I".equals(chk))
            {
                Intent subI = new Intent().setClass(ImageListView_Activity.this,
                        PR_Image.class);
                subI.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY);
                subI.putExtra("contId", areaList_Temp.get(position).getAppContId());
                subI.putExtra("areaTitle", Title);
                goNext("PoiDetail", subI);
            } else
            {
                if (!adapter.isEmpty())
                {

                    Intent subD = new Intent().setClass(ImageListView_Activity.this,
                            Poi_Detail_Activity.class);
                    subD.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY);
                    subD.putExtra("contId", areaList_Temp.get(position).getAppContId());
                    subD.putExtra("contTitle", areaList_Temp.get(position).getAppContTitle());
                    subD.putExtra(
                            "contDistance",
                            String.valueOf(areaList_Temp.get(position)
                                    .getAreaDistance()));
                    subD.putExtra("contCategory", areaList_Temp.get(position).getAppThemeTitle());
                    subD.putExtra("areaTitle", Title);
                    subD.putExtra("ParentID", parentId);

                    goNext("PoiDetail", subD);
                }
            }
        }
    };

    /**
     * Row 0 acts as "select all". Checking it checks every row, and unchecking it clears every
     * row. Other rows toggle on their own through the multiple-choice mode.
     */
    AdapterView.OnItemClickListener categoryItemClick = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            if (position == 0)
            {
                if (categoryListView.isItemChecked(0))
                {
                    for (int i = 0; i < categoryAdapter.getCount(); i++)
                    {
                        categoryListView.setItemChecked(i, true);
                    }
                } else
                {
                    for (int i = 0; i < categoryAdapter.getCount(); i++)
                    {
                        categoryListView.setItemChecked(i, false);
                    }
                }
            }
        }
    };

    /**
     * Reloads the list after the category panel closes. It queries with the new THEMEID using
     * saveOrder as the type, then re-sorts to match the last sort button.
     */
    private class themeLoading extends AsyncTask<String, Integer, String>
    {
        protected void onPreExecute()
        {
            super.onPreExecute();
            STOProgressBar.open();
        }

        protected String doInBackground(String... arg0)
        {
            AppAreaListDb aDb = new AppAreaListDb();

            // saveOrder is passed as the query type. For example, it is GlovalValue.ORDER_ORDER in
            // recommended mode, or 0 if no sort was chosen yet.
            areaList = aDb.imageList(GlovalValue.THEMEID, saveOrder);

            return null;
        }

        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);

            // The query-order copy is refreshed before sorting, so a later title sort starts from
            // the new themes.
            areaList_Temp = new ArrayList<AppAreaListVo>(areaList);

            // Any saveOrder other than grade, distance or 3 leaves the query order unchanged. This
            // covers the initial 0 and ORDER_ORDER.
            if (saveOrder == GlovalValue.ORDER_GRADE)
            {
                areaList = ITS2Util.orderGrade(areaList);
            } else if (saveOrder == GlovalValue.ORDER_DISTANCE)
            {
                areaList = ITS2Util.orderDistance(areaList);
            } else if (saveOrder == 3)
            {
                areaList = ITS2Util.orderTitle(areaList);
            }

            if (listChk == TYPE_SEARCH_TWO_BUTTON)
            {
                adapter2.setAreaList(areaList);
                adapter2.notifyDataSetInvalidated();
            } else
            {
                adapter.setAreaList(areaList);
                adapter.notifyDataSetInvalidated();
                // The list shown is areaList again, even after a title sort, so clicks go back to
                // itemClick.
                AreaDetailListView.setOnItemClickListener(itemClick);
            }

            STOProgressBar.close();
        }
    }

    /**
     * Runs on every resume. initListView does the query on the worker thread, and the adapter is
     * attached to the list here on the UI thread.
     */
    private class loadingPage extends AsyncTask<String, Integer, String>
    {
        protected void onPreExecute()
        {
            super.onPreExecute();
            STOProgressBar.open();
        }

        @Override
        protected String doInBackground(String... arg0)
        {
            initListView();
            return null;
        }

        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);

            if (listChk == TYPE_SEARCH_TWO_BUTTON)
            {
                AreaDetailListView.setAdapter(adapter2);
            } else
            {
                // This passes the field again because getAreaList's UI-thread runnable may have
                // replaced areaList with a reordered list after the adapter was built.
                adapter.setAreaList(areaList);
                AreaDetailListView.setAdapter(adapter);
            }
            // TYPE_SEARCH_TWO_BUTTON gets no item click listener from this class.
            if (listChk == TYPE_SEARCH_TWO_CONTENT || listChk == TYPE_SEARCH_THREE)
            {
                AreaDetailListView.setOnItemClickListener(itemClick);
            }

            STOProgressBar.close();
        }
    }
}
