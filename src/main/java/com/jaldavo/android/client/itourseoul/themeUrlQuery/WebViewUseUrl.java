/*
 * Maps a numeric theme code and the app's current language setting to a fixed mobile web page
 * address. Callers can use contains to check a code against ten accepted codes. getUrl parses the
 * code, reads the language string from LanguageUtil, and picks one of the per-language string
 * fields through a switch. The fields are only read, never reassigned, so calls do not depend on
 * each other. Any language and code pair with no matching field yields an empty string.
 */
package com.jaldavo.android.client.itourseoul.themeUrlQuery;

import com.jaldavo.android.client.Utils.LanguageUtil;

public class WebViewUseUrl {

	/**
	 * These ids follow the order of the five language blocks below, but getUrl matches on the
	 * strings "kr", "en", "jp", "ck" and "cb" instead of these numbers.
	 */
	public static class Language {
		public static final int KR = 0;
		public static final int EN = 1;
		public static final int JP = 2;
		public static final int CK = 3;
		public static final int CB = 4;
	}
	
	// 테마코드별 URL 비교
	private String kr_2301 = "http://m.visitseoul.net/kr/m/article/article.do?_method=list_common&m=1003001003012&targetM=0003001006004"; // 즐거움
	/**
	 * The Korean block has eight codes, with no 2307 or 2309, so getUrl returns "" for those two
	 * codes when the language is "kr".
	 */
	private String kr_2302 = "http://m.visitseoul.net/kr/m/article/article.do?_method=view&m=1003001003015&art_id=52202"; // 만족감
	private String kr_2303 = "http://m.visitseoul.net/kr/m/article/article.do?_method=list_common&m=1003001003001&targetM=0003001006003"; // 맛있음
	private String kr_2305 = "http://m.visitseoul.net/kr/m/article/article.do?_method=list_common&m=1003001003013&targetM=0004009001001"; // 연극 전시
	private String kr_2306 = "http://m.visitseoul.net/kr/m/article/article.do?_method=list_common&m=1003001003002&targetM=0004009001003"; // 뮤지컬 오페라
	private String kr_2308 = "http://m.visitseoul.net/kr/m/article/article.do?_method=list_common&m=1003001003014&targetM=0004009001006"; // 영화
	private String kr_2304 = "http://m.visitseoul.net/kr/m/article/article.do?_method=list_common&m=1003001003004&targetM=0003001006002"; // 쇼핑
	private String kr_2803 = "http://m.visitseoul.net/kr/m/subindex.do?_method=common&m=1004013006001"; // 공연/축제

	// 영문
	private String en_2301 = "http://m.visitseoul.net/en/m/article/article.do?_method=list_common&m=1003001003012&targetM=0004028001001"; // 즐거움
	/**
	 * The English, Japanese and Chinese blocks cover all ten codes that contains accepts. Their
	 * 2305 to 2309 entries point to a separate ticket host, and the Lang value differs per block:
	 * G2001 here, then G2002, G2003 and G2004.
	 */
	private String en_2302 = "http://m.visitseoul.net/en/m/article/article.do?_method=view&m=1003001003015&art_id=52202"; // 만족감
	private String en_2303 = "http://m.visitseoul.net/en/m/article/article.do?_method=list_common&m=1003001003001&targetM=0003001006003"; // 맛있음
	private String en_2304 = "http://m.visitseoul.net/en/m/article/article.do?_method=list_common&m=1003001003004&targetM=0003001006002"; // 쇼핑
	private String en_2305 = "http://ticket.visitseoul.net/uPortal/Mobile/Play/List.asp?Lang=G2001"; //  연극 전시
	private String en_2306 = "http://ticket.visitseoul.net/uPortal/Mobile/Play/List.asp?Lang=G2001&GenreCode=K2"; // 뮤지컬 오페라
	/**
	 * Every 2307 entry carries only GenreCode and no Lang parameter, so the en, jp, ck and cb
	 * values are identical strings.
	 */
	private String en_2307 = "http://ticket.visitseoul.net/uPortal/Mobile/Play/List.asp?GenreCode=K4"; // 콘서트
	private String en_2308 = "http://ticket.visitseoul.net/uPortal/Mobile/Movie/List.asp?Lang=G2001"; // 영화
	private String en_2309 = "http://ticket.visitseoul.net/uPortal/Mobile/Play/SpecialOffersList.asp?Lang=G2001"; // 스페셜 오퍼
	private String en_2803 = "http://m.visitseoul.net/en/m/subindex.do?_method=common&m=1004001021002"; // 연극/콘서트

