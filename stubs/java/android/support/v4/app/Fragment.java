// Marker stand-in for the old support library's android.support.v4.app.Fragment: the route
// annotation processor (arouter-compiler) looks this old support type up and fails without it;
// no code uses it.
package android.support.v4.app;

public class Fragment {
}
