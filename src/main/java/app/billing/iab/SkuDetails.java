package app.billing.iab;

/**
 * Holds one product's price and its raw JSON.
 */
public final class SkuDetails {
    public String price;
    public String json;

    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("SkuDetails:");
        // A null json is appended as the text "null".
        strBuilder.append(json);
        return strBuilder.toString();
    }
}