	// 일본어
	private String jp_2301 = "http://m.visitseoul.net/jp/m/article/article.do?_method=list_common&m=1003001003012&targetM=0003001006004"; // 즐거움
	private String jp_2302 = "http://m.visitseoul.net/jp/m/article/article.do?_method=view&m=1003001003016&art_id=52202"; // 만족감
	private String jp_2303 = "http://m.visitseoul.net/jp/m/article/article.do?_method=list_common&m=1003001003014&targetM=0003001006003"; // 맛있음
	private String jp_2304 = "http://m.visitseoul.net/jp/m/article/article.do?_method=list_common&m=1003001003004&targetM=0003001006002"; // 쇼핑
	private String jp_2305 = "http://ticket.visitseoul.net/uPortal/Mobile/Play/List.asp?Lang=G2002"; // 연극 전시
	private String jp_2306 = "http://ticket.visitseoul.net/uPortal/Mobile/Play/List.asp?Lang=G2002&GenreCode=K2"; // 뮤지컬 오페라
	private String jp_2307 = "http://ticket.visitseoul.net/uPortal/Mobile/Play/List.asp?GenreCode=K4"; // 콘서트
	private String jp_2308 = "http://ticket.visitseoul.net/uPortal/Mobile/Movie/List.asp?Lang=G2002"; // 영화
	private String jp_2309 = "http://ticket.visitseoul.net/uPortal/Mobile/Play/SpecialOffersList.asp?Lang=G2002"; // 스페셜 오퍼
	private String jp_2803 = "http://m.visitseoul.net/jp/m/subindex.do?_method=common&m=1003001013006"; // 연극/콘서트

	// 중국간체
	private String ck_2301 = "http://m.visitseoul.net/ck/m/article/article.do?_method=list_common&m=1003001003012&targetM=0003001006004"; // 즐거움
	private String ck_2302 = "http://m.visitseoul.net/ck/m/article/article.do?_method=view&m=1003001003016&art_id=52202"; // 만족감
	private String ck_2303 = "http://m.visitseoul.net/ck/m/article/article.do?_method=list_common&m=1003001003015&targetM=0003001006003"; // 맛있음
	private String ck_2304 = "http://m.visitseoul.net/ck/m/article/article.do?_method=list_common&m=1003001003004&targetM=0003001006002";
	private String ck_2305 = "http://ticket.visitseoul.net/uPortal/Mobile/Play/List.asp?Lang=G2003"; // 연극 전시
	private String ck_2306 = "http://ticket.visitseoul.net/uPortal/Mobile/Play/List.asp?Lang=G2003&GenreCode=K2"; // 뮤지컬 오페라
	private String ck_2307 = "http://ticket.visitseoul.net/uPortal/Mobile/Play/List.asp?GenreCode=K4"; // 콘서트
	private String ck_2308 = "http://ticket.visitseoul.net/uPortal/Mobile/Movie/List.asp?Lang=G2003"; // 영화
	private String ck_2309 = "http://ticket.visitseoul.net/uPortal/Mobile/Play/SpecialOffersList.asp?Lang=G2003"; // 스페셜 오퍼
	/**
	 * ck_2304 and ck_2803 have no label, but getUrl still maps codes 2304 and 2803 to them under
	 * "ck".
	 */
	private String ck_2803 = "http://m.visitseoul.net/ck/m/subindex.do?_method=common&m=1004013006002";

	// 중국번체
	private String cb_2301 = "http://m.visitseoul.net/cb/m/article/article.do?_method=list_common&m=1003001003012&targetM=0003001006004"; // 즐거움
	private String cb_2302 = "http://m.visitseoul.net/cb/m/article/article.do?_method=view&m=1003001003016&art_id=52202"; // 만족감
	private String cb_2303 = "http://m.visitseoul.net/cb/m/article/article.do?_method=list_common&m=1003001003014&targetM=0003001006003"; // 맛있음
	private String cb_2304 = "http://m.visitseoul.net/cb/m/article/article.do?_method=list_common&m=1003001003004&targetM=0003001006002"; //쇼핑 
	private String cb_2305 = "http://ticket.visitseoul.net/uPortal/Mobile/Play/List.asp?Lang=G2004"; // 연극 전시
	private String cb_2306 = "http://ticket.visitseoul.net/uPortal/Mobile/Play/List.asp?Lang=G2004&GenreCode=K2"; // 뮤지컬 오페라
	private String cb_2307 = "http://ticket.visitseoul.net/uPortal/Mobile/Play/List.asp?GenreCode=K4"; // 콘서트
	private String cb_2308 = "http://ticket.visitseoul.net/uPortal/Mobile/Movie/List.asp?Lang=G2004"; // 영화
	private String cb_2309 = "http://ticket.visitseoul.net/uPortal/Mobile/Play/SpecialOffersList.asp?Lang=G2004"; // 스페셜 오퍼
	private String cb_2803 = "http://m.visitseoul.net/cb/m/subindex.do?_method=common&m=1004013006002";
	
