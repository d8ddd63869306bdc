package app.billing.extras;

/**
 * Any keys already present in this map are overwritten by the copied entries.
 */
public final class DefaultExtras extends ExtrasMap {
	// The argument is not used; starts from the shared initial extras.
	public DefaultExtras(int unused) {
		this(ExtrasDefaults.INITIAL);
	}

	public DefaultExtras(ExtrasMap extras) {
		this.map.putAll(extras.map);
	}
}
