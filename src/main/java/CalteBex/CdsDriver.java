/*
 * Driver variant that reports the product name "CDS". After the base configuration, it swaps in
 * fresh settings flagged cds.
 */
package CalteBex;

public class CdsDriver extends JdbcDriverBase {
    public CdsDriver(ConnectionSettings config) {
        super(config);
    }

    @Override
    public String getProductName() {
        return "CDS";
    }

    @Override
    protected void initialize(boolean configure) throws Exception {
        super.initialize(configure);
        this.applyCdsSettings();
    }

    /**
     * True for a non-empty URL that contains "CDS" in any letter case.
     */
    public static boolean isCdsUrl(String url) {
        return !StringUtils.isEmpty(url) && (StringUtils.containsIgnoreCase(url, "CDS") || StringUtils.containsIgnoreCase(url, "cdata.jdbc.cds.CDSDriver"));
    }

    private void applyCdsSettings() {
        this.features = this.createFeatures();
        this.features.cds = true;
    }
}
