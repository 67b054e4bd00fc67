// Stand-in for Crashlytics crash reporting (not rebuilt): an empty kit passed to Fabric.with.
package com.crashlytics.android;

public class Crashlytics {
}
