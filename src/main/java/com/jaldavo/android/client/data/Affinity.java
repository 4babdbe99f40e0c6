package com.jaldavo.android.client.data;

/**
 * This is a class that wraps "affinities".
 */
public class Affinity {

	/** 1 for category, 2 for chain */
	private int fAffinityGroup;

	/** The id of the affinity (e.g store category id or chain id) */
	private int fAffinityID;

	/** The name of the Affinity */
	private String fAffinityName;

	/** The image url of the affinity */
	private String fAffinityImgUrl;

	/** The color to use for visualization. */
	private int fAffinityColor;

	/** The weight by which this affinity is rated. */
	private int fAffinityWeight;

	// GROUP ENUMS
	/** Indicator for Category affinity type */
	public final static int CATEGORY = 1;

	/** Indicator for Chain affinity type */
	public final static int CHAIN = 2;

	/**
	 * Constructs an affinity
	 * 
	 * @param affinityGroup
	 *            The type group.
	 * @param affinityId
	 *            The affinity id (e.g. category id or chain id)
	 * @param affinityName
	 *            The name of the affinity.
	 * @param affinityImgUrl
	 *            The image url of the affinity.
	 * @param affinityColor
	 *            The color of the affinity.
	 * @param weight
	 *            The weight of the affinity
	 */
	public Affinity(int affinityGroup, int affinityId, String affinityName,
			String affinityImgUrl, int affinityColor, int weight) {
		// The group is stored as given and is not checked against CATEGORY or CHAIN.
		fAffinityGroup = affinityGroup;
		fAffinityID = affinityId;
		fAffinityName = affinityName;
		fAffinityImgUrl = affinityImgUrl;
		// The color int is stored unchanged; no format is enforced here.
		fAffinityColor = affinityColor;
		fAffinityWeight = weight;
	}

	/**
	 * @return the affinity weight
	 */
	public int getAffinityWeight() {
		return fAffinityWeight;
	}

	/**
	 * @return the affinity type group
	 */
	public int getAffinityGroup() {
		return fAffinityGroup;
	}

	/**
	 * @return the affinity id (category or chain id)
	 */
	public int getAffinityID() {
		return fAffinityID;
	}

	/**
	 * @return the affinity name
	 */
	public String getAffinityName() {
		return fAffinityName;
	}

	/**
	 * @return the affinity color
	 */
	public int getAffinityColor() {
		return fAffinityColor;
	}

	/**
	 * @return the affinity image url
	 */
	public String getAffinityImgUrl() {
		return fAffinityImgUrl;
	}

	/**
	 * @return fAffinityName.
	 */
	@Override
	public String toString() {
		// Returns the bare name, so this is null when the object was built with a null name.
		return fAffinityName;
	}
}
