package ads.setup;

import advertising.Advertising;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ValueComparator implements Comparator {
    // Orders by config cpi, highest first.
    @Override
    public final int compare(Object a, Object b) {
        // Arguments are swapped so the higher config cpi sorts first; compareValues also orders
        // nulls before non-null values.
        return ComparisonsKt.compareValues(((Advertising) b).getConfig().getCpi(), ((Advertising) a).getConfig().getCpi());
    }
}
