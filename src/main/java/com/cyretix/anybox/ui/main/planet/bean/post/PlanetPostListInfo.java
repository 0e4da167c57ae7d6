package com.cyretix.anybox.ui.main.planet.bean.post;

import java.util.List;

/**
 * One page of a planet's posts, as the post lists return it under "data".
 */
public class PlanetPostListInfo {
    private List<PlanetPostContentInfo> list;

    public List<PlanetPostContentInfo> getList() {
        return list;
    }
}
