// Stand-in for the maker's ROM build-info API (android.os.FtBuild): reads the ROM's version and product
// names from system properties, falling back to android.os.Build where a property is not set.
package android.os;

public class FtBuild {

    /** ROM version such as 12.0, from "ro.vivo.rom.version" ("rom_12.0"); 0 when unknown. */
    public static float getRomVersion() {
        String v = SystemProperties.get("ro.vivo.rom.version", "");
        if (v.startsWith("rom_")) {
            v = v.substring(4);
        }
        return parse(v);
    }

    /** OS version such as 4.0, from "ro.vivo.os.version"; 0 when unknown. */
    public static float getFuntouchOsVersion() {
        return parse(SystemProperties.get("ro.vivo.os.version", ""));
    }

    public static String getProductName() {
        return SystemProperties.get("ro.vivo.product.model", Build.MODEL);
    }

    public static String getProductReleaseModel() {
        return SystemProperties.get("ro.vivo.product.release.model", Build.MODEL);
    }

    public static String getProductReleaseName() {
        return SystemProperties.get("ro.vivo.product.release.name", Build.PRODUCT);
    }

    private static float parse(String v) {
        try {
            return Float.parseFloat(v.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
