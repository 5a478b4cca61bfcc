package com.lanrania.sdk.android.precache;

import org.json.simple.JSONAware;
import org.json.simple.JSONObject;

/**
 * A blocking campaign: its id and the scroll position at which it blocks.
 */
public class Campaign implements JSONAware {

	private String id;
	private int scrollPosition;

	public Campaign(String id, int scrollPosition) {
		this.id = id;
		this.scrollPosition = scrollPosition;
	}

	/**
	 * The campaign that toJSONString wrote, from its parsed JSON object.
	 */
	public static Campaign fromJSON(JSONObject json) {
		// Casts to Number, not Integer, because json-simple parses whole numbers as Long. A
		// missing key ends in a NullPointerException.
		return new Campaign((String) json.get("id"), ((Number) json.get("scrollPosition")).intValue());
	}

	@Override
	public String toJSONString() {
		// The keys here must match the ones fromJSON reads back.
		JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("scrollPosition", scrollPosition);
		return json.toJSONString();
	}

	/**
	 * The JSON object text, since json-simple writes a queue of campaigns by its toString.
	 */
	@Override
	public String toString() {
		return toJSONString();
	}
}
