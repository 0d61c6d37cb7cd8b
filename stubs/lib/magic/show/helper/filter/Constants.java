// Stand-in for magicshow's filter constants (lib.magic.show, not served): the filters offered, the
// plain picture first.
package lib.magic.show.helper.filter;

import lib.magic.show.core.filter.type.FilterItem;

public class Constants {
    public static final FilterItem[] FILTER_TYPES = FilterItem.values();
}
