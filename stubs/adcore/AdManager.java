package adcore;

import adsession.AdItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad service's ad manager: holds the ad items the service has shown.
 */
public class AdManager {
    public static AdManager instance = new AdManager();

    public final List<AdItem> adItems = new ArrayList<>();

    public Iterable<AdItem> getAdItems() {
        return adItems;
    }
}
