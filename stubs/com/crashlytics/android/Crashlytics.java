// Stand-in for the Crashlytics crash reporter: reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
