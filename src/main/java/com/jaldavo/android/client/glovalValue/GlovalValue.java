package com.jaldavo.android.client.glovalValue;

import android.os.Environment;
import android.widget.FrameLayout;

/**
 * The non-final fields are shared mutable state for the whole process, so a change is seen by
 * every reader.
 */
public class GlovalValue {

	/**
	 * TStore application 여부
	 */
	public static boolean isTstoreApk = false;
	/**
	 * This flag starts true, unlike the other boolean flags.
	 */
	public static boolean isTransInfo = true;

	/**
	 * 언어코드 - 영문
	 */
	public static final String EN = "en";

	/**
	 * 언어코드 - 한국문
	 */
	public static final String KR = "kr";

	/**
	 * 배경색 설정 키
	 */
	public final static String BG_COLOR_KEY = "bg_color_key";
	/**
	 * Holds BG_RED or BG_BLUE; the default 0 is BG_RED.
	 */
	public static int bg_color = 0;
	/**
	 * red 배경색
	 */
	public final static int BG_RED = 0;
	/**
	 * blue 배경색
	 */
	public final static int BG_BLUE = 1;

	/**
	 * 국가코드
	 */
	public static String COUNTRY_CODE = KR;

	/**
	 * Area code
	 */
	public static final String AREA_CODE = "areaCode";
	/**
	 * Area Id
	 */
	public static final String AREA_ID = "areaID";
	/**
	 * Area list Grade
	 */
	public static final String AREA_LIST_GRADE_ALL = "1,2,3,4,5";

	/**
	 * Area Title
	 */
	public static final String AREA_TITLE = "areaTitle";

	/**
	 * Area Comment
	 */
	public static final String AREA_COMMENT = "areaComment";

	/**
	 * Area Detail List Tag
	 */
	public static final String AREA_DETAIL_LIST = "AreaDetailList";

	/**
	 * Parent ID
	 */
	public static final String PARENT_ID = "ParentID";

	/**
	 * Area Detail View Tag
	 */
	public static final String POI_DETAIL = "PoiDetail";
	/**
	 * 즐겨찾기의 contId
	 */
	public static final String CONT_ID = "contId";

	/**
	 * 즐겨찾기의 contTitle
	 */
	public static final String CONT_TITLE = "contTitle";

	/**
	 * 권역별 상세 정보 카테고리
	 */
	public static final String CONT_CATEGORY = "contCategory";

	/**
	 * 즐겨찾기의 contDistance
	 */
	public static final String CONT_DISTANCE = "contDistance";

	/**
	 * Tab Main
	 */
	public static final String TAB_MAIN = "TabMain";

	/**
	 * Tab Area
	 */
	public static final String TAB_AREA = "TabArea";

	/**
	 * Tab Search
	 */
	public static final String TAB_SEARCH = "TabSearch";

	/**
	 * Tab Favorite
	 */
	public static final String TAB_FAVORITE = "TabFavorite";

	/**
	 * Tab My Poi
	 */
	public static final String TAB_MY_POI = "TabMyPoi";

	/**
	 * Annex Text list
	 */
	public static final String TEXT_LIST = "TEXT_LIST";

	/**
	 * Annex Image list
	 */
	public static final String IMAGE_LIST = "IMAGE_LIST";

	/**
	 * Annex PR Image
	 */
	public static final String PR_IMAGE = "PR_IMAGE";

	/**
	 * Annex Information
	 */
	public static final String INFORMATION = "INFORMATION";

	/**
	 * Annex Thumbnail path
	 */
	public static final String thumnailsPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/.iTourSeoul/imgselect_th/";

	/**
	 * Annex Image path
	 */
	public static final String imagePath 	= Environment.getExternalStorageDirectory().getAbsolutePath()+"/.iTourSeoul/image/";

