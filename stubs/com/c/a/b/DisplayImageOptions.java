// Stands in for universal-image-loader's DisplayImageOptions (and its Builder), reached under the
// shrunk package com.c.a.b with its real name; holds the library's options. d_2 is the same type
// under its shrunk name, and Builder the same as f_2.
package com.c.a.b;

public class DisplayImageOptions {

	final com.nostra13.universalimageloader.core.DisplayImageOptions options;

	DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
		this.options = options;
	}

	public static class Builder extends f_2 {
	}
}
