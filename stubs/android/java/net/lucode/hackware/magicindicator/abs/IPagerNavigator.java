// Stand-in for MagicIndicator's abs.IPagerNavigator (net.lucode.hackware.magicindicator, not served by any
// registry): what a MagicIndicator shows and forwards the pager's page changes to.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