	/**
	 * Main Tab 카펫 위치설정시 필요한 값
	 */
	public static FrameLayout tapFrame;
	/**
	 * Area numbers run 1 to 10, with Other last.
	 */
	public static final int Gwanghwamun = 1;
	public static final int Daehakro = 2;
	public static final int Myeongdong = 3;
	public static final int Insadong = 4;
	public static final int Apgujeong = 5;
	public static final int Shinchon = 6;
	public static final int Gangnam = 7;
	public static final int Itaewon = 8;
	public static final int Cheonggyecheon = 9;
	public static final int Other = 10;
	/**
	 * 0 lies outside the area range and matches the default of selectAreaId.
	 */
	public static final int SEOUL_MAP = 0;

	/**
	 * SearchResultActivity 정렬시 필요한 값
	 *
	 */
	public static final int ORDER_DISTANCE = 1;
	/**
	 * No constant uses 2, so these order values are not contiguous.
	 */
	public static final int ORDER_LANG = 3;
	public static final int ORDER_GRADE = 4;
	public static final int ORDER_ORDER = 5;
	public static final int ORDER_SEOUL_BEST = 6;

	/**
	 * Theme title
	 *
	 */
	public static final String TITLE_THEME   = "titletheme";

	/**
	 * ThemeActivity Theme ID를 return 한다.
	 */
	public static final String THEME_ID = "ThemeID";

	/**
	 * 검색 모듈의 테마 id 값 - 읽기 부분만 있고 쓰기부분은 없음
	 */
	public static final int DINING 			= 1;
	/**
	 * DINING and HOTELS match the string codes SELECT_DINING "1" and SELECT_HOTEL "4".
	 */
	public static final int ATTRACTIONS 		= 2;
	public static final int PARKS_AND_MOUNTAINS = 3;
	public static final int HOTELS 			= 4;
	public static final int EVENTS			= 5;
	public static final int SUBWAY 			= 6;
	public static final int USEFUL_TIPS 		= 7;
	public static final int USEFUL_NUMBERS 	= 8;
	public static final int SHOPPING 		= 9;
	public static final int SPECIALS 		= 10;
	public static final int ITINERARIES 		= 11;
	public static final int VIDEOS 			= 12;

	/**
	 * LocaleMenuActivity에서 선택된 Item명
	 */
	public static final String SELECT_THEME_ITEM = "selectThemeItem";

	/**
	 * LocaleMenuActivity에서 선택된 Theme Name
	 */
	public static final String SELECT_THEME_NAME = "selectThemeName";

	/**
	 * LocaleMenuActivity에서 선택된 Grade
	 */
	public static final String SELECT_GRADE = "selectGrade";

	/**
	 * LocaleMenuActivity에서 선택된 Area
	 */
	public static final String SELECT_AREA = "selectArea";

	/**
	 * 맛집 = 1
	 */
	public static final String SELECT_DINING 		= "1";

	/**
	 * 호텔 = 4
	 */
	public static final String SELECT_HOTEL 		= "4";

	/**
	 * 0 = ALL
	 */
	public static final String SELECT_ALL 			= "0";

	public static int count = 0;
	public static int themeCount = 0;

	/**
	 * Area ID
	 */
	public static int selectAreaId = 0;

	/**
	 * Area Code
	 */
	public static String selectAreaCode = "0";

	/**
	 * Seoul Map 선택 여부
	 */
	public static boolean selectSeoulMap = false;

	/**
	 * Return To Area List
	 */
	public static boolean returnAreaList = false;

	/**
	 * Theme ID
	 */
	public static String THEMEID = "";

	/**
	 * SNS에서 넘어오는 Address
	 */
	public static String snsAddr = "SNS_Address";

	/**
     * AR Activity에서 돌아온 경우에 대한 체크
     */
    public static boolean goArActivity = false;

    /**
     * AR 서비스에서 현재 보여지는 아이템의 위치를 전달
     */
    public static int currentIndex = -1;

    /**
     * Device ID
     */
    public static String DEIVCE_ID = "";


    /**
     * 현재 Activity가 PoiDetailViewActivity인지
     */
    public static boolean inPoiDetail = false;
    /**
     * map 탭이 build 개념임
     */
    public static boolean startMapView = false;
    /**
     * gps 팝업 밸럿이 show 된지
     */
    public static boolean alertGpsPopupFlag = false;

