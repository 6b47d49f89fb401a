// Stands in for the support library's FragmentTransaction under its shrunk name
// android.support.v4.app.ad: add, replace, hide, show, addToBackStack, commit and
// commitAllowingStateLoss, shrunk to a(...)/b(...).
package android.support.v4.app;

public class ad {

	private final FragmentTransaction transaction;

	ad(FragmentTransaction transaction) {
		this.transaction = transaction;
	}

	public ad a(int containerViewId, Fragment fragment, String tag) {
		transaction.add(containerViewId, fragment, tag);
		return this;
	}

	public ad b(int containerViewId, Fragment fragment, String tag) {
		transaction.replace(containerViewId, fragment, tag);
		return this;
	}

	public ad a(Fragment fragment) {
		transaction.hide(fragment);
		return this;
	}

	public ad b(Fragment fragment) {
		transaction.show(fragment);
		return this;
	}

	public ad a(String name) {
		transaction.addToBackStack(name);
		return this;
	}

	public int a() {
		return transaction.commit();
	}

	public int b() {
		return transaction.commitAllowingStateLoss();
	}
}
