/*
 * Builds the JSON answers for module calls and sends them through UZModuleContext.success.
 */
package com.dorrobex.udesk.Utils;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MouleUtil {

	/** Answers the call with {"status":true}. */
	public static void succes(UZModuleContext moduleContext) {
		try {
			JSONObject ret = new JSONObject();
			ret.put("status", true);
			// Passing true deletes the callback, so the page gets this answer and no more.
			moduleContext.success(ret, true);
		} catch (JSONException e) {
		}
	}

	/** Answers with the map as a JSON object; delete false keeps the callback for more answers. */
	public static void succes(UZModuleContext moduleContext, HashMap<String, Object> map, boolean delete) {
		// The map's keys become the JSON object's keys.
		moduleContext.success(new JSONObject(map), delete);
	}
}
