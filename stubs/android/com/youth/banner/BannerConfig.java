// Stand-in for Banner 1.4.x (not served by any registry here), written for this app: the style / indicator position numbers Banner understands.
package com.youth.banner;

public final class BannerConfig {
    /** Banner style: no indicator; any other style shows the dot indicator. */
    public static final int NOT_INDICATOR = 0;
    public static final int CIRCLE_INDICATOR = 1;
    /** Indicator gravity. */
    public static final int LEFT = 5;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;

    private BannerConfig() {
    }
}
