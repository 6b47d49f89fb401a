// Stands in for loopj android-async-http's AsyncHttpClient under its shrunk name com.b.a.a.a_2:
// setTimeout and post(url, params, handler), shrunk to a(...).
package com.b.a.a;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.ResponseHandlerInterface;

public class a_2 extends AsyncHttpClient {

	public void a(int timeout) {
		setTimeout(timeout);
	}

	public void a(String url, com.loopj.android.http.RequestParams params, ResponseHandlerInterface handler) {
		post(url, params, handler);
	}
}
