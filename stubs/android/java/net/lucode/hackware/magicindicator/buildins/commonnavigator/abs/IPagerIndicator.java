// Stand-in for MagicIndicator's IPagerIndicator (not served by any registry): an optional drawing over a
// CommonNavigator's titles (a View), told about the pager's page changes.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
