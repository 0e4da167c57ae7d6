package com.cyretix.anybox.ui.main.planet.bean;

/**
 * The avatar JSON that user rows carry in "figureurl": pic is a full URL or a path on the cloud.
 */
public class FigureUrl {
    private String pic;

    public String getPic() {
        return pic;
    }
}
