/*
 * Parses a purchase JSON string into product id, developer payload and token. It keeps the raw
 * JSON and the purchase type so that toString can show them.
 */
package app.billing.iab;

import org.json.JSONException;
import org.json.JSONObject;

public final class PurchaseInfo {
	public final String type;
	public final String originalJson;

	public final String productId;
	public final String payload;
	public final String token;


	public PurchaseInfo(final String type, final String source) throws JSONException {
		this.type = type;
		originalJson = source;

		// Malformed JSON makes this throw JSONException, so no partly built object escapes.
		final JSONObject jo = new JSONObject(source);
		// These fields are read and then discarded. optString yields an empty string for an absent
		// key rather than null.
		jo.optString("orderId");
		jo.optString("packageName");
		productId = jo.optString("productId");
		jo.optLong("purchaseTime");
		jo.optInt("purchaseState");
		payload = jo.optString("developerPayload");
		// Prefer "token", falling back to "purchaseToken".
		token = jo.optString("token", jo.optString("purchaseToken"));
	}

	@Override
	public final String toString() {
		return "PurchaseInfo(type:" + type + "):" + originalJson;
	}
}
