/*
 * Registers the category labels for five language keys when an instance is built. Each label
 * carries a numeric id, a display name, an icon path and a hex value, and is handed to the
 * inherited loadCategoryLabel under its language key. The empty key holds English names; "ko",
 * "ja", "zh-Hans" and "zh-Hant" hold translations. Every key gets the same ten icon paths in the
 * same order, so a category is added or removed by touching all five blocks.
 */
package com.jaldavo.android.client.startup;

import com.jaldavo.android.client.data.CategoryLabel;

/**
 * All work happens in the constructor, so creating an Init is what loads the labels; there is no
 * separate load call to make afterwards.
 */
public class Init extends AbstractInit {

	/**
	 * Makes fifty loadCategoryLabel calls, ten per language key, in default, Korean, Japanese,
	 * Simplified Chinese and Traditional Chinese order.
	 */
	public Init() {
		
		// English names are registered under the empty key rather than under a language code like
		// the other four blocks.
		loadCategoryLabel("", new CategoryLabel(824, "NCI", "Tourist Attraction", null, "images/icons/cityofseoul/TouristAttraction.png", 0xFF964CED));
		// The Event label uses Exhibition.png in every block, so renaming that icon file affects
		// all five languages at once.
		loadCategoryLabel("", new CategoryLabel(825, "NCI", "Event", null, "images/icons/cityofseoul/Exhibition.png", 0xFF666BF4));
		loadCategoryLabel("", new CategoryLabel(826, "NCI", "Lodging", null, "images/icons/cityofseoul/Lodging.png", 0xFF512D7F));
		// Ids in a block are not consecutive (827, 830, 832 and 834 are skipped here), so an id
		// cannot be worked out from a category's position in the list.
		loadCategoryLabel("", new CategoryLabel(828, "NCI", "Dining", null, "images/icons/cityofseoul/Dining.png", 0xFFCF1B62));
		// Shopping points at Shopping2.png in every block, not at a file named after the label.
		loadCategoryLabel("", new CategoryLabel(829, "NCI", "Shopping", null, "images/icons/cityofseoul/Shopping2.png", 0xFFFF9436));
		loadCategoryLabel("", new CategoryLabel(831, "NCI", "Entertainment", null, "images/icons/cityofseoul/Entertainment.png", 0xFFFF688F));
		loadCategoryLabel("", new CategoryLabel(833, "NCI", "Bar", null, "images/icons/cityofseoul/Bar.png", 0xFF62C89D));
		loadCategoryLabel("", new CategoryLabel(835, "NCI", "Beauty & Health", null, "images/icons/cityofseoul/BeautyHealth.png", 0xFFBB92E7));
		loadCategoryLabel("", new CategoryLabel(836, "NCI", "Transportation/Car", null, "images/icons/cityofseoul/TransportationCar.png", 0xFFBB0127));
		loadCategoryLabel("", new CategoryLabel(837, "NCI", "Amenities", null, "images/icons/cityofseoul/Amenities.png", 0xFFB6A601));

		// Korean
		loadCategoryLabel("ko", new CategoryLabel(808, "NCI", "여행", null, "images/icons/cityofseoul/TouristAttraction.png", 0xFF64CED0));
		// Korean ids run 808 to 820, below the default block's 824 to 837; each language uses its
		// own range and the five ranges do not overlap.
		loadCategoryLabel("ko", new CategoryLabel(809, "NCI", "행사", null, "images/icons/cityofseoul/Exhibition.png", 0xFF666BF4));
		loadCategoryLabel("ko", new CategoryLabel(810, "NCI", "숙박", null, "images/icons/cityofseoul/Lodging.png", 0xFF512D7F));
		loadCategoryLabel("ko", new CategoryLabel(812, "NCI", "일반식사", null, "images/icons/cityofseoul/Dining.png", 0xFFCF1B62));
		loadCategoryLabel("ko", new CategoryLabel(813, "NCI", "쇼핑", null, "images/icons/cityofseoul/Shopping2.png", 0xFFFF9436));
		loadCategoryLabel("ko", new CategoryLabel(815, "NCI", "엔터테인먼트", null, "images/icons/cityofseoul/Entertainment.png", 0xFFFF688F));
		loadCategoryLabel("ko", new CategoryLabel(816, "NCI", "주점", null, "images/icons/cityofseoul/Bar.png", 0xFF62C89D));
		loadCategoryLabel("ko", new CategoryLabel(818, "NCI", "뷰티&헬스", null, "images/icons/cityofseoul/BeautyHealth.png", 0xFFBB92E7));
		loadCategoryLabel("ko", new CategoryLabel(819, "NCI", "교통/자동차", null, "images/icons/cityofseoul/TransportationCar.png", 0xFFBB0127));
		loadCategoryLabel("ko", new CategoryLabel(820, "NCI", "편의시설", null, "images/icons/cityofseoul/Amenities.png", 0xFFB6A601));

		// Japanese
		loadCategoryLabel("ja", new CategoryLabel(840, "NCI", "観光スポット", null, "images/icons/cityofseoul/TouristAttraction.png", 0xFF964CED));
		// Japanese ids run 840 to 853, following the same skip pattern as the default block: 843,
		// 846, 848 and 850 are unused.
		loadCategoryLabel("ja", new CategoryLabel(841, "NCI", "イベント", null, "images/icons/cityofseoul/Exhibition.png", 0xFF666BF4));
		loadCategoryLabel("ja", new CategoryLabel(842, "NCI", "宿泊施設", null, "images/icons/cityofseoul/Lodging.png", 0xFF512D7F));
		loadCategoryLabel("ja", new CategoryLabel(844, "NCI", "食事", null, "images/icons/cityofseoul/Dining.png", 0xFFCF1B62));
		loadCategoryLabel("ja", new CategoryLabel(845, "NCI", "買い物", null, "images/icons/cityofseoul/Shopping2.png", 0xFFFF9436));
		loadCategoryLabel("ja", new CategoryLabel(847, "NCI", "遊び", null, "images/icons/cityofseoul/Entertainment.png", 0xFFFF688F));
		loadCategoryLabel("ja", new CategoryLabel(849, "NCI", "バー・居酒屋", null, "images/icons/cityofseoul/Bar.png", 0xFF62C89D));
		loadCategoryLabel("ja", new CategoryLabel(851, "NCI", "ビューティーとヘルス", null, "images/icons/cityofseoul/BeautyHealth.png", 0xFFBB92E7));
		loadCategoryLabel("ja", new CategoryLabel(852, "NCI", "交通", null, "images/icons/cityofseoul/TransportationCar.png", 0xFFBB0127));
		loadCategoryLabel("ja", new CategoryLabel(853, "NCI", "便宜施設", null, "images/icons/cityofseoul/Amenities.png", 0xFFB6A601));

		// Simplified Chinese
		loadCategoryLabel("zh-Hans", new CategoryLabel(856, "NCI", "旅游", null, "images/icons/cityofseoul/TouristAttraction.png", 0xFF964CED));
		// Simplified Chinese ids run 856 to 869 with the same gaps in the same positions.
		loadCategoryLabel("zh-Hans", new CategoryLabel(857, "NCI", "活动", null, "images/icons/cityofseoul/Exhibition.png", 0xFF666BF4));
		loadCategoryLabel("zh-Hans", new CategoryLabel(858, "NCI", "住宿", null, "images/icons/cityofseoul/Lodging.png", 0xFF512D7F));
		loadCategoryLabel("zh-Hans", new CategoryLabel(860, "NCI", "饮食", null, "images/icons/cityofseoul/Dining.png", 0xFFCF1B62));
		loadCategoryLabel("zh-Hans", new CategoryLabel(861, "NCI", "购物", null, "images/icons/cityofseoul/Shopping2.png", 0xFFFF9436));
		loadCategoryLabel("zh-Hans", new CategoryLabel(863, "NCI", "娱乐", null, "images/icons/cityofseoul/Entertainment.png", 0xFFFF688F));
		loadCategoryLabel("zh-Hans", new CategoryLabel(865, "NCI", "酒家", null, "images/icons/cityofseoul/Bar.png", 0xFF62C89D));
		loadCategoryLabel("zh-Hans", new CategoryLabel(867, "NCI", "美容和健康", null, "images/icons/cityofseoul/BeautyHealth.png", 0xFFBB92E7));
		loadCategoryLabel("zh-Hans", new CategoryLabel(868, "NCI", "交通/自行车", null, "images/icons/cityofseoul/TransportationCar.png", 0xFFBB0127));
		loadCategoryLabel("zh-Hans", new CategoryLabel(869, "NCI", "便利设施", null, "images/icons/cityofseoul/Amenities.png", 0xFFB6A601));

		// Traditional Chinese
		loadCategoryLabel("zh-Hant", new CategoryLabel(872, "NCI", "旅游", null, "images/icons/cityofseoul/TouristAttraction.png", 0xFF964CED));
		// Traditional Chinese ids run 872 to 885, the highest range in the file.
		loadCategoryLabel("zh-Hant", new CategoryLabel(873, "NCI", "活動", null, "images/icons/cityofseoul/Exhibition.png", 0xFF666BF4));
		loadCategoryLabel("zh-Hant", new CategoryLabel(874, "NCI", "住宿", null, "images/icons/cityofseoul/Lodging.png", 0xFF512D7F));
		loadCategoryLabel("zh-Hant", new CategoryLabel(876, "NCI", "\u98ee\u98df", null, "images/icons/cityofseoul/Dining.png", 0xFFCF1B62));
		loadCategoryLabel("zh-Hant", new CategoryLabel(877, "NCI", "购物", null, "images/icons/cityofseoul/Shopping2.png", 0xFFFF9436));
		loadCategoryLabel("zh-Hant", new CategoryLabel(879, "NCI", "娛樂", null, "images/icons/cityofseoul/Entertainment.png", 0xFFFF688F));
		loadCategoryLabel("zh-Hant", new CategoryLabel(881, "NCI", "酒家", null, "images/icons/cityofseoul/Bar.png", 0xFF62C89D));
		loadCategoryLabel("zh-Hant", new CategoryLabel(883, "NCI", "美容和健康", null, "images/icons/cityofseoul/BeautyHealth.png", 0xFFBB92E7));
		loadCategoryLabel("zh-Hant", new CategoryLabel(884, "NCI", "交通/汽車", null, "images/icons/cityofseoul/TransportationCar.png", 0xFFBB0127));
		loadCategoryLabel("zh-Hant", new CategoryLabel(885, "NCI", "便利施設", null, "images/icons/cityofseoul/Amenities.png", 0xFFB6A601));
	}
}
