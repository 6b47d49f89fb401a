// Stands in for loopj android-async-http's RequestParams, reached under the shrunk package
// com.b.a.a with its real name; callers use the library's own put(...).
package com.b.a.a;

public class RequestParams extends u {
}
