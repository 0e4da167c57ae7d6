/*
 * Empty ViewModel that screen models can share as a common base.
 */
package com.cyretix.enbox.base;

import androidx.lifecycle.ViewModel;

public class BaseModel extends ViewModel {
}
