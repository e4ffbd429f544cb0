/* Stand-in for the Android support library: the support Fragment, here the platform one. */
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
