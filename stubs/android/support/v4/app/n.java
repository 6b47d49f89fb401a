// Stands in for the support library's FragmentActivity under its shrunk name
// android.support.v4.app.n: getSupportFragmentManager, shrunk to f().
package android.support.v4.app;

public class n extends FragmentActivity {

	public s f() {
		return new s(getSupportFragmentManager());
	}
}