	// 코스 세부 페이지 테마 코드 체크
	public boolean contains(String themeId) {
		// This is a linear scan that stops at the first match. A null themeId makes every
		// equalsIgnoreCase return false, so the result is false and no exception is thrown. The
		// match is exact apart from letter case, so "02301" or " 2301" returns false even though
		// Integer.parseInt would accept "02301".
		boolean result = false;
		String[] themeIdArr = {"2301","2302","2303","2304","2305","2306","2307","2308","2309","2803"};
		for(String _themeId : themeIdArr) {
			if(_themeId.equalsIgnoreCase(themeId)) {
				result = true;
				break;
			} else {
				result = false;
			}
		}
		// A true result does not promise a non-empty URL. For example, contains("2307") is true,
		// but getUrl("2307") under "kr" returns "".
		return result;
	}
	
	// 언어 설정에 따른 URL
	public String getUrl(String themeId) {
		// This empty default is returned whenever no branch or case matches, so callers should
		// check for "" rather than null.
		String url = "";
		// Integer.parseInt throws NumberFormatException for null, empty or non-numeric input such
		// as "23a1", so this method fails before it looks at the language. If contains returned
		// true first, the string is one of the ten digit codes and parses cleanly.
		int themeIdInt = Integer.parseInt(themeId);		
		// LocationSetting() is called again for each else-if until one string matches. If it
		// returns anything other than the five codes, no switch runs and "" is returned.
		if(LanguageUtil.LocationSetting().equals("kr")) {
			// Each switch has no default case, so a parsed code outside a language's list, such as
			// 9999, leaves url as "".
			switch (themeIdInt) {
			case 2301:
				url = kr_2301;
				break;
			case 2302:
				url = kr_2302;
				break;
			case 2303:
				url = kr_2303;
				break;
			case 2304:
				url = kr_2304;
				break;
			case 2305:
				url = kr_2305;
				break;
			case 2306:
				url = kr_2306;
				break;
			case 2308:
				url = kr_2308;
				break;
			case 2803:
				url = kr_2803;
				break;
			}
		} else if(LanguageUtil.LocationSetting().equals("en")) {
			switch (themeIdInt) {
			case 2301:
				url = en_2301;
				break;
			case 2302:
				url = en_2302;
				break;
			case 2303:
				url = en_2303;
				break;
			case 2304:
				url = en_2304;
				break;
			case 2305:
				url = en_2305;
				break;
			case 2306:
				url = en_2306;
				break;
			case 2307:
				url = en_2307;
				break;
			case 2308:
				url = en_2308;
				break;
			case 2309:
				url = en_2309;
				break;
			case 2803:
				url = en_2803;
				break;
			}
		} else if(LanguageUtil.LocationSetting().equals("jp")) {
			switch (themeIdInt) {
			case 2301:
				url = jp_2301;
				break;
			case 2302:
				url = jp_2302;
				break;
			case 2303:
				url = jp_2303;
				break;
			case 2304:
				url = jp_2304;
				break;
			case 2305:
				url = jp_2305;
				break;
			case 2306:
				url = jp_2306;
				break;
			case 2307:
				url = jp_2307;
				break;
			case 2308:
				url = jp_2308;
				break;
			case 2309:
				url = jp_2309;
				break;
			case 2803:
				url = jp_2803;
				break;
			}
		} else if(LanguageUtil.LocationSetting().equals("ck")) {
			switch (themeIdInt) {
			case 2301:
				url = ck_2301;
				break;
			case 2302:
				url = ck_2302;
				break;
			case 2303:
				url = ck_2303;
				break;
			case 2304:
				url = ck_2304;
				break;
			case 2305:
				url = ck_2305;
				break;
			case 2306:
				url = ck_2306;
				break;
			case 2307:
				url = ck_2307;
				break;
			case 2308:
				url = ck_2308;
				break;
			case 2309:
				url = ck_2309;
				break;
			case 2803:
				url = ck_2803;
				break;
			}
		} else if(LanguageUtil.LocationSetting().equals("cb")) {
			switch (themeIdInt) {
			case 2301:
				url = cb_2301;
				break;
			case 2302:
				url = cb_2302;
				break;
			case 2303:
				url = cb_2303;
				break;
			case 2304:
				url = cb_2304;
				break;
			case 2305:
				url = cb_2305;
				break;
			case 2306:
				url = cb_2306;
				break;
			case 2307:
				url = cb_2307;
				break;
			case 2308:
				url = cb_2308;
				break;
			case 2309:
				url = cb_2309;
				break;
			case 2803:
				url = cb_2803;
				break;
			}
		}
		return url;
	}
	
}
