package com.cyretix.anybox.ui.main.planet.event;

import java.io.File;

/**
 * A planet's new avatar image, picked and cropped on the management screen.
 */
public class HeadPicFile {
    private final File file;

    public HeadPicFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
