/*
 * Abstract base joining AnBaoModel with the FileModel query contract, adding nothing.
 */
package com.cyretix.anybox.ui.viewmodel;

import com.cyretix.anybox.base.AnBaoModel;

public abstract class FileBaseModel extends AnBaoModel implements FileModel {
}
