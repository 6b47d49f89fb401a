// Stands in for the support library's ViewPager.OnPageChangeListener under its shrunk name
// android.support.v4.view.cm: onPageSelected, onPageScrolled and onPageScrollStateChanged,
// shrunk to a(...)/b(...).
package android.support.v4.view;

public interface cm extends ViewPager.OnPageChangeListener {

	void a(int position);

	void a(int position, float positionOffset, int positionOffsetPixels);

	void b(int state);

	@Override
	default void onPageSelected(int position) {
		a(position);
	}

	@Override
	default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		a(position, positionOffset, positionOffsetPixels);
	}

	@Override
	default void onPageScrollStateChanged(int state) {
		b(state);
	}
}
