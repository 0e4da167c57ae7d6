// Stands in for AndroidAutoSize's me.jessyan.autosize.internal.CustomAdapt, which Maven Central
// does not serve: an activity that implements it is scaled by AutoSize (beside it in stubs/) so
// that its width (or height, when isBaseOnWidth is false) measures getSizeInDp() dp.
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
