// Stands in for the support library's FragmentManager under its shrunk name
// android.support.v4.app.s: beginTransaction and findFragmentByTag, shrunk to a(...).
package android.support.v4.app;

public class s {

	private final FragmentManager fragmentManager;

	s(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	public ad a() {
		return new ad(fragmentManager.beginTransaction());
	}

	public Fragment a(String tag) {
		return fragmentManager.findFragmentByTag(tag);
	}
}