    /**
     * These codes are strings, so they must be compared with equals, not ==.
     */
    public static final String SEOUL_PR = "3300";
    public static final String RECOMMEND_TOUR = "2100";
    public static final String KOREA_TOUR_BEST = "2101";  //대한민국&베스트
    public static final String KOREA_FOOD_BEST = "2102";  //대한민국&베스트
    public static final String KOREA_RECOMMENDED_COURSE = "2106";  //대한민국 추천 코스 코드
    public static final String KOREA_RECOMMENDED_FOOD = "2105";  //대한민국 추천 푸드 코드
    public static final String WORLD_CULTURAL = "2104";  //세계 문화 유산 본사 추가 코드
    public static final String KOREA_CULTURE_BEST = "2103";  //본사 임시 대한민국 문화 유산 & 베스트
    public static final String BEST_FOOD = "3301";  //본사 임시 베스트 푸드
    public static final String BEST_CULTURAL = "3302";  //본사 임시 세계 문화 유산 &베스트
    public static final String RECOMMAND_COURSE = "2200";
    /**
     * Same value as KOREA_RECOMMENDED_COURSE, so the two cannot be told apart, and a string switch
     * cannot list both.
     */
    public static final String RECOMMAND_COURSE2 = "2106";
    /**
     * These codes have five digits, while the other codes here have four.
     */
    public static final String RECOMMAND_COURSE2_1 = "22010";
    public static final String RECOMMAND_COURSE2_2 = "22020";
    public static final String RECOMMAND_COURSE2_3 = "22030";
    public static final String RECOMMAND_THEME_ID = "2600";  //장소 추천 테마 01 - 추천 코드
    public static final String SHOPPING_THEME_ID = "2700";   //쇼핑 공간 -test 중 - 쇼핑 코드
    public static final String HOTELS_THEME_ID = "2800";   //test 중 - 호텔
    public static final String METRO_THEME_ID = "2401";   //test 중 - 지하철 메트로
    public static final String TRANS_THEME_ID="3700";//test data 표시

    /**
     * This is a key name, not the message text.
     */
    public final static String TWITTER_MESSAGE = "twitterMessage";
    /**
     * A string code, distinct from the int ATTRACTIONS value 2.
     */
    public final static String ATTRACTIONS_THEME_ID = "2500";

    public static final String BANK_THEME_ID="3004";

    // [ start : 실시간 택시 견적 기능
    public static final String TAXI_CONT_ID = "3437";	// Test ID
    /**
     * Falls in the same 24xx range as TRAFFIC_THEME_ID and METRO_THEME_ID.
     */
    public static final String TAXI_THEME_ID ="2403";
    public static final String RESERVATION ="3600";

    //예약(실시간 정보)
    public static final String FESTIVAL ="2300"; //축제공연 실시간 정보
    public static final String FIRE_FESTIVAL ="3900"; //소방방재축제 실시간 정보
    public static final String TOUR_THEME_ID ="3000"; //일반 관광 정보(밤도깨비 야시장과 동일한(운영시간, 남은 시간)
    /**
     * Each real-time code here differs from the others, so they can be matched one by one.
     */
    public static final String POP_AREA ="3500"; //서울시 인구 밀집 정보
     //현재위치 이동에 대한 플레그 값
    public static boolean seoul_pr_flag=false;

    public static final String TRAFFIC_THEME_ID = "2400"; //교통센터 코드

    public static final String SEOUL_TEXI_THEME_ID = "3800"; //택시승차 지점 코드

    // ] end
    //MAP View 에서 Main View로 이동시 필요한 값
    public static boolean IS_MYPOI = false;
    //시작시 마지막 위치값 저장을 위해
    public static final String SAVE_LATITUDE = "saveLatitude";
    /**
     * This and SAVE_LATITUDE are storage key names, not coordinates.
     */
    public static final String SAVE_LONGITUDE = "saveLongitude";
    /**
     * Starts null, so readers must handle null before comparing.
     */
    public static String selectMainIconId = null;

    /**
     * This is a key name.
     */
    public static final String SEARCH_RESULT = "SearchResult";

    /**
     *조건 밸럿 on/off
     */
    public static boolean saveLogFlag = false;
}
