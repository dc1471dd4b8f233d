// Stand-in for Banner 1.4.x (not served by any registry here), written for this app: receives the position of the tapped page.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
